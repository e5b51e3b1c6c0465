import java.util.Date;

/**
 * A job of one employee at a company. The constructor registers the job and its income with
 * the employee.
 */
public class Job{
	
	public String name;
	
	public Date date;
	
	public Person employee;
	
	public Company company;
	
	public Job(String name, Date date, Person employee, Company company) {
		this.name = name;
		this.date = date;
		this.employee = employee;
		this.company = company;
		employee.addJob(this);
		employee.addIncome(Company.INCOME_EMPLOYEE);
	}
	
	public Person getEmployee(){
		return employee;
	}
	
	@Override
	public String toString() {
		// The employee is left out because Person.toString prints its jobs.
		return "Job [name=" + name + ", date=" + date + "]";
	}
}
