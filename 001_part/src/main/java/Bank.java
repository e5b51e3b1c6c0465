/**
 * A bank account of one customer. Person.addBank sets the customer.
 */
public class Bank{
	
	public int number;
	
	public Person customer;
	
	public Bank(int number) {
		this.number = number;
	}
	
	public void setCustomer(Person customer){
		this.customer = customer;
	}
	
	public Person getCustomer(){
		return customer;
	}
	
	@Override
	public String toString() {
		// The customer is left out because Person.toString prints its banks.
		return "Bank [number=" + number + "]";
	}
}
