/*
 * Configures the generic WizardGenerator for the strategy pattern through
 * XmlReader.STRATEGY_PATTERN.
 */
package norrevio.wizards;

import norrevio.core.XmlReader;

public class StrategyPatternWizard extends WizardGenerator{

	/**
	 * Constructor for Strategy Wizard.
	 */
	public StrategyPatternWizard() {
		super(XmlReader.STRATEGY_PATTERN);
	}		
	
}
