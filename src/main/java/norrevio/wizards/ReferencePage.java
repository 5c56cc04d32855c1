/*
 * Builds a wizard page where the user chooses how each reference in the creation options is
 * accessed and, for references that are lists, which list class backs them. createControl lays out
 * a table with one row per access-to-reference option, a Select All button and two single-choice
 * lists. loadTableWithNewItems fills the table and three parallel lists that share the row index.
 * Picking a chooser entry writes its index into the answer of each selected row's option and
 * updates that row's text. Selecting rows calls tableWidgetSelected, which shows in each chooser
 * the value all selected rows share.
 */
package norrevio.wizards;

import norrevio.core.CreationOption;
import norrevio.core.CreationOptions;
import norrevio.core.datatypes.ObjectElement;
import norrevio.core.datatypes.Reference;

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

public class ReferencePage extends WizardPage {
	
	/**
	 * Access labels; a CreationOption answer is an index into this array, and the access chooser
	 * lists them in the same order, so a chooser index equals an answer value.
	 */
	private String[] typeAccess = {"directly visible", "interface with set(),get() methods"};
	/**
	 * List-class labels, indexed the same way by the answer of a KIND_OF_LIST_OF_REFERENCES
	 * option.
	 */
	private String[] typeListType = {"ArrayList<TypeOfReference>", "LinkedList<TypeOfReference>"};
	
	private CreationOptions cOptions;
	
	private Table table;
	
	/**
	 * Parallel lists indexed by table row: entry i of each belongs to row i, which lets the
	 * choosers use table selection indices directly as list indices.
	 */
	private final List<CreationOption> optionListOfAccess = new ArrayList<CreationOption>();
	/**
	 * Can hold null entries for references without a list-type option; the null keeps later
	 * entries aligned with their rows.
	 */
	private final List<CreationOption> optionListOfListTypes = new ArrayList<CreationOption>();
	private final List<TableItem> itemList = new ArrayList<TableItem>();
	
	
	public ReferencePage(ISelection selection, CreationOptions options) {
		super("ReferencePage");
		setTitle("Reference Page");
		setDescription("Select access to references." +
				"Select also type of list if it is a list of references.");
		this.cOptions = options;
	}
	
