/*
 * Plain data holder pairing a variable name with its access and output name.
 */
package norrevio.core.datatypes;

public class UnspecifiedVariable {

	public String name;
	public Access access;
	public String outputName;
}
