package norrevio.wizards;

import norrevio.core.CreationOption;
import norrevio.core.CreationOptions;
import norrevio.core.JavaOutputWriter;
import norrevio.core.XmlReader;
import norrevio.core.datatypes.Pattern;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.osgi.framework.Bundle;

/**
 * The main wizard class.
 * The common superclass for all different pattern wizards.
 * It manages the main part of the different wizards.
 * Included wizard pages depend on the pattern that is selected by the type passed via the constructor call.
 * 
 */
public class WizardGenerator extends Wizard implements INewWizard {

	/** The pattern-specific XML file, selected by the pattern type */
	private InputStream xmlfile;

	/** The instance wrapping User-specified options */
	private CreationOptions cOptions;
	
	/** The instance of pattern for the "wizard", extracted from the XML */
	private Pattern pattern;

	/** Reference of the "plugin file" folder. */
	public static Bundle activatorBundle;
	
	/** Reference of the state folder. */
	public static IPath stateLocation;	

	/** The current selection in eclipse when wizard has been actived */
	private ISelection selection;

	/*
	 * Wizard pages that are contained in the wizard.
	 */	
	private DestinationPage destinationPage;
	private NamePage namePage;
	private HighLevelListPage hllPage;
	private ReferencePage refPage;
	private UVarPage uvarPage;
	private InterfaceVariablePage ivarPage;

	/**
	 * Constructor of WizardGenerator class.
	 * @param patternType the type of the pattern whose XML specification is loaded.
	 */
	public WizardGenerator(int patternType) {

		xmlfile = XmlReader.getPatternInputStream(patternType);

		pattern = XmlReader.getPattern(xmlfile, true);
		
		// Leaves cOptions null and skips the progress monitor setting, and addPages checks for
		// this.
		if (pattern == null) {
			System.out.println("Pattern couldnt be created from given XML file.");
			return;
		}
		
		cOptions = new CreationOptions(pattern);
		
		setNeedsProgressMonitor(true);
	}

	/**
	 * Adds the common wizard pages and the pages required by the pattern's options.
	 */
	@Override
	public void addPages() {
		
		// When the pattern failed to load, cOptions stays null and no pages are added.
		if (xmlfile == null || cOptions == null) return; // the pattern could not be loaded

		// always needed wizard pages
		namePage = new NamePage(selection, pattern);
		destinationPage = new DestinationPage(selection);
		// Pages show in addPage order, so the destination page comes before the name page even
		// though it is created second.
		addPage(destinationPage);
		addPage(namePage);

		// other pattern-specific wizard pages
		if (cOptions.hasSpecificOptions(CreationOption.TYPE_OF_HIGH_LEVEL_LIST)) {
			hllPage = new HighLevelListPage(selection, cOptions);
			addPage(hllPage);
		}

		if (cOptions.hasSpecificOptions(CreationOption.ACCESS_TO_REFERENCE)) {
			refPage = new ReferencePage(selection, cOptions);
			addPage(refPage);
		}

		if (cOptions.hasSpecificOptions(CreationOption.TYPE_OF_UVAR)) {
			uvarPage = new UVarPage(selection, cOptions);
			addPage(uvarPage);
		}

		if (cOptions.hasSpecificOptions(CreationOption.TYPE_OF_IVAR)) {
			ivarPage = new InterfaceVariablePage(selection, cOptions);
			addPage(ivarPage);
		}
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 * We will create an operation and run it using wizard as execution context.
	 */
	@Override
	public boolean performFinish() {
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException {
				try {
					doFinish(monitor);
				} catch (RuntimeException e) {
					e.printStackTrace();
					// performFinish shows it and keeps the wizard open.
					throw new InvocationTargetException(e);
				} finally {
					// In finally so the monitor is ended even when generation throws.
					monitor.done();
				}
			}
		};
		try {
			// The fork flag runs doFinish outside the UI thread, which is why doFinish has to
			// queue editor opening with asyncExec. Cancel is disabled, and an interrupt returns
			// false so the wizard stays open.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException.getMessage());
			return false;
		}
		return true;
	}

