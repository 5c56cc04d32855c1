/*
 * Configures the generic WizardGenerator for the visitor pattern through
 * XmlReader.VISITOR_PATTERN.
 */
package norrevio.wizards;

import norrevio.core.XmlReader;

public class VisitorPatternWizard extends WizardGenerator {

	public VisitorPatternWizard(){
		super(XmlReader.VISITOR_PATTERN);
	}
	
}
