/*
 * Drives the plug-in through its real SWT widgets in the running workbench, from a test thread
 * that is not the display thread. Every widget access goes through ui(), which runs on the display
 * thread and blocks until done. Anything that may open a modal dialog is posted with asyncExec, so
 * the test thread stays free to poll for the resulting shell with waitForShell. The tests share
 * one workspace: b and c each create a project, so they see whatever earlier tests left behind.
 */
package norrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import norrevio.view.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The plug-in in the live workbench, driven as a user drives it. The tests run in name order: the
 * first one needs a workspace without Java projects.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UiTest {

	/**
	 * Simple names that get the prefix "norreVio.wizards." and are looked up as new-wizard ids in
	 * the workbench's registry.
	 */
	static final String[] WIZARDS = { "AbstractFactoryWizard", "BridgePatternWizard", "CommandPatternWizard",
			"CompositePatternWizard", "DecoratorPatternWizard", "IteratorPatternWizard", "StrategyPatternWizard",
			"VisitorPatternWizard" };

	/**
	 * Runs the callable with syncExec and returns its value; an Exception thrown inside is stored
	 * and rethrown on the calling thread, so it surfaces in the test rather than on the display
	 * thread.
	 */
	static <T> T ui(final Callable<T> call) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> error = new AtomicReference<Exception>();
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try {
					result.set(call.call());
				} catch (Exception e) {
					error.set(e);
				}
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	static IWorkbenchWindow window() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0];
	}

	/**
	 * Posted with asyncExec so the caller, usually running inside ui(), returns before the
	 * listener runs; a listener that opens a modal dialog would otherwise block that call.
	 */
	static void click(final Control control) throws Exception {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// notifyListeners does not change a check box's state as a real click would, so
				// the selection is toggled first.
				if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0) {
					((Button) control).setSelection(!((Button) control).getSelection());
				}
				control.notifyListeners(SWT.Selection, new Event());
			}
		});
	}

	/** Waits up to 60 s for a shell other than the workbench window whose controls hold the text. */
	static Shell waitForShell(final String text) throws Exception {
		for (int i = 0; i < 600; i++) {
			Shell shell = ui(new Callable<Shell>() {
				public Shell call() {
					for (Shell shell : Display.getDefault().getShells()) {
						// The workbench shell is skipped and only visible shells count, so a
						// hidden or main-window control holding the same text is not taken for the
						// dialog.
						if (shell != window().getShell() && shell.isVisible() && find(shell, Control.class, text) != null) {
							return shell;
						}
					}
					return null;
				}
			});
			if (shell != null) {
				return shell;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no shell shows " + text);
	}

	/** The first control of the class under the composite whose text contains the text ("" for any). */
	static <T extends Control> T find(Composite composite, Class<T> type, String text) {
		List<T> found = findAll(composite, type, text);
		return found.isEmpty() ? null : found.get(0);
	}

	static <T extends Control> List<T> findAll(Composite composite, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		for (Control child : composite.getChildren()) {
			// Only labels and buttons are compared by text; every other control counts as "", so
			// it matches only an empty search text. For example, find(dialog, Combo.class, "")
			// returns the first combo, while any non-empty text finds no combo.
			String childText = child instanceof Label ? ((Label) child).getText()
					: child instanceof Button ? ((Button) child).getText() : "";
			if (type.isInstance(child) && childText.contains(text)) {
				found.add(type.cast(child));
			}
			// Descends depth-first in child order, so list indices such as combos.get(1) depend on
			// the dialog's layout.
			if (child instanceof Composite) {
				found.addAll(findAll((Composite) child, type, text));
			}
		}
		return found;
	}

	static MenuItem menuItem(Menu menu, String text) {
		// Firing Show lets menus that fill their items only when shown create them before they are
		// read.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			// Strips mnemonic markers and anything after a tab, so "&Patterns" and "Pattern
			// &Discovery\tCtrl+D" compare as "Patterns" and "Pattern Discovery".
			if (item.getText().replace("&", "").split("\t")[0].equals(text)) {
				return item;
			}
		}
		return null;
	}

	/** Clicks Patterns > Pattern Discovery and waits for the dialog. */
	static Shell openPatternDiscovery(final String expectedText) throws Exception {
		ui(new Callable<Object>() {
			public Object call() {
				MenuItem patterns = menuItem(window().getShell().getMenuBar(), "Patterns");
				assertNotNull("Patterns menu", patterns);
				final MenuItem discovery = menuItem(patterns.getMenu(), "Pattern Discovery");
				assertNotNull("Pattern Discovery item", discovery);
				// Posted rather than fired directly because the dialog it opens would block this
				// syncExec until closed.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						discovery.notifyListeners(SWT.Selection, new Event());
					}
				});
				return null;
			}
		});
		return waitForShell(expectedText);
	}

	@Test
	public void a_contributionsAreThereAndWithoutProjectsTheDialogOnlyTellsSo() throws Exception {
		for (String wizard : WIZARDS) {
			assertNotNull(wizard, PlatformUI.getWorkbench().getNewWizardRegistry().findWizard("norreVio.wizards." + wizard));
		}
		final Shell dialog = openPatternDiscovery("No open project with at least 1 source package available.");
		ui(new Callable<Object>() {
			public Object call() throws Exception {
				// With no project to offer, the dialog shows a message and no combo at all.
				assertNull(find(dialog, Combo.class, ""));
				click(find(dialog, Button.class, "OK"));
				return null;
			}
		});
		// Gives the posted OK click time to run before checking that it opened no view.
		Thread.sleep(500);
		assertNull("OK opened no view", ui(new Callable<Object>() {
			public Object call() {
				return window().getActivePage().findView("norreVio.view.SearchView");
			}
		}));
	}

	/** Runs Pattern Discovery for Composite, choosing the package if one is given, and returns the results. */
	static List<String> discoverComposite(final String packageName) throws Exception {
		final Shell dialog = openPatternDiscovery("Choose design pattern.");
		ui(new Callable<Object>() {
			public Object call() throws Exception {
				List<Combo> combos = findAll(dialog, Combo.class, "");
				Combo pattern = combos.get(2);
				// select() fires no Modify event, so the listener that reads the choice is
				// notified by hand.
				pattern.select(3);
				pattern.notifyListeners(SWT.Modify, new Event());
				Combo packages = combos.get(1);
				// Pins the package list of the preselected project; the first call passes null and
				// keeps the preselected default package.
				assertEquals("[<default package>, shapes]", java.util.Arrays.toString(packages.getItems()));
				if (packageName != null) {
					packages.select(packages.indexOf(packageName));
					packages.notifyListeners(SWT.Modify, new Event());
				}
				SearchView view = (SearchView) window().getActivePage().findView("norreVio.view.SearchView");
				if (view != null) {
					// the status the search sets first, so that the last search's end is not taken for this one's
					view.setComputationStatus(SearchView.START_OF_COMPUTATIONS);
				}
				click(find(dialog, Button.class, "OK"));
				return null;
			}
		});
		List<String> results = new ArrayList<String>();
		// Polls for up to 60 s and stops at the first non-empty listing. Once the view reports
		// END_OF_COMPUTATIONS with nothing listed yet, it waits one more tick and returns whatever
		// is shown, which may be empty.
		for (int i = 0; i < 600 && results.isEmpty(); i++) {
			Thread.sleep(100);
			results = results();
			if (results.isEmpty() && ui(new Callable<Boolean>() {
				public Boolean call() {
					SearchView view = (SearchView) window().getActivePage().findView("norreVio.view.SearchView");
					return view != null && view.getComputationStatus() == SearchView.END_OF_COMPUTATIONS;
				}
			})) {
				// the view lists the results at its next timer tick
				Thread.sleep(2000);
				return results();
			}
		}
		return results;
	}

	/** The results listed in the Pattern Search view, each with its number of children. */
	static List<String> results() throws Exception {
		return ui(new Callable<List<String>>() {
			public List<String> call() {
				List<String> texts = new ArrayList<String>();
				for (Tree tree : findAll(window().getShell(), Tree.class, "")) {
					for (TreeItem item : tree.getItems()) {
						// Only items shaped like "100% ..." are results. Expand is fired so that
						// children created on expansion exist before getItemCount() is appended.
						if (item.getText().matches("\\d+% .*")) {
							Event expand = new Event();
							expand.item = item;
							tree.notifyListeners(SWT.Expand, expand);
							texts.add(item.getText() + " " + item.getItemCount());
						}
					}
				}
				return texts;
			}
		});
	}

	@Test
	public void b_patternDiscoveryListsTheBestCompositeFirst() throws Exception {
		TestProjects.createPackage(TestProjects.create("Shapes"), "shapes", TestProjects.SHAPES);
		// the preselected default package of the project holds no class
		assertEquals("[]", discoverComposite(null).toString());
		List<String> results = discoverComposite("shapes");
		assertTrue(results.toString(), results.get(0).startsWith("100% "));
		// Either leaf order is accepted; the trailing 4 is the child count appended by results().
		assertTrue(results.get(0), results.get(0).contains("Composite=(Group)") && results.get(0).contains("Component=(Shape)")
				&& results.get(0).matches(".*Leaf=\\((Circle,Square|Square,Circle)\\).* 4"));
	}

	@Test
	public void c_compositeWizardWritesCompilingClassesAndOpensThem() throws Exception {
		// The package starts empty, so every compilation unit counted later was written by the
		// wizard.
		final IPackageFragment fragment = TestProjects.createPackage(TestProjects.create("Generated"), "generated");
		final Shell dialog = ui(new Callable<Shell>() {
			public Shell call() throws Exception {
				// Closes all editors first so the later editor count covers only the files the
				// wizard opens.
				window().getActivePage().closeAllEditors(false);
				IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry()
						.findWizard("norreVio.wizards.CompositePatternWizard");
				INewWizard wizard = (INewWizard) descriptor.createWizard();
				// The fragment is passed as the selection, as when the wizard is started on a
				// package.
				wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(fragment));
				WizardDialog wizardDialog = new WizardDialog(window().getShell(), wizard);
				// Without this, open() would run the dialog's event loop until it closed and never
				// return to the test.
				wizardDialog.setBlockOnOpen(false);
				wizardDialog.open();
				return wizardDialog.getShell();
			}
		});
		ui(new Callable<Object>() {
			public Object call() throws Exception {
				List<Combo> combos = findAll(dialog, Combo.class, "");
				Combo projects = combos.get(0);
				projects.select(projects.indexOf("Generated"));
				// The project combo reacts to Modify and the package combo to Selection, so each
				// gets the event its listener expects.
				projects.notifyListeners(SWT.Modify, new Event());
				Combo packages = combos.get(1);
				packages.select(packages.indexOf("generated"));
				packages.notifyListeners(SWT.Selection, new Event());
				click(find(dialog, Button.class, "open files in editor"));
				// choosing a name in the Name page's list of a several-classes element, with a
				// listener's exception thrown here instead of logged
				java.util.function.Consumer<RuntimeException> logged = dialog.getDisplay().getRuntimeExceptionHandler();
				// An exception thrown by a listener is normally only logged; rethrowing it fails
				// the test. The finally block restores the logging handler for later code.
				dialog.getDisplay().setRuntimeExceptionHandler(e -> { throw e; });
				try {
					for (org.eclipse.swt.widgets.List names : findAll(dialog, org.eclipse.swt.widgets.List.class, "")) {
						// Only multi-selection lists are notified, as these are the name lists of
						// elements that take several classes.
						if ((names.getStyle() & SWT.MULTI) != 0) {
							names.notifyListeners(SWT.Selection, new Event());
						}
					}
				} finally {
					dialog.getDisplay().setRuntimeExceptionHandler(logged);
				}
				assertTrue(find(dialog, Button.class, "clear selection").isEnabled());
				Button finish = find(dialog, Button.class, "Finish");
				assertTrue("Finish enabled", finish.isEnabled());
				click(finish);
				return null;
			}
		});
		Callable<Integer> openEditors = new Callable<Integer>() {
			public Integer call() {
				return window().getActivePage().getEditorReferences().length;
			}
		};
		// Waits up to 30 s for the first editor, then one more second so the rest can open before
		// all units are counted.
		for (int i = 0; i < 300 && ui(openEditors) == 0; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(1000);
		int files = fragment.getCompilationUnits().length;
		assertTrue("classes written", files >= 4);
		// Every written compilation unit must be open in an editor, and the project must build
		// without error markers.
		assertEquals(files, ui(openEditors).intValue());
		assertEquals("", TestProjects.buildErrors(fragment.getJavaProject().getProject()));
	}
}
