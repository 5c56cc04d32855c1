/*
 * Edits the type and the initialization string of each interface variable option.
 * loadTableWithNewItems builds one row per TYPE_OF_IVAR option and finds the
 * IVAR_INICIALIZATION_STRING option with the same question object, so optionListOfTypes,
 * optionListOfInitString and itemList run parallel to the table rows. Picking a type in the list
 * writes its index as the answer of every selected row's type option, and the apply button writes
 * the text field into every selected row's initialization option. Whenever the table selection
 * changes, tableWidgetSelected shows the type and string that the selected rows share. The page is
 * complete only while no row has an empty initialization string, which apply checks.
 */
package norrevio.wizards;

import norrevio.core.CreationOption;
import norrevio.core.CreationOptions;
import norrevio.core.datatypes.InterfaceVariable;
import norrevio.core.datatypes.ObjectElement;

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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user choose a type and an initialization string for each option returned by
 * getOptionsByOptionType(CreationOption.TYPE_OF_IVAR).
 */
public class InterfaceVariablePage extends WizardPage {
	/**
	 * A type answer is an index into this array: answer 2 is shown as double, and answers outside
	 * 0 to 4 are shown as ---.
	 */
	private String[] typeNames={"int","long","double","boolean","Object"};
	private CreationOptions cOptions;
	
	/**
	 * Index i in this list, in optionListOfInitString and in itemList all refer to table row i;
	 * loadTableWithNewItems builds the three together.
	 */
	private final List<CreationOption> optionListOfTypes=new ArrayList<CreationOption>();
	private final List<CreationOption> optionListOfInitString=new ArrayList<CreationOption>();
	private final List<TableItem> itemList=new ArrayList<TableItem>();
	
	public InterfaceVariablePage(ISelection selection,CreationOptions options) {
		super("InterfaceVariablePage");
		setTitle("Interface Variable Page");
		setDescription("Select type of your interface variables and write initialization to them.");
		cOptions=options;
	}

	 
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 4;
		
