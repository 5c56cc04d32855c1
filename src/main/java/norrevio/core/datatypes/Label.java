package norrevio.core.datatypes;

import java.util.ArrayList;
import java.util.List;

/**
 * superclass for ObjectElement and HelpLabel (which works as holder for
 * parameters in Method call base on label => thus it has to have access to
 * outputnames of base class
 * 
 * 
 */
public abstract class Label {
	public String name = null;
	public String label = null;

	public List<String> outputNames; // names converted for target language, can
										// be multiple even for objectElement
										// (same name can represent a class or
										// so more interfaces directly
										// implementing that class with only one
										// outputName representing all of these)
										// classes byt in any case all these
										// coresspond to one class (or so in the
										// user-made pattern)

	public Label() {
		// outputNames starts empty, never null on a new instance; name and label start null and
		// must be set before name-based lookups call equals on them.
		outputNames = new ArrayList<String>();
	}
}
