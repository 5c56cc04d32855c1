package norrevio.wizards;

public class VisitorPatternWizard extends WizardGenerator {

	public VisitorPatternWizard(){
		// The number passed to WizardGenerator is the only thing this wizard sets.
		super(7);
	}
	
}