		/* Vytvor table a jeho listenery */
		final Table table = new Table (container, SWT.MULTI);
	    table.setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.BEGINNING,0,4,1, true, false,300,400));
	    table.setHeaderVisible (true);
	    table.setLinesVisible (true);
	    
	    TableColumn tcol1 = new TableColumn (table, SWT.LEFT);
	    tcol1.setText("Interface Variable Names");
	    tcol1.setWidth(250);
	    final TableColumn tcol2 = new TableColumn (table, SWT.LEFT);
	    tcol2.setText("Type of I.Variable");
	    tcol2.setWidth(100);
	    final TableColumn tcol3 = new TableColumn (table, SWT.LEFT);	    
	    tcol3.setText("Initialization to I.Variable");

	    
	    table.addControlListener(new ControlAdapter(){
	    	@Override
			public void controlResized(ControlEvent e) {
	    		// The initialization column takes the rest of the width, less 5: a 600-pixel table
	    		// gives 600-250-100-5 = 245.
	    		tcol3.setWidth(table.getSize().x-tcol1.getWidth()-tcol2.getWidth()-5);
			}
	    });
	    
	    tcol3.addControlListener(new ControlAdapter(){
	    	@Override
			public void controlMoved(ControlEvent e) {
	    		tcol3.setWidth(table.getSize().x-tcol1.getWidth()-tcol2.getWidth()-5);
			}
	    });
		
		// Fills the rows and the three parallel lists, which every listener below and the closing
		// apply check index by row.
		loadTableWithNewItems(table);
		
		/* Vytvor button pre vyber vsetkych itemov v tabulke */
		Button selectAllButton=new Button(container,SWT.NONE);
		selectAllButton.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.BEGINNING,0,1,2, false, false,100,25));
		selectAllButton.setText("Select All");
		
		/* Vytvor Label pre zoznam vyberu typov*/
		Label infoLabel1 = new Label(container, SWT.NONE);
		infoLabel1.setText("Select Type for Selected Items");
		infoLabel1.setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.CENTER,0,1,1, false, false,100,20));
		
		/* Vytvor Label pre init String */
		Label infoLabel2 = new Label(container, SWT.NONE);
		infoLabel2.setText("Write Initialization for Selected Items");
		infoLabel2.setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.CENTER,0,2,1, true, false,150,20));		
		
	    /* Vytvor List pre vyber typov */
	    final org.eclipse.swt.widgets.List selectType=new org.eclipse.swt.widgets.List(container,SWT.SINGLE | SWT.READ_ONLY | SWT.V_SCROLL);
		
		selectType.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.BEGINNING,0,1,2, false, false,150,100));	
		
		for(int i=0;i<typeNames.length;i++)
			selectType.add(typeNames[i]);
		
		/* Pridaj Listener na zmenu selectedIndexu v list selectType  */
		selectType.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				int[] selection;
				selection=table.getSelectionIndices();
				for(int i=0;i<selection.length;i++){
					// A type index outside typeNames, such as -1 when no type is picked, leaves
					// the rows unchanged.
					if(selectType.getSelectionIndex()<0 || selectType.getSelectionIndex()>=typeNames.length)
						continue;
					// The option stores the index and the row shows the name, so both stay in
					// step.
					optionListOfTypes.get(selection[i]).answer=selectType.getSelectionIndex();
					itemList.get(selection[i]).setText(1, typeNames[selectType.getSelectionIndex()]);
				}				
			}
		});	    	    
	   
	    /*Vytvor textbox pre zapis novej inicializacie */
	    final Text initText=new Text(container,SWT.SINGLE);
	    initText.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,0,1,1, false, false,150,15));
	    
	    /* Vytvor button pre nastavenie initialization stringu do vsetkych selektovanych items v tabulke */
	    Button applyButton=new Button(container,SWT.NONE);
	    applyButton.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.BEGINNING,0,1,1, false, false,50,25));
	    applyButton.setText("apply");
	    
	    /* Pridaj Listener na stlacenie applyButtonu */
	    applyButton.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				int[] selection=table.getSelectionIndices();
				for(int i=0;i<selection.length;i++){
					// Only element 0 of listStringAnswer is used, the same element
					// loadTableWithNewItems shows in column 2.
					optionListOfInitString.get(selection[i]).listStringAnswer.set(0, initText.getText());
					itemList.get(selection[i]).setText(2,initText.getText());
				}				
				
				// Checks every row, not only the selected ones, by its column 2 text, which
				// loading and apply keep equal to the stored string; the first empty one keeps the
				// page incomplete.
				for(int i=0;i<table.getItemCount();i++){
					if(table.getItem(i).getText(2).length()==0){
						setStatus("Initialization Strings cant be empty");
						return;
					}
				}
				
				setStatus(null);
			}
		});
	    
		/* Pridaj Listener na zmenu selected items v tabulke,pri ktory sa naplnaju zoznam typov a text napravo z tmp textBoxu podla selectnutych items*/
		table.addSelectionListener(new SelectionAdapter(){
			@Override public void widgetDefaultSelected(SelectionEvent e) {widgetSelected(e);}
			
			@Override public void widgetSelected(SelectionEvent e) {				
				// Double-click and plain selection both bring the type list and the text field in
				// line with the new selection.
				tableWidgetSelected(table,selectType,initText);
			}
		});
		
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			@Override public void widgetDefaultSelected(SelectionEvent e) {widgetSelected(e);}

			@Override public void widgetSelected(SelectionEvent e) {
				table.selectAll();
				// Called directly after selectAll so the type list and the text field reflect all
				// rows.
				tableWidgetSelected(table,selectType,initText);
			}
		});
		
		setControl(container);
		// The page starts with apply's check of every loaded string; no row is selected yet, so
		// apply sets no string.
		applyButton.notifyListeners(SWT.Selection, new Event());
	}
	
	
	private void setStatus(String msg){
		setErrorMessage(msg);
		// null clears the error and completes the page; any message blocks it.
		setPageComplete(msg==null);
	}
	
	
	private void tableWidgetSelected(Table table,org.eclipse.swt.widgets.List selectType,Text initText){
		TableItem[] selection;
		selection=table.getSelection();
		// With no selected rows, the type list and the text field keep their current contents.
		if(selection.length<1) return;

		String firstType,firstInitString;
		firstType=selection[0].getText(1);
		firstInitString=selection[0].getText(2);
		// These flags stay true only while every selected row matches the first row's type or
		// string.
		boolean oneTypeSelected=true;
		boolean oneInitStringSelected=true;

		for(int i=0;i<selection.length;i++){
			if(oneTypeSelected && !selection[i].getText(1).equals(firstType))
				oneTypeSelected=false;
			if(oneInitStringSelected && !selection[i].getText(2).equals(firstInitString))
				oneInitStringSelected=false;
			// Once both values differ there is nothing left to learn, so the scan stops early.
			if(!oneTypeSelected && !oneInitStringSelected)
				break;
		}
		
		if(oneTypeSelected){
			int index=-1;
			// A row showing --- matches no name, so index stays -1 and the list ends with no type
			// selected.
			for(int i=0;i<typeNames.length;i++)
				if(typeNames[i].equals(firstType))
					index=i;
			selectType.setSelection(index);  
		}
		else	
			selectType.deselectAll();
		
		// Rows with strings 0 and 0 put 0 in the field; rows with 0 and 1 clear it.
		if(oneInitStringSelected)
			initText.setText(firstInitString);
		else
			initText.setText("");
	}
	
	/**
	 * Naplni tabulku polozkami podla moznosti typov a inicializacii interface premennych.
	 * 
	 * */
	

	private void loadTableWithNewItems(final Table table) {
		// Clearing first keeps the three lists aligned with the rows added below, starting at
		// index 0.
		optionListOfTypes.clear();
		optionListOfTypes.addAll(cOptions.getOptionsByOptionType(CreationOption.TYPE_OF_IVAR));
		optionListOfInitString.clear();
		itemList.clear();


		TableItem tmpItem;
		CreationOption tmpOption;

		CreationOption tmpOption2;

		/*Naplnanie plnymi itemami v tabulke*/
		Iterator<CreationOption> iterO=optionListOfTypes.iterator();
		while(iterO.hasNext()){
			tmpOption=iterO.next();
			tmpItem=new TableItem (table, SWT.NONE);
			// questionObj is a List holding the InterfaceVariable at index 0 and its ObjectElement
			// at index 1, so the row shows owner.variable.
			tmpItem.setText(0,((ObjectElement)((List)tmpOption.questionObj).get(1)).name+"."+((InterfaceVariable)((List)tmpOption.questionObj).get(0)).name);
			if(tmpOption.answer>=0 && tmpOption.answer<typeNames.length)
				tmpItem.setText(1,typeNames[tmpOption.answer]);
			else
				tmpItem.setText(1,"---");

			// Pairs each type option with the initialization option of the same question object,
			// at the same index.
			tmpOption2=cOptions.getOptionByQuestionObjAndQuestionType(tmpOption.questionObj, CreationOption.IVAR_INICIALIZATION_STRING);
			optionListOfInitString.add(tmpOption2);
			// Column 2 starts from the stored string, so the first apply check judges the existing
			// initializations.
			tmpItem.setText(2, tmpOption2.listStringAnswer.get(0));
			itemList.add(tmpItem);
		}
	}
	
	
	
}
