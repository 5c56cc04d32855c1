package norrevio;

import norrevio.core.SearchTest;
import norrevio.core.WizardGenerationTest;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * eclipse.application=norreVio.headlesstest: runs the headless tests in the Eclipse runtime (a
 * fresh workspace, JDT's Java model), prints 'headless: N passed, N failed' and returns 0 or 1.
 */
public class HeadlessTestApp implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		context.applicationRunning();
		Result result = run("headless", SearchTest.class, WizardGenerationTest.class);
		return result.wasSuccessful() ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}

	/** Runs the classes and prints each failure and the summary line. */
	static Result run(String name, Class<?>... classes) {
		Result result = new JUnitCore().run(classes);
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED: " + failure.getTestHeader() + ": " + failure.getTrace());
		}
		System.out.println(name + ": " + (result.getRunCount() - result.getFailureCount()) + " passed, "
				+ result.getFailureCount() + " failed");
		System.out.flush();
		return result;
	}
}
