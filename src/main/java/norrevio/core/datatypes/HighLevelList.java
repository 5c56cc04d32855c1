package norrevio.core.datatypes;

/**
 * source for list creation (map, list, set)
 * 
 */
public class HighLevelList {
	/**
	 * Both fields stay null until set; each list gets one type-7 creation question.
	 */
	public String outputName; // type of objects stored in list and the name of
								// that list convenient for namespace
	public String ObjectType;
}
