/*
 * Builds a wizard page where the user sets, for each unspecified variable in the creation options,
 * its Java type and how it is accessed. createControl lays out a table with one row per
 * type-of-variable option, a Select All button and two single-choice lists. loadTableWithNewItems
 * fills the table and three parallel lists that share the row index. Picking a chooser entry
 * stores its index as the answer of each selected row's option and updates the row text. Selecting
 * rows calls tableWidgetSelected, which shows in each chooser the value all selected rows share.
 */
package norrevio.wizards;

import norrevio.core.CreationOption;
import norrevio.core.CreationOptions;
import norrevio.core.datatypes.ObjectElement;
import norrevio.core.datatypes.UnspecifiedVariable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class UVarPage extends WizardPage {
	
	/**
	 * Type labels; a TYPE_OF_UVAR answer is an index into this array, e.g. 3 means "boolean", and
	 * the type chooser lists them in this order.
	 */
	private String[] typeNames = {"int","long","double","boolean", "Object"};
	/**
	 * Access labels indexed by an ACCESS_TO_UVAR answer, in the same order as the access chooser.
	 */
	private String[] typeAccess = {"directly visible", "interface with set(),get() methods"};
	
	private CreationOptions cOptions;
	
	/**
	 * Parallel lists indexed by table row, so a table selection index picks the row's type option,
	 * access option and item.
	 */
	private final List<CreationOption> optionListOfTypes = new ArrayList<CreationOption>();
	private final List<CreationOption> optionListOfAccess = new ArrayList<CreationOption>();
	private final List<TableItem> itemList = new ArrayList<TableItem>();
	
	public UVarPage(ISelection selection, CreationOptions options) {
		super("UnspecifiedVariablePage");
		setTitle("Unspecified Variable Page");
		setDescription("Select type of your unspecified variables " +
				"and select access to them.");
		
		this.cOptions = options;
		
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Set after setLayout; GridLayout reads numColumns when it lays out the container.
		layout.numColumns = 3;
		final Table table = new Table (container, SWT.MULTI);
		table.setLayoutData(norrevio.wizards.
				WizardGenerator.getGridDataObject(GridData.FILL, GridData.BEGINNING, 0, 3, 1, true, 
						false, 300, 400));
		table.setHeaderVisible (true);
		table.setLinesVisible (true);
		final TableColumn tcol1 = new TableColumn (table, SWT.LEFT);
		tcol1.setText ("Unspecified Variable Names");
		tcol1.setWidth (250);
		final TableColumn tcol2 = new TableColumn (table, SWT.LEFT);
		tcol2.setText ("Type of U.Variable");
		tcol2.setWidth (100);
		final TableColumn tcol3 = new TableColumn (table, SWT.LEFT);
		tcol3.setText ("Access to U.Variable");
		table.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// The last column takes the leftover width, e.g. a 500-pixel table gives 500 - 250
				// - 100 - 5 = 145.
				tcol3.setWidth(table.getSize().x - tcol1.getWidth() - tcol2.getWidth() -5);
			}
		});
		tcol3.addControlListener(new ControlAdapter(){
			public void controlMoved(ControlEvent e) {
				// Reapplies the same width formula when the last column is moved.
				tcol3.setWidth(table.getSize().x - tcol1.getWidth() - tcol2.getWidth() -5);
			}
		});
					
		// Rows are loaded after the columns exist, because each item fills columns 0 to 2.
		loadTableWithNewItems(table);
		
		final Button selectAllButton = new Button(container, SWT.NONE);
		selectAllButton.setLayoutData(norrevio.wizards.
				WizardGenerator.getGridDataObject(GridData.BEGINNING, GridData.BEGINNING, 0, 1, 2, false, 
						false, 100, 25));
	    selectAllButton.setText("Select All");
		 
		final Label infoLabel1 = new Label(container, SWT.NONE);
		infoLabel1.setText("Select Type for Selected Items");
		infoLabel1.setLayoutData(norrevio.wizards.
    			WizardGenerator.getGridDataObject(GridData.FILL, GridData.CENTER, 0, 1, 1, false,
    		false, 100, 20));
		
		final Label infoLabel2 = new Label(container, SWT.NONE);
		infoLabel2.setText("Select Access for Selected Items");
		infoLabel2.setLayoutData(norrevio.wizards.
    			WizardGenerator.getGridDataObject(GridData.FILL, GridData.CENTER, 0, 1, 1, false,
    		false, 100, 20));
		
		
		final org.eclipse.swt.widgets.List selectType = new org.eclipse.swt.widgets.List(container, SWT.SINGLE | SWT.READ_ONLY | SWT.V_SCROLL);
		selectType.setLayoutData(norrevio.wizards.
				WizardGenerator.getGridDataObject(GridData.BEGINNING, GridData.BEGINNING, 0, 1, 1, false, 
						false, 150, 100));		
		for(int i = 0; i < typeNames.length ; i++){
			selectType.add(typeNames[i]);
		}
		
		// Sets the chosen type on every selected row, storing the chooser index as the option's
		// answer and showing its label in column 1. The range check skips events where no chooser
		// entry is selected.
		selectType.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {				
				int [] selection = table.getSelectionIndices();				
				for(int i=0;i<selection.length;i++){
					if(selectType.getSelectionIndex() >= 0 && selectType.getSelectionIndex() < typeNames.length){										
						optionListOfTypes.get(selection[i]).answer = selectType.getSelectionIndex();						
						itemList.get(selection[i]).setText(1, typeNames[selectType.getSelectionIndex()]);
					}
				}				
			}
		});		
		
		final org.eclipse.swt.widgets.List selectAccess = new org.eclipse.swt.widgets.List(container, SWT.SINGLE | SWT.READ_ONLY | SWT.V_SCROLL);
		selectAccess.setLayoutData(norrevio.wizards.
				WizardGenerator.getGridDataObject(GridData.BEGINNING, GridData.BEGINNING, 0, 1, 1, false, 
						false, 150, 100));		
		for(int i = 0; i < typeAccess.length ; i++){
			selectAccess.add(typeAccess[i]);
		}
		
		// Same as the type chooser, but for access answers and column 2.
		selectAccess.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {				
				int [] selection = table.getSelectionIndices();				
				for(int i=0;i<selection.length;i++){
					if(selectAccess.getSelectionIndex() >= 0 && selectAccess.getSelectionIndex() < typeAccess.length){										
						optionListOfAccess.get(selection[i]).answer = selectAccess.getSelectionIndex();						
						itemList.get(selection[i]).setText(2, typeAccess[selectAccess.getSelectionIndex()]);
					}
				}				
			}
		});
		
		table.addSelectionListener(new SelectionAdapter(){   		 
    		// Double-click or Enter is treated like a plain click.
    		public void widgetDefaultSelected(SelectionEvent e) {
    			widgetSelected(e);
    		}
    		public void widgetSelected(SelectionEvent e) {
    			tableWidgetSelected(table,selectType,selectAccess);    			
    		}
    	});
		
		selectAllButton.addSelectionListener(new SelectionAdapter(){   		 
    		public void widgetDefaultSelected(SelectionEvent e) {
    			widgetSelected(e);
    		}
    		public void widgetSelected(SelectionEvent e) {
    			// Selecting rows in code does not fire the table's selection listener, so the
    			// choosers are resynced by a direct call.
    			table.selectAll();
    			tableWidgetSelected(table,selectType,selectAccess);
    		}
    	});
		
		setControl(container);
		// The page counts as complete at once, so the wizard can finish without changes here.
		setPageComplete(true);
		
		
	}
	
	/**
	 * Makes each chooser show the value shared by all selected rows, or clears it when the rows
	 * differ. For example, rows showing "int" and "int" select "int" in the type chooser, while
	 * "int" and "long" deselect it. An empty selection returns without changing either chooser.
	 */
	private void tableWidgetSelected(Table table, org.eclipse.swt.widgets.List selectType, org.eclipse.swt.widgets.List selectAccess) {
		TableItem[] selection = table.getSelection();
		if(selection.length<1){ //nothing selected
			return;
		}
		String firstType = selection[0].getText(1);
		String firstAccess = selection[0].getText(2);
		//check if all selected items share the same values
		boolean oneTypeSelected = true;
		boolean oneAccessSelected = true;
		for(int i=0; i < selection.length; i++){
			if(oneTypeSelected && !selection[i].getText(1).equals(firstType)){
				oneTypeSelected = false;
			}
			if(oneAccessSelected && !selection[i].getText(2).equals(firstAccess)){
				oneAccessSelected = false;
			}
		}
		//mark result in GUI Element
		if(oneTypeSelected){			
			// Stays -1 when the shared text is the "---" placeholder, since that matches no label.
			int index = -1;
			for(int i=0; i < this.typeNames.length; i++){
				if(this.typeNames[i].equals(firstType)){
					index = i;
				}
			}
			selectType.setSelection(index);			
		}else{
			selectType.deselectAll();
		}		
		if(oneAccessSelected){
			int index = -1;
			for(int i=0; i < this.typeAccess.length; i++){
				if(this.typeAccess[i].equals(firstAccess)){
					index = i;
				}
			}
			selectAccess.setSelection(index);			
		}else{
			selectAccess.deselectAll();
		}		
	}
	
	/**
	 * Rebuilds the parallel lists from cOptions: one table item per type-of-variable option, in
	 * the returned order. Each option's questionObj is a List holding the UnspecifiedVariable at
	 * index 0 and its owning ObjectElement at index 1. That same questionObj is used to find the
	 * variable's access option.
	 */
	private void loadTableWithNewItems(Table table){
		this.optionListOfTypes.clear();
		this.optionListOfTypes.addAll(this.cOptions.getOptionsByOptionType(CreationOption.TYPE_OF_UVAR));
		this.optionListOfAccess.clear();
		this.itemList.clear();
		Iterator<CreationOption> iterO = optionListOfTypes.iterator();
		while(iterO.hasNext()){
			CreationOption tmpOption = iterO.next();
			TableItem tmpItem = new TableItem (table, SWT.NONE);
			// Label is owner name, a dot, then the variable's outputName, e.g. "Shop" and "count"
			// give "Shop.count".
			tmpItem.setText (0, ((ObjectElement)((List)tmpOption.questionObj).get(1)).name + "." + 
					((UnspecifiedVariable)((List)tmpOption.questionObj).get(0)).outputName);
			// Answers outside the label range, such as -1, show "---".
			if(tmpOption.answer >= 0 && tmpOption.answer < typeNames.length){
				tmpItem.setText (1, typeNames[tmpOption.answer]);
			}else{
				tmpItem.setText (1, "---");
			}
			CreationOption tmpOption2 = this.cOptions.getOptionByQuestionObjAndQuestionType(tmpOption.questionObj, 
					CreationOption.ACCESS_TO_UVAR);
			// Appended in row order so that the access list stays aligned with the type list and
			// itemList.
			optionListOfAccess.add(tmpOption2);
			if(tmpOption2.answer >= 0 && tmpOption2.answer < typeAccess.length){				
				tmpItem.setText (2, typeAccess[tmpOption2.answer]);
			}else{
				tmpItem.setText(2, "---");
			}
			itemList.add(tmpItem);
		}
	}
	
}
