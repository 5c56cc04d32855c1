/*
 * Plain data holder for a named reference: its target object, list flag, assignment kind, access
 * and output name.
 */
package norrevio.core.datatypes;

public class Reference{
	public String name;
	public String referenceObject;
	public boolean is_list;
	public String isAssignBy;
	public Access access;
	public String outputName;
}
