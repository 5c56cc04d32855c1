package norrevio.core.datatypes;

import java.util.List;

public class Method extends Label {
	public String returnType; // in case of void return empty string
	public Parameters params; // these should be objects containing type and
								// associated interface
	// ID of parameter is obtained from name in xml file =>
	// that way we can refer to any parameter in any next method (also in
	// methods of other classes)
	public List<Demand> demands; // field for either method call or for
									// additional code <methodUsage>
									// =>eventually ways of calling also
									// (e.g.: reference.getInputer().addPizza(pizza)
	public boolean isConstructor; // is in fact constructor that creates the
									// values of interfaces defined in param
	public int methodVariationCount;

	/**
	 * methodVariationCount defaults to 1. params and demands stay null, and areMethodsEqual
	 * dereferences params, so it must be set before any comparison.
	 */
	public Method() {
		super();
		methodVariationCount = 1;
	}
}