	@Override	
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);		
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Set after setLayout; GridLayout reads numColumns when it lays out the container, so this
		// order is fine.
		layout.numColumns = 3;
		table = new Table (container, SWT.MULTI);
		table.setLayoutData(norrevio.wizards.
				WizardGenerator.getGridDataObject(GridData.FILL, GridData.BEGINNING, 0, 3, 1, true, 
						false, 300, 400));
		table.setHeaderVisible (true);
		table.setLinesVisible (true);
		final TableColumn tcol1 = new TableColumn (table, SWT.LEFT);
		tcol1.setText ("reference Names");
		tcol1.setWidth (250);
		final TableColumn tcol2 = new TableColumn (table, SWT.LEFT);
		tcol2.setText ("Type of List*");
		tcol2.setWidth (180);
		final TableColumn tcol3 = new TableColumn (table, SWT.LEFT);
		tcol3.setText ("Access to Reference");
		table.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// The last column fills the remaining width, e.g. a 600-pixel table gives 600 -
				// 250 - 180 - 5 = 165.
				tcol3.setWidth(table.getSize().x - tcol1.getWidth() - tcol2.getWidth() -5);
			}
		});
		// Recomputes the last column's width with the same formula when that column is moved.
		tcol3.addControlListener(new ControlAdapter(){
			public void controlMoved(ControlEvent e) {
				tcol3.setWidth(table.getSize().x - tcol1.getWidth() - tcol2.getWidth() -5);
			}
		});
		
		// Rows are loaded only after all three columns exist, because each item writes text into
		// columns 0 to 2.
		loadTableWithNewItems(table);
		
		final Button selectAllButton = new Button(container, SWT.NONE);
		selectAllButton.setLayoutData(norrevio.wizards.
				WizardGenerator.getGridDataObject(GridData.BEGINNING, GridData.BEGINNING, 0, 1, 2, false, 
						false, 100, 25));
	    selectAllButton.setText("Select All");
		 
		final Label infoLabel1 = new Label(container, SWT.NONE);
		infoLabel1.setText("Select Type for Selected Lists of References");
		infoLabel1.setLayoutData(norrevio.wizards.
    			WizardGenerator.getGridDataObject(GridData.FILL, GridData.CENTER, 0, 1, 1, false,
		false, 100, 20));
		
		final Label infoLabel2 = new Label(container, SWT.NONE);
		infoLabel2.setText("Select Access for Selected Items");
		infoLabel2.setLayoutData(norrevio.wizards.
    			WizardGenerator.getGridDataObject(GridData.FILL, GridData.CENTER, 0, 1, 1, false,
    		false, 100, 20));
		
		final org.eclipse.swt.widgets.List selectListType = new org.eclipse.swt.widgets.List(container, SWT.SINGLE | SWT.READ_ONLY | SWT.V_SCROLL);
		selectListType.setLayoutData(norrevio.wizards.
				WizardGenerator.getGridDataObject(GridData.BEGINNING, GridData.BEGINNING, 0, 1, 1, false, 
						false, 150, 100));		
		for(int i = 0; i < typeListType.length ; i++){
			selectListType.add(typeListType[i]);
		}
		
		// Applies the chosen list class to every selected row; a row whose list-type entry is null
		// gets an empty type cell instead of an answer. The range check skips events where
		// getSelectionIndex returns -1 because nothing in the chooser is selected.
		selectListType.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {				
				int [] selection = table.getSelectionIndices();				
				for(int i=0;i<selection.length;i++){
					if(selectListType.getSelectionIndex() >= 0 && selectListType.getSelectionIndex() < typeListType.length){
						if(optionListOfListTypes.get(selection[i])!=null){
							optionListOfListTypes.get(selection[i]).answer = selectListType.getSelectionIndex();						
							itemList.get(selection[i]).setText(1, typeListType[selectListType.getSelectionIndex()]);
						}else{
							itemList.get(selection[i]).setText(1, "");
						}						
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
		
		// Works like the list-type chooser but writes access answers into column 2; there is no
		// null branch here.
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
    		// Double-click or Enter is treated like a plain click, so the choosers resync with the
    		// new selection.
    		public void widgetDefaultSelected(SelectionEvent e) {
    			widgetSelected(e);
    		}
    		public void widgetSelected(SelectionEvent e) {
    			tableWidgetSelected(table,selectListType,selectAccess);    			
    		}
    	});
		
		selectAllButton.addSelectionListener(new SelectionAdapter(){   		 
    		public void widgetDefaultSelected(SelectionEvent e) {
    			widgetSelected(e);
    		}
    		public void widgetSelected(SelectionEvent e) {
    			// Selecting rows in code does not fire the table's selection listener, so the
    			// choosers are resynced explicitly.
    			table.selectAll();
    			tableWidgetSelected(table,selectListType,selectAccess);
    		}
    	});          		    	

		setControl(container);
		// The page counts as complete from the start, so the wizard can finish without any choice
		// made here.
		setPageComplete(true);		
	}
	
	/**
	 * Clears the parallel lists and rebuilds them from cOptions, adding one table item per
	 * access-to-reference option in the order returned. Each option's questionObj is a List
	 * holding the Reference at index 0 and its owning ObjectElement at index 1. That same
	 * questionObj is used to look up the matching list-type option.
	 */
	private void loadTableWithNewItems(Table table){
		this.optionListOfAccess.clear();
		this.optionListOfAccess.addAll(this.cOptions.getOptionsByOptionType(CreationOption.ACCESS_TO_REFERENCE));
		this.optionListOfListTypes.clear();
		this.itemList.clear();
		Iterator<CreationOption> iterO = optionListOfAccess.iterator();
		while(iterO.hasNext()){
			CreationOption tmpOption = iterO.next();
			TableItem tmpItem = new TableItem (table, SWT.NONE);
			// Row label is owner name, a dot, then reference name, e.g. an ObjectElement "Shop"
			// and a Reference "items" give "Shop.items".
			tmpItem.setText (0, ((ObjectElement)((List)tmpOption.questionObj).get(1)).name + "." + 
					((Reference)((List)tmpOption.questionObj).get(0)).name);
			// An answer outside the label range, such as -1, shows "---" instead of an access
			// label.
			if(tmpOption.answer >= 0 && tmpOption.answer < typeAccess.length){
				tmpItem.setText (2, typeAccess[tmpOption.answer]);
			}else{
				tmpItem.setText (2, "---");
			}
			CreationOption tmpOption2 = this.cOptions.getOptionByQuestionObjAndQuestionType(tmpOption.questionObj, 
					CreationOption.KIND_OF_LIST_OF_REFERENCES);
			// Added even when null so that optionListOfListTypes stays aligned with the rows.
			optionListOfListTypes.add(tmpOption2);
			if(tmpOption2 != null && tmpOption2.answer >= 0 && tmpOption2.answer < typeListType.length){				
				tmpItem.setText (1, typeListType[tmpOption2.answer]);
			}else{
				tmpItem.setText(1, "");
			}
			itemList.add(tmpItem);
		}		
	}
	
	/**
	 * Syncs both choosers with the current table selection. When every selected row shows the same
	 * text in a column, the chooser selects the label equal to that text; otherwise it is cleared.
	 * For example, two rows showing "ArrayList<TypeOfReference>" and one showing
	 * "LinkedList<TypeOfReference>" deselect the list-type chooser. An empty selection leaves both
	 * choosers untouched.
	 */
	private void tableWidgetSelected(Table table, org.eclipse.swt.widgets.List selectListType, org.eclipse.swt.widgets.List selectAccess) {
		TableItem[] selection = table.getSelection();
		if(selection.length<1){ //nothing selected
			return;
		}
		String firstListType = selection[0].getText(1);
		String firstAccess = selection[0].getText(2);		
		//check if all selected items share the same values
		boolean oneListTypeSelected = true;
		boolean oneAccessSelected = true;
		for(int i=0; i < selection.length; i++){
			if(oneListTypeSelected && !selection[i].getText(1).equals(firstListType)){
				oneListTypeSelected = false;
			}
			if(oneAccessSelected && !selection[i].getText(2).equals(firstAccess)){
				oneAccessSelected = false;
			}
		}
		//mark result in GUI Element
		if(oneListTypeSelected){			
			// Stays -1 when the shared text matches no label, such as the empty or "---"
			// placeholder.
			int index = -1;
			for(int i=0; i < this.typeListType.length; i++){
				if(this.typeListType[i].equals(firstListType)){
					index = i;
				}
			}
			selectListType.setSelection(index);			
		}else{
			// Mixed values across the selection, so no single list class is shown.
			selectListType.deselectAll();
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
			// Mixed access values across the selection, so no access entry is shown.
			selectAccess.deselectAll();
		}		
	}
	

}
