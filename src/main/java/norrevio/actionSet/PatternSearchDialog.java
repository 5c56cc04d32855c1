/*
 * Modal dialog that collects search settings: project, package, pattern, configuration counting, a
 * similarity threshold and a result limit. Each control's listener writes directly into the shared
 * SearchOptions, so the caller reads the options after open() returns instead of querying the
 * dialog. Choosing a project reloads packageFragmentsList through updatePackageCombo. The indices
 * of the project and package combos line up one to one with openProjects and packageFragmentsList.
 * Defaults are written into the options while the controls are built, so confirming without
 * touching anything still yields a complete set of options.
 */
package norrevio.actionSet;

import norrevio.core.Search;
import norrevio.core.SearchOptions;
import norrevio.core.XmlReader;
import norrevio.wizards.WizardGenerator;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Actually implements modal dialog in eclipse what is shown when including
 * "Pattern Discovery" option in menu
 * 
 */
public class PatternSearchDialog extends Dialog {
	/**
	 * Order must match the switch in the pattern combo listener, where index i selects the
	 * XmlReader constant for patternNames[i].
	 */
	final String[] patternNames = new String[] { "Abstract Factory", "Bridge",
			"Command", "Composite", "Decorator", "Iterator", "Strategy",
			"Visitor" };
	/**
	 * Replaced on every project change; item i of packageCombo stands for element i of this list.
	 */
	private List<IPackageFragment> packageFragmentsList;
	/**
	 * Filled once per dialog area; item i of projectCombo stands for element i of this list.
	 */
	private List<IProject> openProjects;
	IWorkbenchWindow workbenchWindow; // dialog's parent window
	/**
	 * Owned by the caller, which reads it after the dialog closes. Listeners also change it before
	 * a cancel, which is why the caller checks the return code first.
	 */
	SearchOptions options; // contains all options used for search
	Combo projectCombo, packageCombo, patternCombo;

