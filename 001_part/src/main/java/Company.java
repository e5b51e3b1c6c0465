/**
 * A company with its manager. The constructor registers the company with the manager.
 */
public class Company{
	// Income that one job brings its employee; Person.isCorrectInCome expects it per job.
	public static final int INCOME_EMPLOYEE = 1000;
	
	public String name;
	
	public int capital;
	
	public Person manager;
	
	public Company(String name, int capital, Person manager) {
		this.name = name;
		this.capital = capital;
		this.manager = manager;
		manager.addManagedCompanies(this);
	}
	
	public Person getManager(){
		return manager;
	}
	
	@Override
	public String toString() {
		// The manager is left out because Person.toString prints its managed companies.
		return "Company [name=" + name + ", capital=" + capital + "]";
	}
}
