/*
 * Configures the inherited WizardGenerator wizard with XmlReader.DECORATOR_PATTERN; all behaviour
 * comes from WizardGenerator.
 */
package norrevio.wizards;

import norrevio.core.XmlReader;

public class DecoratorPatternWizard extends WizardGenerator {

	public DecoratorPatternWizard() {
		super(XmlReader.DECORATOR_PATTERN);
	}

	
}
