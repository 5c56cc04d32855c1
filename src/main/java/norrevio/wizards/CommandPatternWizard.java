package norrevio.wizards;

/**
 * Only the constructor argument distinguishes this wizard; all behaviour is inherited from
 * WizardGenerator.
 */
public class CommandPatternWizard extends WizardGenerator {

	public CommandPatternWizard() {
		super(8);
	}
	
}
