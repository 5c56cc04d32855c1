package norrevio.core.datatypes;

import java.util.ArrayList;
import java.util.List;

/**
 * call of reference as a method in case this reference has same origin as
 * currently worked on intrface (that way the method of givebn reference has the
 * same name as currently worked on interface's method)
 * 
 */
public class MethodCall extends Demand {
	// method call
	public String methodName;
	public boolean isReturnCall; // returns this call if so
	public String usedReference; // label defining reference (without labels
									// around it)
	// inserting parameters into Method in case of method call
	public Parameters params;

	public boolean isListCommand; // this means is in fact a list commands => so
									// needs to call correct name of reference
									// (in case of addFunction it needs
									// ENUMERATE name of function)
	public List<String> outputNames;

	/**
	 * outputNames starts empty; params, methodName and usedReference stay null until assigned.
	 */
	public MethodCall() {
		super();
		outputNames = new ArrayList<String>();
	}
}
