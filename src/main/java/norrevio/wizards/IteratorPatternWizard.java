/*
 * Configures the inherited WizardGenerator wizard with XmlReader.ITERATOR_PATTERN; all behaviour
 * comes from WizardGenerator.
 */
package norrevio.wizards;

import norrevio.core.XmlReader;

public class IteratorPatternWizard extends WizardGenerator {

	public IteratorPatternWizard() {
		super(XmlReader.ITERATOR_PATTERN);
	}
	
}
