package norrevio.wizards;

/**
 * Only the constructor argument distinguishes this wizard; all behaviour is inherited from
 * WizardGenerator.
 */
public class BridgePatternWizard extends WizardGenerator {

	public BridgePatternWizard() {
		super(5);
	}
	
	
}
