package norrevio;

import norrevio.core.XmlReader;
import norrevio.wizards.WizardGenerator;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The bundle's activator: on start it hands the bundle (where the pattern definitions and the
 * icons lie) and the state folder to the classes that read them.
 */
public class Activator extends AbstractUIPlugin {

	public void start(BundleContext context) throws Exception {
		super.start(context);
		XmlReader.activatorBundle = getBundle();
		WizardGenerator.activatorBundle = getBundle();
		WizardGenerator.stateLocation = getStateLocation();
	}
}
