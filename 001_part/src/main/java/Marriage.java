/*
 * Ties a wife and a husband together. The constructor stores the fields and then calls setMarriage
 * on both persons, so each Person points back to this object and records the other as spouse. OVal
 * annotations declare the field rules. The two helper methods at the end check gender and that
 * wife and husband differ. equals and hashCode use all five fields.
 */
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotEmpty;
import net.sf.oval.constraint.NotNull;
import net.sf.oval.constraint.ValidateWithMethod;

public class Marriage{
	
	@NotNull
	@NotEmpty
	@Length(max=35)
	public String place;
	
	@NotNull
	public Date date;
	
	public boolean ended;
	
	@NotNull
	@ValidateWithMethod(methodName="isCorrectWife", parameterType=Person.class)
	public Person wife;
	
	@NotNull
	@ValidateWithMethod(methodName="isCorrectHusband", parameterType=Person.class)
	public Person husband;
	
	/**
	 * A marriage between two persons.
	 * A marriage cannot be reflexive. 
	 * A marriage is initialized as not ended.
	 */
	public Marriage(String place, Date date, Person wife, Person husband) {
		super();
		this.place = place;
		this.date = date;
		this.wife = wife;
		this.husband = husband;
		this.ended = false;
		// The order matters because the wife's setMarriage reads the husband's lastName through
		// getHusband, so both fields must be set first; a null wife or husband throws
		// NullPointerException here.
		wife.setMarriage(this);
		husband.setMarriage(this);
	}
	
	/**
	 * Set the end of the marriage
	 */
	public void setEnded(boolean ended){
		// Person.isCorrectIsMarried expects isMarried to be the opposite of this flag.
		this.ended = ended;
	}
	
	/**
	 * Is the marriage ended?
	 */
	public boolean isEnded(){
		return ended;
	}
	
	public Person getWife(){
		return wife;
	}
	
	public Person getHusband(){
		return husband;
	}
	
	
	//+++++++++++++++++++++++
	//    Custom equality
	//+++++++++++++++++++++++
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		// Same constants as Boolean.hashCode.
		result = prime * result + (ended ? 1231 : 1237);
		result = prime * result + ((husband == null) ? 0 : husband.hashCode());
		result = prime * result + ((place == null) ? 0 : place.hashCode());
		result = prime * result + ((wife == null) ? 0 : wife.hashCode());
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
		Marriage other = (Marriage) obj;
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		// Because ended takes part in equality, calling setEnded changes both equals and hashCode.
		if (ended != other.ended)
			return false;
		if (husband == null) {
			if (other.husband != null)
				return false;
		} else if (!husband.equals(other.husband))
			return false;
		if (place == null) {
			if (other.place != null)
				return false;
		} else if (!place.equals(other.place))
			return false;
		if (wife == null) {
			if (other.wife != null)
				return false;
		} else if (!wife.equals(other.wife))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Leaving out wife and husband keeps this from calling Person.toString, which itself
		// prints the marriage.
		return "Marriage [place=" + place + ", date=" + date + ", ended="
				+ ended + "]";
	}
	

	//========================================
	//     OVAL HELPER METHODS
	//========================================
	public boolean isCorrectWife(Person personParam){
		// Person.equals needs the same gender, so with a male husband this inequality always holds
		// for a female parameter.
		return personParam.getGender()==Gender.FEMALE && !personParam.equals(husband);
	}
	
	public boolean isCorrectHusband(Person personParam){
		return personParam.getGender()==Gender.MALE && !personParam.equals(wife);
	}
}
