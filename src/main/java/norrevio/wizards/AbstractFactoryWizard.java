/*
 * Configures the inherited WizardGenerator wizard with XmlReader.ABSTRACT_FACTORY_PATTERN; all
 * behaviour comes from WizardGenerator.
 */
package norrevio.wizards;

import norrevio.core.XmlReader;

public class AbstractFactoryWizard extends WizardGenerator {

	public AbstractFactoryWizard() {
		super(XmlReader.ABSTRACT_FACTORY_PATTERN);
	}
	
	
}