	PatternSearchDialog(IWorkbenchWindow workbenchWindow,
			SearchOptions options) {
		super(workbenchWindow.getShell());
		// Application-modal, so the rest of the workbench is blocked until the dialog is closed.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE
				| SWT.RESIZE);
		this.workbenchWindow = workbenchWindow;
		this.options = options;
	}

	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 4;
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		getShell().setText("Pattern search");
		getShell().setImage(
				WizardGenerator.getIconImageFromFile("pattern.ico"));

		openProjects = Search.getOpenProjectsWithAtLeastOneSourcePackage();

		// With no usable project, the dialog shows only a message and marks the options disabled.
		// None of the combos are created, so no listener below ever runs.
		if (openProjects.isEmpty()) {
			Label elabel = new Label(container, SWT.NONE);
			elabel
					.setText("No open project with at least 1 source package available.");
			elabel.setLayoutData(WizardGenerator.getGridDataObject(
					GridData.FILL,
					GridData.CENTER, 0, 4, 1, true, false, 300,
					15));
			options.setEnabled(false);
			return container;// when no project is available
		}
		options.setEnabled(true);

		Label ilabel = new Label(container, SWT.NONE);
		ilabel.setText("Choose a package from open project.");
		ilabel.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.FILL,
				GridData.CENTER, 0, 4, 1, true, false, 0, 15));
		Label projectlabel = new Label(container, SWT.NONE);
		projectlabel.setText("Project:");
		projectlabel.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.FILL,
				GridData.CENTER, 0, 1, 1, false, false, 60, 15));

		projectCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);

		Iterator<IProject> iter = openProjects.iterator();
		while (iter.hasNext()) {
			projectCombo.add(iter.next().getName());
		}
		projectCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// A read-only combo always has an item selected once chosen, so the index can be
				// used directly on openProjects; the package list is then rebuilt for that
				// project.
				options.setProject(openProjects.get(projectCombo
						.getSelectionIndex()));
				updatePackageCombo();
			}
		});
		projectCombo.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.BEGINNING, GridData.CENTER, 5, 3, 1, false, false, 300, 25));

		final Button packageQButton = new Button(container, SWT.CHECK);
		packageQButton.setText("search only within package");
		packageQButton.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.FILL,
				GridData.CENTER, 5, 4, 1, true, false, 0, 25));
		// The package restriction starts switched on, which matches the package combo and its
		// label being enabled by default.
		packageQButton.setSelection(true);

		final Label packagelabel = new Label(container, SWT.NONE);
		packagelabel.setText("Package:");
		packagelabel.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.FILL,
				GridData.CENTER, 0, 1, 1, false, false, 60, 15));

		packageCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		// openProjects is known to be non-empty here, so index 0 is valid. The package combo is
		// then filled explicitly for that first project.
		projectCombo.select(0);
		updatePackageCombo();
		packageCombo.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,
				GridData.CENTER, 5, 3, 1, false, false, 300, 25));
		packageCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// With the checkbox cleared, the package is set to null rather than taken from the
				// combo.
				if (packageQButton.getSelection() == false) {
					options.setPackageFragment(null);
				} else {
					// An index of -1 occurs when the project has no packages and the combo is
					// empty; the options are then left unchanged.
					if (packageCombo.getSelectionIndex() >= 0) {
						options
								.setPackageFragment(packageFragmentsList
										.get(packageCombo.getSelectionIndex()));
					}
				}
			}
		});
		// The first package was selected before this listener existed, so it is applied here.
		packageCombo.notifyListeners(SWT.Modify, new Event());

		packageQButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				packagelabel.setEnabled(packageQButton.getSelection());
				packageCombo.setEnabled(packageQButton.getSelection());
				// Re-checking the box restores whichever package is currently selected in the
				// combo.
				if (packageQButton.getSelection()) {
					options.setPackageFragment(packageFragmentsList
							.get(packageCombo.getSelectionIndex()));
				} else {
					options.setPackageFragment(null);
				}
			}
		});

		// create informational text
		Label ilabel2 = new Label(container, SWT.NONE);
		ilabel2.setText("Choose design pattern.");
		ilabel2.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.FILL,
				GridData.CENTER, 0, 4, 1, true, false, 0, 15));

		// combo with design patterns
		Label patternlabel = new Label(container, SWT.NONE);
		patternlabel.setText("Pattern:");
		patternlabel.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.FILL,
				GridData.CENTER, 0, 1, 1, false, false, 60, 15));

		patternCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);

		for (int i = 0; i < patternNames.length; i++)
			patternCombo.add(patternNames[i]);
		patternCombo.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,
				GridData.CENTER, 5, 3, 1, false, false, 300, 25));
		patternCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// maps combo index to the pattern id used by the search
				int pattern = XmlReader.ABSTRACT_FACTORY_PATTERN;
				switch (patternCombo.getSelectionIndex()) {
				case 0:
					pattern = XmlReader.ABSTRACT_FACTORY_PATTERN;
					break;
				case 1:
					pattern = XmlReader.BRIDGE_PATTERN;
					break;
				case 2:
					pattern = XmlReader.COMMAND_PATTERN;
					break;
				case 3:
					pattern = XmlReader.COMPOSITE_PATTERN;
					break;
				case 4:
					pattern = XmlReader.DECORATOR_PATTERN;
					break;
				case 5:
					pattern = XmlReader.ITERATOR_PATTERN;
					break;
				case 6:
					pattern = XmlReader.STRATEGY_PATTERN;
					break;
				case 7:
					pattern = XmlReader.VISITOR_PATTERN;
					break;
				}
				options.setPattern(pattern);
			}
		});
		patternCombo.select(0);

		final Button countingQButton = new Button(container, SWT.CHECK);
		countingQButton
				.setText("count configuration for closer study to get time estimation");
		countingQButton.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.BEGINNING,
				GridData.CENTER, 5, 4, 1, false, false, 300, 25));

		countingQButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				options.setConfigurationsContingEnabled(countingQButton
						.getSelection());
			}
		});
		// Setting a button's selection from code does not fire its selection listener, so the
		// option is also set directly to keep the two in step.
		countingQButton.setSelection(true);
		options.setConfigurationsContingEnabled(true);

		Label infolabel = new Label(container, SWT.NONE);
		infolabel.setText("Choose restrictions for output results :");
		infolabel.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.FILL,
				GridData.CENTER, 0, 4, 1, true, false, 200, 15));

		final Button tresholdButton = new Button(container, SWT.CHECK);
		tresholdButton.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.END, GridData.CENTER, 0, 1, 1, false, false, 15, 15));

		final Label tresholdlabel = new Label(container, SWT.CHECK);
		tresholdlabel.setText("Lower treshold for similarity with pattern :");
		tresholdlabel.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.FILL, GridData.CENTER,
				0, 1, 1, false, false, 200, 15));

		final Spinner tresholdScale = new Spinner(container, SWT.NONE);
		tresholdScale.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.FILL, GridData.CENTER,
				0, 1, 1, false, false, 30, 15));
		tresholdScale.setDigits(0);
		tresholdScale.setMinimum(20);
		tresholdScale.setMaximum(100);
		tresholdScale.setIncrement(1);
		tresholdScale.setPageIncrement(10);
		// The spinner holds a whole percentage from 20 to 100, and the options store a fraction:
		// the default of 80 is stored as 0.8.
		tresholdScale.setSelection(80);
		options
				.setLowerTresholdForCorrectness((double) tresholdScale
						.getSelection() / 100);
		tresholdScale.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Keeps the threshold at no less than 20 percent, the spinner's own minimum.
				if (tresholdScale.getSelection() < 20)
					tresholdScale.setSelection(20);
				options.setLowerTresholdForCorrectness((double) tresholdScale
						.getSelection() / 100);
			}
		});

		final Label tresholdlabel2 = new Label(container, SWT.NONE);
		tresholdlabel2.setText("%");
		tresholdlabel2.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.FILL, GridData.CENTER,
				0, 1, 1, false, false, 20, 15));

		tresholdButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (tresholdButton.getSelection()) {
					options
							.setLowerTresholdForCorrectness((double) tresholdScale
									.getSelection() / 100);
					tresholdlabel.setEnabled(true);
					tresholdScale.setEnabled(true);
					tresholdlabel2.setEnabled(true);
				} else {
					// With the checkbox cleared, the stored lower bound becomes 0.0, and the
					// spinner keeps its value in case the box is checked again.
					options.setLowerTresholdForCorrectness(0.0);
					tresholdlabel.setEnabled(false);
					tresholdScale.setEnabled(false);
					tresholdlabel2.setEnabled(false);
				}
			}
		});
		// No listener fires here, but the options already hold the spinner value and the controls
		// start enabled, so the state is consistent.
		tresholdButton.setSelection(true);

		final Button tresholdButton2 = new Button(container, SWT.CHECK);
		tresholdButton2.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.END, GridData.CENTER, 0, 1, 1, false, false, 15, 15));

		final Label tresholdlabel3 = new Label(container, SWT.CHECK);
		tresholdlabel3.setText("Limit count of results.Show only Top");
		tresholdlabel3.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.FILL, GridData.CENTER,
				0, 1, 1, false, false, 200, 15));

		final Spinner tresholdScale2 = new Spinner(container, SWT.NONE);
		tresholdScale2.setLayoutData(WizardGenerator.getGridDataObject(
				GridData.FILL, GridData.CENTER,
				0, 2, 1, false, false, 60, 15));
		tresholdScale2.setDigits(0);
		tresholdScale2.setMinimum(1);
		tresholdScale2.setMaximum(10000);
		tresholdScale2.setIncrement(5);
		tresholdScale2.setPageIncrement(20);
		tresholdScale2.setSelection(20);
		// The default limit of 20 results is written immediately, so it applies even if the
		// spinner is never touched.
		options.setMaximumConfigurationsToView(tresholdScale2.getSelection());
		tresholdScale2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Clamps the value to the 1..10000 range the spinner was given.
				if (tresholdScale2.getSelection() < 1)
					tresholdScale2.setSelection(1);
				if (tresholdScale2.getSelection() > 10000)
					tresholdScale2.setSelection(10000);
				options.setMaximumConfigurationsToView(tresholdScale2
						.getSelection());
			}
		});

		tresholdButton2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (tresholdButton2.getSelection()) {
					options
							.setMaximumConfigurationsToView(tresholdScale2
									.getSelection());
					tresholdlabel3.setEnabled(true);
					tresholdScale2.setEnabled(true);
				} else {
					// Integer.MAX_VALUE is stored as the limit when the box is cleared.
					options.setMaximumConfigurationsToView(Integer.MAX_VALUE);
					tresholdlabel3.setEnabled(false);
					tresholdScale2.setEnabled(false);
				}
			}
		});
		// As with the threshold checkbox, the options and the enabled controls already match the
		// checked state.
		tresholdButton2.setSelection(true);

		return container;
	}

	/**
	 * Update list of packages to offer for search.
	 */
	private void updatePackageCombo() {
		// get the index of selected project
		int index = projectCombo.getSelectionIndex();
		// With no project selected, the previous package list and combo items are left as they
		// are.
		if (index == -1) {
			System.out.println("ProjectCombo ma selectedItemIndex==-1.");
			return;
		}

		// read the packagenames in the selected project
		packageFragmentsList = Search
				.getSourceOrientedPackageFragmentsFromProject(openProjects
						.get(index));
		// The combo is cleared before refilling, so a null or empty list leaves it empty. In that
		// case select(0) selects nothing and getSelectionIndex stays -1.
		packageCombo.removeAll();

		if (packageFragmentsList != null && packageFragmentsList.size() > 0) {
			// add them to combo
			Iterator<IPackageFragment> iter = packageFragmentsList.iterator();
			while (iter.hasNext()) {
				String tmpname = iter.next().getElementName();
				// An empty element name is shown as "<default package>". The list entry itself is
				// unchanged, so combo indices still match packageFragmentsList.
				if (tmpname.equals("")) {
					packageCombo.add("<default package>");
				} else {
					packageCombo.add(tmpname);
				}
			}
		}
		// Selects the project's first package so that a package is preselected after every reload.
		packageCombo.select(0);
	}
}
