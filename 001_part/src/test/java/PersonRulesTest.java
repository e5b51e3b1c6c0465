/*
 * Builds a linked family in which constructors register back: Company with its manager, and Job
 * with its employee, adding income as well. The family is then validated with OVal. Each broken
 * rule gets a fresh Family so that earlier changes cannot leak in. A check passes when the named
 * field is among the violated ones, even if other fields fail too.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import net.sf.oval.ConstraintViolation;
import net.sf.oval.Validator;
import net.sf.oval.context.FieldContext;

import org.junit.Test;

/**
 * Validates a correct family with OVal, then breaks one rule at a time.
 */
public class PersonRulesTest {
	
	/**
	 * Wife born 1990, husband 1992, married in Rome, a son born 2015; the wife works at a company
	 * that the husband manages, and the husband has a bank.
	 */
	private static class Family {
		Person wife = person("Wife", Gender.FEMALE, 1990);
		Person husband = person("Husband", Gender.MALE, 1992);
		Person son = person("Son", Gender.MALE, 2015);
		Marriage marriage = new Marriage("Rome", date(2014), wife, husband);
		/**
		 * The Company constructor adds the company to the husband's managed companies.
		 */
		Company company = new Company("Company", 20000, husband);
		/**
		 * The Job constructor gives the wife this job and 1000 income, so the company must already
		 * exist.
		 */
		Job job = new Job("Job", date(2016), wife, company);
		Bank bank = new Bank(101010);
		
		/**
		 * The field initializers have already run, so the marriage, company and job exist before
		 * descendants and the bank are linked.
		 */
		Family() {
			wife.addDescendants(son);
			husband.addDescendants(son);
			husband.addBank(bank);
		}
	}
	
	private static Date date(int year) {
		// Every date falls on January 1, so two dates differ only by year.
		return new GregorianCalendar(year, Calendar.JANUARY, 1).getTime();
	}
	
	private static Person person(String firstName, Gender gender, int year) {
		// The age is the current calendar year minus the birth year; a birth year 30 below the
		// current one gives 30.
		int age = Calendar.getInstance().get(Calendar.YEAR) - year;
		return new Person(firstName, "Lastname", gender, date(year), age);
	}
	
	private static Set<String> violatedFields(Object validated) {
		Set<String> fields = new HashSet<String>();
		// Only checks declared on a field count; violations from other contexts are dropped.
		for (ConstraintViolation v : new Validator().validate(validated))
			if (v.getCheckDeclaringContext() instanceof FieldContext)
				fields.add(((FieldContext) v.getCheckDeclaringContext()).getField().getName());
		return fields;
	}
	
	private static void assertViolated(Object validated, String field) {
		Set<String> fields = violatedFields(validated);
		// The failure message lists the fields that were found. Extra violations still pass.
		assertTrue(field + " not in " + fields, fields.contains(field));
	}
	
	@Test
	public void correctFamilyHasNoViolation() {
		Family f = new Family();
		assertEquals(0, new Validator().validate(f.husband).size());
		assertEquals(0, new Validator().validate(f.marriage).size());
	}
	
	@Test
	public void eachBrokenPersonRuleIsReported() {
		Family f = new Family();
		// An age one higher than the birth year implies breaks the age rule.
		f.wife.age++;
		assertViolated(f.wife, "age");
		
		f = new Family();
		// The marriage stops naming the husband, and the husband's marriage rule reports it.
		f.marriage.husband = person("Other", Gender.MALE, 1992);
		assertViolated(f.husband, "marriage");
		
		f = new Family();
		f.wife.spouse = f.son;
		assertViolated(f.wife, "spouse");
		
		f = new Family();
		f.husband.isMarried = false;
		assertViolated(f.husband, "isMarried");
		
		f = new Family();
		f.husband.maidenName = "Maiden";
		assertViolated(f.husband, "maidenName");
		
		f = new Family();
		// This child is born when the wife, born in 1990, is ten.
		f.wife.addDescendants(person("Early", Gender.FEMALE, 2000));
		assertViolated(f.wife, "descendants");
		
		f = new Family();
		f.son.parents.add(person("Third", Gender.FEMALE, 1980));
		assertViolated(f.son, "parents");
		
		f = new Family();
		// The husband still holds the bank, but its customer is now the wife.
		f.bank.setCustomer(f.wife);
		assertViolated(f.husband, "banks");
		
		f = new Family();
		// The wife manages this company, yet it also ends up in the husband's list.
		f.husband.addManagedCompanies(new Company("Other", 1, f.wife));
		assertViolated(f.husband, "managedCompanies");
		
		f = new Family();
		// The job's employee is the wife, so the husband now lists another person's job.
		f.husband.jobs.add(f.job);
		assertViolated(f.husband, "jobs");
		
		f = new Family();
		f.wife.isUnemployed = true;
		assertViolated(f.wife, "isUnemployed");
		
		f = new Family();
		// One job gives 1000 income; one more unit makes 1001, which breaks the per-job rule.
		f.wife.addIncome(1);
		assertViolated(f.wife, "income");
	}
	
	@Test
	public void eachBrokenMarriageRuleIsReported() {
		Family f = new Family();
		f.marriage.place = "";
		assertViolated(f.marriage, "place");
		
		f = new Family();
		// The son, a male, takes the wife's place.
		f.marriage.wife = f.son;
		assertViolated(f.marriage, "wife");
		
		f = new Family();
		f.marriage.husband = f.wife;
		assertViolated(f.marriage, "husband");
	}
}
