import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import net.sf.oval.ConstraintTarget;
import net.sf.oval.constraint.AssertValid;
import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotEmpty;
import net.sf.oval.constraint.NotNegative;
import net.sf.oval.constraint.NotNull;
import net.sf.oval.constraint.ValidateWithMethod;
import net.sf.oval.guard.PostValidateThis;

/**
 * Validity is defined by the OVal annotations together with the isCorrect methods below.
 */
public class Person{
	// numero minimo di anni prima di avere un figlio
	public static final int MIN_AGE_FOR_HAVING_CHILDREN = 16;
	
	@NotNull
	@NotEmpty
	@Length(max=35)
	public String firstName; 
	
	@NotNull
	@NotEmpty
	@Length(max=35)
	public String lastName;
	
	@NotNull
	public Gender gender;
	
	@NotNull
	public Date birthDate; // l'età della persona deve corrispondere con la data di nascita
	
	@ValidateWithMethod(methodName="isCorrectAge", parameterType=int.class)
	@NotNegative
	public int age; 
	
	@ValidateWithMethod(methodName="isCorrectMarriage", parameterType=Marriage.class)
	@AssertValid
	public Marriage marriage;					// Il matrimonio della persona
											// può essere vuoto.
	
	@ValidateWithMethod(methodName="isCorrectSpouse", parameterType=Person.class)
	@AssertValid
	public Person spouse;
		                                    // può essere vuoto
	
	@ValidateWithMethod(methodName="isCorrectIsMarried", parameterType=boolean.class)
	public boolean isMarried; 				// determina se la persona è sposata o no.
											// E' sposata se ha un spouse e un marriage
	
	@ValidateWithMethod(methodName="isCorrectMaidenName", parameterType=String.class)
	public String maidenName ;  				// ha senso se la persona è femmina.	
				
	@ValidateWithMethod(methodName="isCorrectDescendants", parameterType=Set.class)
	@AssertValid(message="ASSERT_VALID", appliesTo = ConstraintTarget.VALUES)
	public Set<Person> descendants;
	
	@ValidateWithMethod(methodName="isCorrectParents", parameterType=Set.class)
	@NotNull
	@AssertValid(message="ASSERT_VALID", appliesTo = ConstraintTarget.VALUES)
	public Set<Person> parents;
	
	@ValidateWithMethod(methodName="isCorrectBanks", parameterType=Set.class)
	@NotNull
	@AssertValid(message="ASSERT_VALID", appliesTo = ConstraintTarget.VALUES)
	public Set<Bank> banks;
	
	@NotNull
	@ValidateWithMethod(methodName="isCorrectManagedCompanies", parameterType=Set.class)
	@AssertValid(message="ASSERT_VALID", appliesTo = ConstraintTarget.VALUES)
	public Set<Company> managedCompanies;
	
	@ValidateWithMethod(methodName="isCorrectIsUnemployed", parameterType=boolean.class)
	public boolean isUnemployed;
	
	@ValidateWithMethod(methodName="isCorrectJobs", parameterType=Set.class)
	@NotNull
	@AssertValid(message="ASSERT_VALID", appliesTo = ConstraintTarget.VALUES)
	public Set<Job> jobs; 
	
	// reddito di una persona
	@ValidateWithMethod(methodName="isCorrectInCome", parameterType=int.class)
	public int income;
	
	//====================================
	//         Constructors
	//====================================
	/**
	 * Create a Person
	 * @param firstName: mandatory, not null, not empty and not with max lenght >35
	 * @param lastName: mandatory, not null, not empty and not with max lenght >35
	 * @param gender: mandatory, not null
	 * @param birthDate: mandatory, not null
	 * @param age: mandatory, not negative. N.B.: the age must be the age of the birth date
	 */
	public Person(String firstName, String lastName, Gender gender, Date birthDate,int age) {		
		this.firstName=firstName;
		this.lastName=lastName;
		this.gender=gender;
		this.birthDate=birthDate;
		this.age=age;
		isUnemployed = true;
		isMarried=false;
		marriage=null;
		maidenName=null;
		spouse=null;
		// The sets start empty so the NotNull rules on them hold from construction.
		descendants=new HashSet<Person>();
		parents=new HashSet<Person>();
		managedCompanies=new HashSet<Company>();
		banks=new HashSet<Bank>();
		jobs=new HashSet<Job>();
	}
	
