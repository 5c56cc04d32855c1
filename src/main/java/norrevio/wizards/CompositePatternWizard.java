package norrevio.wizards;

/**
 * Only the constructor argument distinguishes this wizard; all behaviour is inherited from
 * WizardGenerator.
 */
public class CompositePatternWizard extends WizardGenerator {
	
	
	public CompositePatternWizard(){
		super(3);
	}
}
