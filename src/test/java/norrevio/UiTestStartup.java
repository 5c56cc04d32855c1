package norrevio;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * With -Dnorrevio.uitest=true: once the workbench is up, runs UiTest against it, prints
 * 'uitest: N passed, N failed' and closes the workbench.
 */
public class UiTestStartup implements IStartup {

	public void earlyStartup() {
		if (!Boolean.getBoolean("norrevio.uitest")) {
			return;
		}
		HeadlessTestApp.run("uitest", UiTest.class);
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				PlatformUI.getWorkbench().close();
			}
		});
	}
}
