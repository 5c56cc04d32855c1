package norrevio.core.datatypes;

import java.util.ArrayList;
import java.util.List;

/**
 * class representing parameters for both methodcall and method
 * 
 */
public class Parameters {
	public List<String> types; // types of parameters
	public List<String> names; // behave differently for method and method call
	/**
	 * Starts empty while types and names stay null. A one-entry inner list applies to every
	 * output; longer lists are indexed by output, as in ObjectElement.areMethodsEqual.
	 */
	public List<List<String>> outputTypeNames = new ArrayList<List<String>>(); // here are automaticaly proposed class names example: probably Object only
										// for "Object" type

}
