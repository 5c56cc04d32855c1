package norrevio;

import static org.junit.Assert.assertNotNull;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The plug-in's contributions in the live workbench. */
public class UiTest {

	@Test
	public void wizardsAreRegistered() {
		assertNotNull(PlatformUI.getWorkbench().getNewWizardRegistry().findWizard("norreVio.wizards.CompositePatternWizard"));
	}
}
