/*
 * Configures the inherited WizardGenerator wizard with XmlReader.BRIDGE_PATTERN; all behaviour
 * comes from WizardGenerator.
 */
package norrevio.wizards;

import norrevio.core.XmlReader;

public class BridgePatternWizard extends WizardGenerator {

	public BridgePatternWizard() {
		super(XmlReader.BRIDGE_PATTERN);
	}
	
	
}
