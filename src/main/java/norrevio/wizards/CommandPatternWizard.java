/*
 * Configures the inherited WizardGenerator wizard with XmlReader.COMMAND_PATTERN; all behaviour
 * comes from WizardGenerator.
 */
package norrevio.wizards;

import norrevio.core.XmlReader;

public class CommandPatternWizard extends WizardGenerator {

	public CommandPatternWizard() {
		super(XmlReader.COMMAND_PATTERN);
	}
	
}
