/*
 * Builds one fixed object graph in the static initializer, then measures what validating it costs:
 * each test runs an OVal Validator over husband1 `iterations` times and returns the reading from
 * Memory.getPeakMemoryUsage. With one argument a single test is run and its reading becomes the
 * exit status. With four arguments, tests are repeated until the last k readings are stable enough
 * or maxNumberIterations is reached. The process then exits with the mean of the last readings.
 */
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sf.oval.Validator;

import w32peakworkingsetsize.Memory;

public class MainMemory {
	public static void main(String[] args) throws InterruptedException {
		if(args.length<1) throw new RuntimeException("Pass me the number of the iterations to be run");
		iterations =Long.parseLong(args[0]);
		if (args.length==1){
			System.exit((int) test());
		}
		if (args.length==4){
			maxNumberIterations = Integer.parseInt(args[1]);
			k = Integer.parseInt(args[2]);
			CoV =	Float.parseFloat(args[3]);
			List<Long>l = new ArrayList<Long>();
			// Each pass appends one reading, and areWeDone judges only the newest k of them.
			for (int i=0; i<maxNumberIterations;i++){
				l.add(test());
				if (areWeDone(l))break;
			}
			// Math.min covers runs that stopped with fewer than k readings, e.g. k=5 with
			// maxNumberIterations=3 averages all 3.
			System.exit((int) getMean(l,Math.min(k,l.size())));
		}
		
	}
	private static boolean areWeDone(List<Long> l) {
		if (l.size()<k)return false;
		double sum=0;
		long mean = getMean(l,k);
		// Population standard deviation of the last k readings; e.g. 100, 110, 90 with k=3 gives
		// mean 100, sum 200, sqrt(200/3)≈8.16, ratio 0.082, done when CoV is 0.1.
		for (int i =l.size()-k; i<l.size();i++ ) sum+=Math.pow((l.get(i) - mean),2);
		double result = Math.sqrt(sum/k);
		return result/mean<CoV;
	}
	private static long getMean(List<Long> l, int i) {
		long sum=0;
		for (int index =l.size()-i; index<l.size();index++ ) sum+=l.get(index);
		// Integer division truncates the mean.
		return sum/i;
	}
	private static long test() throws InterruptedException {
		Validator v = new Validator();
		for(int i=0;i<iterations;i++)v.validate(husband1);		
		return Memory.getPeakMemoryUsage();
	}	
	private static long iterations=0;
	private static int maxNumberIterations,k;
	private static float CoV;
	private static Person husband1;
	
	static{
		
		Person wife1 = new Person("Fnwife1", "Lnwife1", Gender.FEMALE, getDate(5,5,1988),24);  
		husband1 = new Person("Fmhusband1", "Lnhusband1", Gender.MALE, getDate(6,5,1988), 24);
		Company company1 = new Company("Company1", 20000, husband1);
		new Job("Job1", getDate(6,5,2008), wife1, company1);
		new Marriage("Place1", getDate(6,5,2000), wife1, husband1);
		Person descendant1 = new Person("Fmdescendat1", "Lndescendat1", Gender.MALE, getDate(6,5,2008), 4);
		wife1.addDescendants(descendant1);
		husband1.addDescendants(descendant1);
		Bank bank1 = new Bank(101010);
		Bank bank2 = new Bank(202020);
		husband1.addBank(bank1);
		husband1.addBank(bank2);
	}
	
	private static Date getDate(int day, int month, int year){
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, so getDate(5,5,1988) yields 5 June 1988, with the
		// current time of day kept.
		calendar.set(year, month, day); 
		return calendar.getTime();
	}
}
