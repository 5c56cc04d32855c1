package norrevio.core.datatypes;

/**
 * Interface we want some class to implement
 */
public class InterfaceVariable {
	/**
	 * Each interface variable yields two creation questions, types 8 and 9; both fields stay null
	 * until set.
	 */
	public String name; // name of interface we want the class implement (as
						// written in xml file)
	public String outputName; // type of interface convenient for namespace
	// we store only one interface for each interface variable,
	// because as we could assume we want such interface that it is extending
	// more
	// other interfaces
}
