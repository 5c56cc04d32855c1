package norrevio.core.datatypes;

/**
 * Instances are looked up from labels in names through Pattern.findHelpLabelByLabel.
 */
public class HelpLabel extends Label {
	public boolean isList; // is it list or just single reference (not
							// working in case of using as a list??)
}
