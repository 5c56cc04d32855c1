package norrevio.wizards;

public class IteratorPatternWizard extends WizardGenerator {

	public IteratorPatternWizard() {
		super(6);
	}
	
}
