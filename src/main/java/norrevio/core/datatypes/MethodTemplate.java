/*
 * Demand subtype carrying one public text field, unparsedText.
 */
package norrevio.core.datatypes;

/**
 * transformed Demand
 */
public class MethodTemplate extends Demand {

	public String unparsedText;

}
