package norrevio.core;

import org.junit.Test;

/** The New-wizards' generation (J3-J6). */
public class WizardGenerationTest {

	@Test
	public void placeholder() {
	}
}