	/**
	 * Set a marriage.
	 * @param marriage: mandatory, not null
	 * Update isMarried and spouse
	 */
	public void setMarriage(Marriage marriage){
		// For a woman, spouse must be taken from marriage.getHusband() before lastName is copied,
		// so the marriage needs its husband set. The previous last name is kept as maidenName.
		isMarried = true;
		if(gender==Gender.FEMALE) {
			spouse = marriage.getHusband();
			//Setta il maiden name.
			maidenName = lastName;
			//Forza cambiamento cognome.
			lastName = spouse.lastName;
		}
		else spouse = marriage.getWife();
		this.marriage = marriage;		
	}
		
	
	/**
	 * Add a descendant
	 */
	@PostValidateThis
	public void addDescendants(Person descendant){
		// Links both sides so the parent appears in the child's parents. The annotation asks
		// OVal's guard to validate this person after the call.
		descendants.add(descendant);
		descendant.parents.add(this);
	}
	
	/**
	 * Add a job
	 */
	public void addJob(Job j){
		isUnemployed = false;
		jobs.add(j);
	}
	
	public void addManagedCompanies(Company mc){
		managedCompanies.add(mc);
	}
	
	public void addBank(Bank bank){
		// Sets the back reference that isCorrectBanks requires.
		banks.add(bank);
		bank.setCustomer(this);
	}
	
	public void addIncome(int amount){
		income+=amount;
	}
	
	
	/**
	 * Get the birth date
	 */
	public Date getBrithDate(){
		return birthDate;
	}
	
	/**
	 * Get the gender
	 */
	public Gender getGender(){
		return gender;
	}
	
	//+++++++++++++++++++++++
	//   Custom equality
	//+++++++++++++++++++++++
	