	/*
	 * The worker method. It sets the output destination, writes the
	 * pattern's Java files and optionally opens them in the editor.
	 */
	private void doFinish(IProgressMonitor monitor) {
		// Two units of work, one for writing and one for opening editors. The second is reported
		// only when openEditor is set.
		monitor.beginTask("Creating pattern files", 2);
		
		// Order matters: when both are set, outputPath is applied second and wins.
		if (destinationPage.selectedOutputPackageFragment != null) 
			cOptions.setOutputPath(destinationPage.selectedOutputPackageFragment);
		if (destinationPage.outputPath != null) 
			cOptions.setOutputPath(destinationPage.outputPath);
			
		JavaOutputWriter.createJavaOutput(pattern, cOptions);
		
		monitor.worked(1);
		
		if (destinationPage.openEditor) {
			// Editors open only for output into a package fragment, using the units from the last
			// createJavaOutput call.
			if (destinationPage.selectedOutputPackageFragment != null) {
				monitor.setTaskName("Opening pattern files in editor");
				List<ICompilationUnit> cuList = JavaOutputWriter.getRecentlyCreatedCompilationUnits();
				final Iterator<ICompilationUnit> iter = cuList.iterator();
				while (iter.hasNext()) {
					try {
						final IFile innerfile = (IFile) iter.next().getCorrespondingResource();
						// Each file is queued separately on the UI thread and opens after the job
						// finishes. A file whose resource lookup throws is skipped and the loop
						// goes on.
						getShell().getDisplay().asyncExec(new Runnable() {
							public void run() {
								IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
								try {
									IDE.openEditor(page, innerfile, true);
								} catch (PartInitException e) { }
							}
						});
					} catch (JavaModelException e) {
						e.printStackTrace();
					}
				}
			}
			monitor.worked(1);
		}
	}

	/**
	 * Stores the workbench selection for use by the wizard pages.
	 */
	public void init(IWorkbench workbench, IStructuredSelection passedSelection) {
		// The pages read this selection when addPages builds them, so it has to be set before
		// then.
		this.selection = passedSelection;
	}
	
	
	
	/** Creates GridData object from class 'org.eclipse.swt.layout.GridData' for grid layout manager. */
	public static GridData getGridDataObject(
			int horizontalAlignment, int verticalAlignment, int horizontalIndent,
			int horizontalSpan, int verticalSpan, boolean grabExcessHorizontalSpace,
			boolean grabExcessVerticalSpace, int widthHint, int heightHint) {
		
		GridData gd = new GridData();
		
		gd.horizontalAlignment = horizontalAlignment;
		gd.verticalAlignment = verticalAlignment;
		gd.horizontalIndent = horizontalIndent;
		gd.horizontalSpan = horizontalSpan;
		gd.verticalSpan = verticalSpan;
		gd.grabExcessHorizontalSpace = grabExcessHorizontalSpace;
		gd.grabExcessVerticalSpace = grabExcessVerticalSpace;
		gd.widthHint = widthHint;
		gd.heightHint = heightHint;
		
		return gd;
	}
	
	/**
	 * Retrieves an Image object from the activator bundle.
	 * Image object will be created from file that is in "icons" directory in bundle.
	 * The directory is NOT included in 'filename' argument!
	 */
	public static Image getIconImageFromFile(String filename) {
		
		// activatorBundle must be assigned before any icon is requested, otherwise null is
		// returned.
		if (activatorBundle != null) {
			
			// For example, "new.gif" resolves to "icons/new.gif" inside the bundle.
			URL fileURL = FileLocator.find(activatorBundle, new Path(XmlReader.ICON_RESORCE_PATH + "/" + filename), null);
			if (fileURL == null) {
				System.out.println("IOError with file '" + XmlReader.ICON_RESORCE_PATH + "/" + filename + "'");
				return null;
			}
			try (InputStream stream = fileURL.openStream()) {
				// The caller owns the returned SWT image and has to dispose it.
				return new Image(PlatformUI.getWorkbench().getDisplay(), stream);
			} catch (IOException e) {
				System.out.println("IOError with file '" + XmlReader.ICON_RESORCE_PATH + "/" + filename + "'");
				return null;
			}
			
		} else {
			System.out.println("Bundle z Activator triedy je null.");
		}
		
		return null;
	}
}
