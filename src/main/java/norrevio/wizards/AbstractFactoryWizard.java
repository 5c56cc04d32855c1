package norrevio.wizards;

/**
 * Only the constructor argument distinguishes this wizard; all behaviour is inherited from
 * WizardGenerator.
 */
public class AbstractFactoryWizard extends WizardGenerator {

	public AbstractFactoryWizard() {
		super(4);
	}
	
	
}
