/*
 * Collects where generated design pattern files should go. createControl asks Search for open
 * projects that have at least one source package. If any exist, the page offers a project combo, a
 * package combo filled by updatePackageCombo and an open-in-editor checkbox, and it is complete at
 * once. If none exist, it shows a read-only path field and a button that opens a DirectoryDialog,
 * and it stays incomplete until a non-empty directory is chosen. The result is left in the
 * package-visible fields selectedOutputPackageFragment, outputPath and openEditor, and only one of
 * the first two is set, depending on the branch taken.
 */
package norrevio.wizards;

import norrevio.core.Search;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DestinationPage extends WizardPage {

	private Combo projectCombo;
	private Combo packageCombo;
	private Text dirText;
	private DirectoryDialog dirDialog;
	
	/**
	 * Replaced in createControl by the search result; its indices match the entries of
	 * projectCombo because the combo is filled from it in order.
	 */
	private List<IProject> projectList=new ArrayList<IProject>();
	private List<IPackageFragment> packageFragmentsList;
	/**
	 * Kept equal to the package at packageCombo's selected index; it is set on every project
	 * change and on every package selection.
	 */
	IPackageFragment selectedOutputPackageFragment; 
	
	String outputPath;
	
	/**
	 * Starts false to match the unchecked checkbox; each click on the box flips it.
	 */
	boolean openEditor=false;

	
	public DestinationPage(ISelection selection) {
		super("DestinationPage");
		setTitle("Destination Page");
		setDescription("Choose destination for design pattern files.");
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 2;
		layout.verticalSpacing = 9;
		
		projectList=Search.getOpenProjectsWithAtLeastOneSourcePackage();
		// This branch decides the whole page: with projects the output is a package, without them
		// it is a file-system directory.
		if(!projectList.isEmpty()){
			Label ilabel = new Label(container, SWT.NONE);
			ilabel.setText("Choose a package from open project.");
			ilabel.setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.CENTER,0,2,1, true, false,0,15));
			
			Label projectlabel = new Label(container, SWT.NONE);
			projectlabel.setText("Project:");
			projectlabel.setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.CENTER,0,1,1, false, false,60,15));
			
			projectCombo=new Combo(container,SWT.DROP_DOWN | SWT.READ_ONLY);
			Iterator<IProject> iter=projectList.iterator();
			while(iter.hasNext())
				projectCombo.add(iter.next().getName());
			
			// Each change of project refills the package combo, since the packages listed belong
			// to the selected project.
			projectCombo.addModifyListener(new ModifyListener(){
				public void modifyText(ModifyEvent e) {
					updatePackageCombo();			
				}
			});
			
			projectCombo.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,5,1,1, false, false,300,25));
			
			Label packagelabel = new Label(container, SWT.NONE);
			packagelabel.setText("Package:");
			packagelabel.setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.CENTER,0,1,1, false, false,60,15));
			
			// Created before the first project is selected, because updatePackageCombo fills this
			// combo.
			packageCombo=new Combo(container,SWT.DROP_DOWN | SWT.READ_ONLY);
			projectCombo.select(0);
			// Called directly after select(0) so the package combo is filled and a package is
			// chosen before the user does anything.
			updatePackageCombo();
			
			packageCombo.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,5,1,1, false, false,300,25));
			
			// Both handlers map the combo index back into packageFragmentsList, whose order
			// matches the combo entries.
			packageCombo.addSelectionListener(new SelectionListener(){
				public void widgetDefaultSelected(SelectionEvent e) {
					selectedOutputPackageFragment=packageFragmentsList.get(packageCombo.getSelectionIndex());
				}
				public void widgetSelected(SelectionEvent e) {
					selectedOutputPackageFragment=packageFragmentsList.get(packageCombo.getSelectionIndex());
				}
			});
			
			Button editorQuestion=new Button(container,SWT.CHECK | SWT.FLAT);
			editorQuestion.setText("open files in editor");
			editorQuestion.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,5,2,1, false, false,150,25));
			editorQuestion.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					openEditor=!openEditor;
				}
			});
			
			// Complete at once, since updatePackageCombo has already chosen a package.
			setPageComplete(true);
		}
		else{
			Label ilabel = new Label(container, SWT.NONE);
			ilabel.setText("There is no open project with at least 1 source package,therefore you must choose output directory.");
			ilabel.setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.CENTER,0,2,1, true, false,0,15));
			
			dirText=new Text(container,SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
			dirText.setText("");
			dirText.setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.CENTER,0,1,1, true, false,0,15));
			
			Button changeDirButon=new Button(container,SWT.NONE);
			changeDirButon.setText("find directory");
			
			dirDialog = new DirectoryDialog(getShell());
			changeDirButon.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					dirDialog.setMessage("Choose directory for design pattern files.");
					try{
						String path=dirDialog.open();
						// dialog was cancelled
						if(path==null)
							return;
						dirText.setText(path);
						outputPath=path;
						// An empty path keeps the page incomplete with an error; any other path
						// clears the error and completes the page.
						if(path.equals("")){
							updateStatus("Choose directory");
						}
						else{
							updateStatus(null);
						}
					}catch(SWTException e1){
						System.out.println("SWTException pri ziskavani priecinka z DirectoryDialog");
					}
				}
			});
			
			changeDirButon.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,0,1,1, false, false,100,25));
			
			// Stays incomplete until the directory button stores a non-empty path.
			setPageComplete(false);

		}
		setControl(container);
	}
	
	
	private void updatePackageCombo(){
		// An index of -1 means no project is selected, so there is nothing to list.
		int index=projectCombo.getSelectionIndex();
		if(index==-1){
			System.out.println("ProjectCombo ma selectedItemIndex==-1.");
			return;
		}
		// The packages are read from the selected project again on each call, so switching
		// projects never shows stale entries.
		packageFragmentsList=Search.getSourceOrientedPackageFragmentsFromProject(projectList.get(index));

		packageCombo.removeAll();
		
		if(packageFragmentsList!=null && packageFragmentsList.size()>0){
			Iterator<IPackageFragment> iter=packageFragmentsList.iterator();
			String tmpname;
			while(iter.hasNext()){
				tmpname=iter.next().getElementName();
				// A fragment with an empty element name is shown as <default package> rather than
				// as a blank entry.
				if(tmpname.equals(""))
					packageCombo.add("<default package>");
				else
					packageCombo.add(tmpname);
			}
		}
		// Selecting the first entry chooses a default output package, so the page is usable
		// without touching this combo.
		packageCombo.select(0);
		selectedOutputPackageFragment=packageFragmentsList.get(packageCombo.getSelectionIndex());
		return;
	}
	

	/**
	 * Updates the status line and the ok button according to the given status
	 * message.
	 * 
	 * @param message
	 *            the status message
	 */
	private void updateStatus(String message) {
		setErrorMessage(message);
		// A null message means no error, so the page becomes complete; any message blocks it.
		setPageComplete(message == null);
	}
	
	
	
	
}
