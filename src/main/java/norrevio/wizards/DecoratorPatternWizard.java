package norrevio.wizards;

/**
 * Only the constructor argument distinguishes this wizard; all behaviour is inherited from
 * WizardGenerator.
 */
public class DecoratorPatternWizard extends WizardGenerator {

	public DecoratorPatternWizard() {
		super(1);
	}

	
}
