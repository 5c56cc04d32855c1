/*
 * Menu action that opens the pattern search dialog on a new SearchOptions object. If the user
 * confirms and the dialog left the options enabled, it opens the search view and hands that same
 * options object to it. The dialog writes into the options while it is open, so they are read only
 * after open() returns.
 */
package norrevio.actionSet;

import norrevio.core.SearchOptions;
import norrevio.view.SearchView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Delegate handling Pattern Discovery menu in Eclipse
 * 
 */

public class PatternSearchDelegate implements IWorkbenchWindowActionDelegate {
	/**
	 * Set by init and used only as the parent window for the dialog.
	 */
	private IWorkbenchWindow window;

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void run(IAction action) {
		SearchOptions options = new SearchOptions();
		PatternSearchDialog dialog = new PatternSearchDialog(window, options);
		int returnCode = dialog.open();
		if (returnCode == Window.CANCEL)
			return;
		// The dialog disables the options when no open project has a source package, so pressing
		// OK on that empty dialog starts nothing.
		if (options.isEnabled() == false)
			return;

		// show the view
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		try {
			page.showView("norreVio.view.SearchView");
		} catch (PartInitException e) {
			e.printStackTrace();
			return;
		}

		// use the searchoptions to configure the view
		IViewPart searchView = page
				.findView("norreVio.view.SearchView");
		// The options are passed on only when the part under this id really is a SearchView;
		// otherwise the view stays open with no options.
		if (searchView instanceof SearchView) {
			((SearchView) searchView).setSearchOptions(options);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
