package norrevio.core.datatypes;

public class FakeMethod {
	// method that is abstract or offered by interface (especially important when
	// finding possible realisation)
	public String outputString;
	public String methodName;
	public String[] paramTypes;

	/**
	 * paramTypes is stored as passed, not copied; areMethodsEqual compares it position by
	 * position.
	 */
	public FakeMethod(String methodName, String[] paramTypes,
			String outputString) {
		this.methodName = methodName;
		this.paramTypes = paramTypes;
		this.outputString = outputString;
	}
}