	/*
	 * Two persons are equal if firstName, birthDate, gender are equal
	 */
	@Override
	public int hashCode() {
		// Only first name, birth date and gender count. The last-name change on marriage therefore
		// leaves the hash of a person already in a set unchanged.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((birthDate == null) ? 0 : birthDate.hashCode());
		result = prime * result
				+ ((firstName == null) ? 0 : firstName.hashCode());
		result = prime * result + ((gender == null) ? 0 : gender.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Person other = (Person) obj;
		if (birthDate == null) {
			if (other.birthDate != null)
				return false;
		} else if (!birthDate.equals(other.birthDate))
			return false;
		if (firstName == null) {
			if (other.firstName != null)
				return false;
		} else if (!firstName.equals(other.firstName))
			return false;
		if (gender != other.gender)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Person [firstName=" + firstName + ", lastName="
				+ lastName + ", gender=" + gender + ", birthDate=" + birthDate
				+ ", age=" + age + ", marriage="
				+ (marriage!=null?marriage:"") + ", spouse firtsName="
				+ (spouse!=null?spouse.firstName:"")
				+ ", isMarried=" + isMarried
				+ ", maidenName=" + maidenName + ", descendants="
				+ getNameOf(descendants) + ", parents="
				+ getNameOf(parents) + ", banks="
				+ banks + ", managedCompanies="
				+ managedCompanies + ", isUnemployed=" + isUnemployed
				+ ", jobs=" + jobs + ", income=" + income + "]";
	}
	
	/*
	 * Get the complete name(first name + last name) of the person inside the set
	 */
	public String getNameOf(Set<Person> personSet){
		StringBuffer str = new StringBuffer();
		str.append("[");
		for(Person p:personSet){
			str.append(" "+p.firstName+", "+p.lastName);
		}
		str.append("]");
		return str.toString();
	}

	

	//=====================
	//  OVAL HELPER METHODS
	//=====================
	
	public boolean isCorrectAge(int agePar){
		// Compares whole years only, current year minus birth year with month and day ignored. The
		// result depends on when validation runs.
		Calendar c = Calendar.getInstance(); 
		c.setTime(birthDate); 
		
		return (Calendar.getInstance().get(Calendar.YEAR) - c.get(Calendar.YEAR)) == agePar;	}
	
	public boolean isCorrectMarriage(Marriage marriagePar) {
		// No marriage is valid. Otherwise this person must be the wife or the husband, matching
		// its gender.
		if(marriagePar == null) return true;
		if(gender==Gender.FEMALE) return marriagePar.getWife().equals(this);
		else return marriagePar.getHusband().equals(this);
	}
	
	public boolean isCorrectSpouse(Person spousePar){
		// A null spouse passes because neither set holds null. A spouse may be neither a child nor
		// a parent.
		return !descendants.contains(spousePar) && !parents.contains(spousePar);
	}
	
	public boolean isCorrectIsMarried(boolean isMarriedParam){
		// Without a marriage, isMarried must be false. With one, it must be the opposite of ended.
		return marriage==null?isMarriedParam==false:marriage.isEnded()!=isMarriedParam;
	}
	
	public boolean isCorrectMaidenName(String maidenNamePar) {
		// A woman with a marriage needs a maiden name. Women without one, and all men, must have
		// none.
		if(Gender.FEMALE == gender) return marriage==null?maidenNamePar==null:maidenNamePar!=null;
		return maidenNamePar == null;
	}
	
	public boolean isCorrectDescendants(Set<Person> descendantsPar){
		if(descendantsPar.size() == 0) return true;
		for(Person p : descendantsPar) {
			// No descendant may also be a parent.
			if(parents.contains(p)) return false;			
			Calendar c = Calendar.getInstance(); 
			c.setTime(birthDate); 
			Calendar d = Calendar.getInstance(); 
			d.setTime(p.birthDate); 
			if((d.get(Calendar.YEAR) - c.get(Calendar.YEAR)) < MIN_AGE_FOR_HAVING_CHILDREN) return false;
		}	
		return true;
	}
	
	public boolean isCorrectParents(Set<Person> parentsPar) {
		// At most two parents are allowed, and none may also be a descendant.
		if(parentsPar.size()>2) return false;
		for(Person p:parentsPar) if(descendants.contains(p)) return false;
		return true;
	}
	
	public boolean isCorrectBanks(Set<Bank> banksParam){
		// Every bank must name this person as its customer. The company and job checks below apply
		// the same rule to managers and employees.
		for(Bank b : banksParam) 
			if(!b.getCustomer().equals(this))
				return false;
		
		return true;
	}
	
	public boolean isCorrectManagedCompanies(Set<Company> managedCompaniesParam){
		for(Company c : managedCompaniesParam)
			if(!c.getManager().equals(this))
				return false;
		
		return true;
	}
	
	public boolean isCorrectJobs(Set<Job> jobsParam){
		for(Job j : jobsParam)
			if(!j.getEmployee().equals(this))
				return false;
		
		return true;
	}
	
	public boolean isCorrectIsUnemployed(boolean isUnemployedParam){
		return isUnemployedParam == (jobs.size()==0);
	}
	
	public boolean isCorrectInCome(int inComeParam){
		int income = 0 ;
		// Expected income is Company.INCOME_EMPLOYEE per job, so no jobs means zero and three jobs
		// mean three times the constant.
		for(int i=0; i<jobs.size(); i++){
			income+=Company.INCOME_EMPLOYEE;
		}
		if(income == inComeParam) return true;
		
		return false;
	}

}
