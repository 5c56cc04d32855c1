/*
 * Configures the inherited WizardGenerator wizard with XmlReader.COMPOSITE_PATTERN; all behaviour
 * comes from WizardGenerator.
 */
package norrevio.wizards;

import norrevio.core.XmlReader;

public class CompositePatternWizard extends WizardGenerator {
	
	
	public CompositePatternWizard(){
		super(XmlReader.COMPOSITE_PATTERN);
	}
}
