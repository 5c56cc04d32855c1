/*
 * Shows a table with one row per high level list option, listing the owning element and the list
 * type beside the interface the option currently selects. The Select All button and the two
 * set-interface buttons act on the selected rows: each set button writes 0 or 1 into the answer of
 * the matching CreationOption and rewrites that row's description, so choices go straight into the
 * option objects returned by cOptions. Rows, optionList and itemList are built in the same order,
 * which lets one table selection index address all three. The page is complete from the start.
 */
package norrevio.wizards;

import norrevio.core.CreationOption;
import norrevio.core.CreationOptions;
import norrevio.core.datatypes.HighLevelList;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Lets the user pick one of two interfaces for each option returned by getOptionsByOptionType(CreationOption.TYPE_OF_HIGH_LEVEL_LIST);
 * answer 0 is interface A, any other value B.
 */
public class HighLevelListPage extends WizardPage {
	/**
	 * Source of the options this page edits; the page reads them once, in createControl.
	 */
	private CreationOptions cOptions;

	public HighLevelListPage(ISelection selection,CreationOptions options) {
		super("HighLevelListPage");
		setTitle("High Level List Page");
		setDescription("Select interface type for high level lists.");
		cOptions=options;
	}

	
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 2;
		
		// SWT.MULTI lets several rows be selected so one button click can set the interface for
		// all of them.
		Table table = new Table (container, SWT.MULTI);
	    table.setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.BEGINNING,0,2,1, true, false,300,400));
	    table.setHeaderVisible (true);
	    table.setLinesVisible (true);
	    
	    TableColumn tcol1 = new TableColumn (table, SWT.LEFT);
	    tcol1.setText("High Level List Names");
	    tcol1.setWidth(200);
	    final TableColumn tcol2 = new TableColumn (table, SWT.LEFT);	    
	    tcol2.setText("Interface description");
	    
	    
	    table.addControlListener(new ControlAdapter(){
	    	@Override
			public void controlResized(ControlEvent e) {
	    		// The description column takes the width left after the name column, less 5; a
	    		// 500-pixel table with the 200-pixel name column gives it 295.
	    		tcol2.setWidth(table.getSize().x-tcol1.getWidth()-5);
			}
	    });
	    
	    tcol2.addControlListener(new ControlAdapter(){
	    	@Override
			public void controlMoved(ControlEvent e) {
	    		tcol2.setWidth(table.getSize().x-tcol1.getWidth()-5);
			}
	    });
	    
	    
	   
	    List<CreationOption> optionList=cOptions.getOptionsByOptionType(CreationOption.TYPE_OF_HIGH_LEVEL_LIST);
	    Iterator<CreationOption> iterO=optionList.iterator();
	    CreationOption tmpOption;
	    TableItem tmpItem;
	    // itemList holds the rows in the order of optionList, so index i in either list refers to
	    // the same high level list.
	    List<TableItem> itemList=new ArrayList<TableItem>();
	    
	    while(iterO.hasNext()){
	    	tmpItem=new TableItem (table, SWT.NONE);
	    	tmpOption=iterO.next();
	    	// questionObj is a List with the HighLevelList at index 0 and its ObjectElement at
	    	// index 1; an element named Order with list type Item shows as Order.Item.
	    	tmpItem.setText(0,((ObjectElement)((List)tmpOption.questionObj).get(1)).name+"."+((HighLevelList)((List)tmpOption.questionObj).get(0)).ObjectType);
	    	// Answer 0 shows interface A's four methods; any other answer shows interface B, which
	    	// adds isEmpty and clear.
	    	tmpItem.setText(1,(tmpOption.answer==0)?"add,remove,get,getLength":"add,remove,get,getLength,isEmpty,clear");
	    	itemList.add(tmpItem);
	    }
	    
	    Button selectAllButton=new Button(container,SWT.NONE);
		selectAllButton.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.BEGINNING,0,1,2, false, false,100,25));
		selectAllButton.setText("Select All");
		
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			@Override public void widgetDefaultSelected(SelectionEvent e) {widgetSelected(e);}

			@Override public void widgetSelected(SelectionEvent e) {
				table.selectAll();
			}
		});
		Button setInterfaceAForSelButton=new Button(container,SWT.NONE);
		setInterfaceAForSelButton.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,0,1,1, false, false,200,25));
		setInterfaceAForSelButton.setText("set Interface A for Selected items");
		
		setInterfaceAForSelButton.addSelectionListener(new SelectionAdapter() {
			@Override public void widgetDefaultSelected(SelectionEvent e) {widgetSelected(e);}

			@Override public void widgetSelected(SelectionEvent e) {
				// Selection indices are table row indices, which equal positions in optionList and
				// itemList because the rows were added in that order.
				int[] indices=table.getSelectionIndices();
				for(int i=0;i<indices.length;i++){
					// The answer and the row text are updated together so the table keeps showing
					// what the option holds.
					optionList.get(indices[i]).answer=0;
					itemList.get(indices[i]).setText(1, "add,remove,get,getLength");
				}
			}
		});
		

		
		Button setInterfaceBForSelButton=new Button(container,SWT.NONE);
		setInterfaceBForSelButton.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,0,1,1, false, false,200,25));
		setInterfaceBForSelButton.setText("set Interface B for Selected items");
		
		setInterfaceBForSelButton.addSelectionListener(new SelectionAdapter() {
			@Override public void widgetDefaultSelected(SelectionEvent e) {widgetSelected(e);}

			@Override public void widgetSelected(SelectionEvent e) {
				int[] indices=table.getSelectionIndices();
				for(int i=0;i<indices.length;i++){
					optionList.get(indices[i]).answer=1;
					itemList.get(indices[i]).setText(1, "add,remove,get,getLength,isEmpty,clear");
				}
			}
		});
		
		
		setControl(container);
		// There is no check here: any mix of A and B answers is accepted.
		setPageComplete(true);
	}

}
