/*
 * Eclipse view that runs a pattern search on a background thread and shows either its progress or
 * its sorted results. setSearchOptions runs on the UI thread: it switches to progress mode, starts
 * a ComputationThread and then pumps UI events itself, refreshing the status labels each time the
 * one-second timer sets the notifier flag. The search receives the view, which offers synchronized
 * status and counter accessors and setResults. Cancel sets the status to END_OF_COMPUTATIONS. Once
 * update sees that status, the loop waits for the thread to die, fills the tree in sort order and
 * switches back to results mode.
 */
package norrevio.view;

import norrevio.core.Search;
import norrevio.core.SearchOptions;
import norrevio.core.datatypes.EvaluatedConfiguration;
import norrevio.wizards.WizardGenerator;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

public class SearchView extends ViewPart{
	
	/**
	 * Values of computationStatus; update maps the first three to task texts and treats
	 * END_OF_COMPUTATIONS as the signal to stop polling.
	 */
	public static final int START_OF_COMPUTATIONS=1;
	public static final int COUTING_CONFIGURATIONS=2;
	public static final int CHECKING_CONFIGURATIONS=3;
	public static final int END_OF_COMPUTATIONS=4;
	
	
	
	/**
	 * Outer one-column composite with the results container above the status container; changeMode
	 * keeps one of the two collapsed to zero size.
	 */
	private Composite container;
	private Composite container1; //results
	private Composite container2; //text
	
	private ViewContentProvider vCProvider;
	private TreeViewer treeViewer; 
	private Label taskLabel;
	private Label counterLabel;
	private Label timeLabel;
	/**
	 * Caption for the time estimate; it is shown or hidden together with timeLabel.
	 */
	private Label iLabel;
	/**
	 * Start of the current search in milliseconds, used by update to extrapolate the remaining
	 * time.
	 */
	private long startTime;
	/**
	 * Copied from the options; when false, the estimate labels are hidden and no estimate is
	 * computed.
	 */
	private boolean confCounting;
	private long configurationCounter;
	/**
	 * Expected total number of configurations, used with configurationCounter to estimate the
	 * remaining time.
	 */
	private long maxConfigurationCounter;
	private Timer timer;
	
	/**
	 * Read and written only through synchronized methods, so a write made on one thread is seen by
	 * reads on another.
	 */
	private int computationStatus = START_OF_COMPUTATIONS;
	
	
	/**
	 * Raised by the timer thread once per second and reset by the polling loop in
	 * setSearchOptions, both inside the view's monitor.
	 */
	public boolean notifier=false;
	/**
	 * Results waiting to be shown; setResults replaces the list, and setSearchOptions sorts it,
	 * shows it and clears it.
	 */
	private List<EvaluatedConfiguration> configurationsToAdd=new LinkedList<EvaluatedConfiguration>();


	/**
	 * Tree node wrapping one configuration, or null for the hidden root, with a parent link and an
	 * ordered child list.
	 */
	class TreeObject implements IAdaptable { 
		private List<TreeObject> children=new LinkedList<TreeObject>();
		private TreeObject parent;
		private Object dataObject;
		public TreeObject(EvaluatedConfiguration dataObject) { 
			this.dataObject=dataObject; 
		} 
		public Object getDataObject(){
			return dataObject;
		}
		/**
		 * The root holds null and so shows as an empty string.
		 */
		public String getName() { 
			if(dataObject==null)
				return "";
			return dataObject.toString(); 
		} 
		public void setParent(TreeObject parent) { 
			this.parent=parent; 
		} 
		public TreeObject getParent() { 
			return parent; 
		} 
		public String toString() { 
			return getName(); 
		} 
		@Override
		@SuppressWarnings("unchecked")
		public Object getAdapter(Class key) { return null; } 
		/**
		 * Adding a child also sets its parent, which the content provider's getParent relies on.
		 */
		public void addChild(TreeObject child) { 
			children.add(child); 
			child.setParent(this); 
		} 
		public void removeChild(TreeObject child) { 
			children.remove(child); 
			child.setParent(null); 
		} 
		/**
		 * Returns a fresh array, so callers cannot change the child list through it.
		 */
		public TreeObject[] getChildren() { 
			return children.toArray(new TreeObject[children.size()]); 
		} 
		public boolean hasChildren() {
			if(children.size()>0) 
				return true; 
			return false; 
		}
		public void addChildren(TreeObject[] children){
			if(children!=null&&children.length>0){
				for(int i=0;i<children.length;i++)
				{addChild(children[i]);
				}
			}
		}
		/**
		 * Clears the list only; the removed children keep their parent reference.
		 */
		public void removeAllChildren(){
			children.clear();
		}
		/**
		 * Valid only on nodes holding an EvaluatedConfiguration; the copy lets each child carry
		 * its own configurationPart without changing the parent's object.
		 */
		public EvaluatedConfiguration getCopyOfDataObject(){
			return ((EvaluatedConfiguration)dataObject).getCopy();
		}
	} 
	
	/**
	 * Feeds the TreeViewer from a hidden root node whose children are the top-level rows.
	 */
	class ViewContentProvider implements IStructuredContentProvider, ITreeContentProvider { 
		private TreeObject invisibleRoot; 
		public ViewContentProvider() {
			initialize(); 
		} 
		/**
		 * Each setInput, including the one at every search start, resizes the control to 300 by
		 * 200 and repaints it.
		 */
		public void inputChanged(Viewer v, Object oldInput, Object newInput) { 
			v.getControl().setSize(300,200);
			v.refresh();
			v.getControl().redraw();
		} 
		public void dispose() { 
		} 
		public Object[] getElements(Object parent) { 
			// The input "-1" stands for the hidden root; for any other input, getChildren returns
			// nodes only when it is a TreeObject.
			if (parent.equals("-1")) { 
				if (invisibleRoot==null) initialize(); 
				return getChildren(invisibleRoot); 
			} 
			return getChildren(parent); 
		} 
		public Object getParent(Object child) { 
			if (child instanceof TreeObject) { 
				return ((TreeObject)child).getParent(); 
			} 
			return null; 
		} 
		/**
		 * Both non-TreeObject parents and leaf nodes yield an empty array rather than null.
		 */
		public Object [] getChildren(Object parent) { 
			if (parent instanceof TreeObject) { 
				if(((TreeObject)parent).hasChildren())
					return ((TreeObject)parent).getChildren(); 
			} 
			return new Object[0]; 
		} 
		public boolean hasChildren(Object parent) { 
			if (parent instanceof TreeObject) 
				return ((TreeObject)parent).hasChildren(); 
			return false; 
		}
		/**
		 * Null nodes are ignored; any other node becomes a top-level row under the hidden root.
		 */
		public void addChild(TreeObject treeobject){
			if(treeobject==null)
				return;
			invisibleRoot.addChild(treeobject);
		}
		
		private void initialize() { 
			invisibleRoot = new TreeObject(null); 
		}
		
		public TreeObject getRoot(){
			return invisibleRoot;
		}
	} 

	/**
	 * Builds the results tree and the three-column status grid, collapses the grid so the view
	 * starts in results mode, and starts the polling timer.
	 */
	public void createPartControl(Composite parent) {
		
	
		//general grid container
		container = new Composite(parent,SWT.NONE);
		GridLayout containerLayout = new GridLayout();
		containerLayout.numColumns=1;
		containerLayout.horizontalSpacing=0;
		containerLayout.verticalSpacing=0;
		containerLayout.marginHeight=0;
		containerLayout.marginWidth=0;
		container.setLayout(containerLayout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		//results container
		container1 = new Composite(container, SWT.NONE);
		GridLayout layout1=new GridLayout();
		container1.setLayout(layout1);
		layout1.numColumns=1;
		layout1.horizontalSpacing=0;
		layout1.verticalSpacing=0;
		layout1.marginHeight=0;
		layout1.marginWidth=0;
		container1.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		  treeViewer = new TreeViewer(container1,SWT.V_SCROLL|SWT.SINGLE|SWT.H_SCROLL); 
		  vCProvider=new ViewContentProvider();
		  // The content provider is set before setInput, so the "-1" input reaches getElements.
		  treeViewer.setContentProvider(vCProvider);
		  treeViewer.setInput("-1"); 
		  treeViewer.getControl().setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.FILL,0,1,1,true,true,200,60));
		  
		  
		  //status container
		  container2 = new Composite(container, SWT.NONE);
		  GridLayout layout2=new GridLayout();
		  container2.setLayout(layout2);
		  layout2.numColumns=3;
		  layout2.horizontalSpacing=5;
		  layout2.verticalSpacing=2;
		  layout2.marginHeight=5;
		  layout2.marginWidth=5;
		  container2.setLayoutData(new GridData(GridData.FILL_BOTH));
		  
		  
		  
		  
		  // Grid rows: task caption with a two-column task label; counter caption, counter label
		  // and Cancel; time caption with a two-column time label.
		  Label taskCaptionLabel=new Label(container2,SWT.NONE);
		  taskCaptionLabel.setText("Current Task:");
		  taskCaptionLabel.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,0,1,1,false,false,130,15));
		  
		  taskLabel=new Label(container2,SWT.NONE);
		  taskLabel.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,0,2,1,true,false,250,15));
		  
		  Label counterCaptionLabel=new Label(container2,SWT.NONE);
		  counterCaptionLabel.setText("Configuration Counter:");
		  counterCaptionLabel.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,0,1,1,false,false,130,15));
		  
		  counterLabel=new Label(container2,SWT.NONE);
		  counterLabel.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,0,1,1,false,false,200,15));

		  Button cancelButton=new Button(container2,SWT.NONE);
		  cancelButton.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,0,1,1,false,false,150,25));
		  cancelButton.setText("Cancel");
		  // Cancel only changes the status; on its next tick the polling loop stops updating and
		  // waits for the search thread to end.
		  cancelButton.addSelectionListener(new SelectionAdapter() {
			  public void widgetSelected(SelectionEvent e){
				  setComputationStatus(END_OF_COMPUTATIONS);
			  }
		  });

		  
		  iLabel=new Label(container2,SWT.NONE);
		  iLabel.setText("Time Left(Estimation):");
		  iLabel.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,0,1,1,false,false,130,15));
		  
		  timeLabel=new Label(container2,SWT.NONE);
		  timeLabel.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.CENTER,0,2,1,true,false,200,15));
		  
		  
		  
		  // Zero-size layout data plus a zero size hide the status grid; changeMode later swaps
		  // this with the results container's data.
		  container2.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING, GridData.BEGINNING, 0, 1, 1, false, false, 0, 0));
		  container2.setSize(new Point(0,0));
		  // Changing the width by one gives the outer composite a new size; the modulo turns a
		  // width of Integer.MAX_VALUE into 0.
		  container.setSize((container.getSize().x+1)%Integer.MAX_VALUE,container.getSize().y);
		  container.redraw();
		  
		  
		  
		  
		  // Daemon timer, so it does not keep the JVM alive; it raises the notifier flag at once
		  // and then every 1000 ms, while all widget work stays on the UI thread.
		  timer=new Timer("Pattern Search Visualization Timer",true);
		  timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				updateNotifier();
				
			}
		}, 0, 1000);
		  
	}
	
	public void setFocus() {
		
	}
	
	/** The timer is created with the view's controls and ends with them. */
	public void dispose() {
		timer.cancel();
		super.dispose();
	}
	
	
	
	
	
	
	/**
	 * Switches between two modes for the view:
	 * 
	 *  search results mode: it shows the configuration results of the search
	 *  
	 *  progress mode: it shows the status of the running search
	 */
	
	public void changeMode(){
		// A zero-size results container means progress mode is showing, so this branch restores
		// the results and the else branch enters progress mode. Calls must therefore alternate, as
		// in setSearchOptions, which calls this once before and once after the search.
		if(container1.getSize().x==0&container1.getSize().y==0){
			// Layout data and size are copied from the visible container before it is collapsed;
			// reversing the order would copy the zero values.
			container1.setLayoutData(container2.getLayoutData());
			container1.setSize(container2.getSize());
			container2.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING, GridData.BEGINNING, 0, 1, 1, false, false, 0, 0));
			container2.setSize(new Point(0,0));
			
			container.setSize((container.getSize().x+1)%Integer.MAX_VALUE,container.getSize().y);
	        container.redraw();
	        
	        // The refresh lets the tree pick up the rows added while it was hidden.
	        treeViewer.collapseAll();
	        treeViewer.refresh();
		}else{
			container2.setLayoutData(container1.getLayoutData());
			container2.setSize(container1.getSize());
			container1.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING, GridData.BEGINNING, 0, 1, 1, false, false, 0, 0));
			container1.setSize(new Point(0,0));
			
			// Entering progress mode drops the previous results from the model.
			this.vCProvider.getRoot().removeAllChildren();
			
			container.setSize((container.getSize().x+1)%Integer.MAX_VALUE,container.getSize().y);
	        container.redraw();
		}
	}
	
	
	
	/**
	 * Setting the attributes for the search and then starting the searching thread.
	 * 
	 * While the thread is running, UI events are dispatched and, whenever the timer has set the
	 * notification (every 1 sec.), the update-function is called. Once the computation has ended,
	 * this waits in 100ms steps until the thread is finished.
	 * 
	 * At the end of the computations the results are sorted and added to the tree, and the view
	 * switches back to showing the results.
	 * 
	 * @param options	contains all configurations which are necessary for the search
	 */
	public void setSearchOptions(SearchOptions options){
		// Time estimates need the configuration count, so without counting, the estimate labels
		// stay hidden.
		confCounting=options.isConfigurationsContingEnabled();
		
		timeLabel.setVisible(confCounting);
		iLabel.setVisible(confCounting);
		timeLabel.setText("");
		
		treeViewer.setInput("-1");
		// Status and counter are reset before the switch, so the first tick shows "starting
		// computation" and 0.
		this.setComputationStatus(START_OF_COMPUTATIONS);
		this.setConfigurationCounter(0);
		changeMode();
		startTime=System.currentTimeMillis();
		
		// The thread starts itself in its constructor and is handed the current UI thread.
		Thread compThread=new ComputationThread(Thread.currentThread(),options,this);
		boolean notif;
		while(true){
			// readAndDispatch returns false when no UI event was waiting; only then is the flag
			// checked, so pending events are handled first.
			if(!container1.getDisplay().readAndDispatch()){
				notif=false;
				synchronized(this){
					notif=this.notifier;
				}
				// Without a timer tick, the loop goes straight back to dispatching events.
				if(!notif) continue;
				synchronized(this){
					notifier=false;
				}
				// update returns false only for END_OF_COMPUTATIONS, which leads to the wait, the
				// result handling and the return.
				if(this.update(getComputationStatus())==false){
					int counter=0;
					// Blocks the UI thread in 100 ms steps for as long as the search thread lives;
					// an exception during a step just starts the next one.
					while(compThread.isAlive()){
						try {
							// wait needs the view's monitor, and releases it while waiting.
							synchronized(this){
								this.wait(100);
							}
						} catch (Exception e) {
							continue;
						}
					}
					try{
						taskLabel.setText("sorting results");
						counterLabel.setText("---");
						timeLabel.setText("---");
						// Sorts by EvaluatedConfiguration's natural order, then shows at most
						// getMaximumConfigurationsToView entries: a limit of 50 with 200 results
						// adds the first 50, and a limit of 0 adds none.
						Collections.sort(configurationsToAdd);
						Iterator<EvaluatedConfiguration> iter=configurationsToAdd.iterator();
						counter = options.getMaximumConfigurationsToView();
						while(iter.hasNext()&&counter>0){
							addConfigurationToViewer(iter.next());
							counter--;
						}
						configurationsToAdd.clear();
						treeViewer.refresh();
					}catch(RuntimeException e){
						e.printStackTrace();
					}
					
					changeMode();
					return;
				}
			}
		}
		
	}


	/**
	 * Runs Search.findPatternInProject with the option values, this view and the UI thread.
	 */
	class ComputationThread extends Thread{
		private Thread mainThread;
		private SearchOptions options;
		private SearchView thisSearchView;

		public ComputationThread(Thread mainThread, SearchOptions options, SearchView thisSearchView){
			this.mainThread=mainThread;		
			this.options=options;
			this.thisSearchView=thisSearchView;
			// Because the thread starts in the constructor, creating the object is enough to
			// launch the search.
			this.start();	
		}

		public void run(){
			new Search().findPatternInProject(options.getProject(), options.getPackageFragment(), options.getPattern(),options.isConfigurationsContingEnabled(),
					options.getLowerTresholdForCorrectness(), thisSearchView,mainThread);

		}
		
	}
	
	/**
	 * Called by the timer task once per second.
	 */
	public synchronized void updateNotifier() {
		notifier=true;
	}
	public synchronized int getComputationStatus(){
		return this.computationStatus;
	}
	public synchronized void setComputationStatus(int newValue){
		this.computationStatus=newValue;
	}
	public synchronized void setConfigurationCounter(long newValue){
		this.configurationCounter=newValue;
	}
	public synchronized long getConfigurationCounter(){
		return configurationCounter;
	}
	public synchronized long getMaxConfigurationCounter(){
		return this.maxConfigurationCounter;
	}
	public synchronized void setMaxConfigurationCounter(long value){
		this.maxConfigurationCounter=value;
	}
	
	/**
	 * setSearchOptions reads this list only after the search thread has died.
	 */
	public void setResults(List<EvaluatedConfiguration> confList){
		configurationsToAdd=confList;
	}
	
	/**
	 * Sets the counter and reads the status within one lock hold.
	 */
	public synchronized int setConfCounterAndGetCompStatus(long counter){
		this.configurationCounter=counter;
		return this.computationStatus;
	}
	
	
	/**
	 * Adds one top-level row plus one child per entry of the configuration list, each child a copy
	 * with configurationPart set to its index; a configuration of size 3 gets children with parts
	 * 0, 1 and 2.
	 */
	private void addConfigurationToViewer(EvaluatedConfiguration econf){
		TreeObject tobj=new TreeObject(econf);
		vCProvider.addChild(tobj);
		for(int i=0;i<econf.configuration.size();i++){
			EvaluatedConfiguration econfcopy=tobj.getCopyOfDataObject();
			econfcopy.configurationPart=i;
			TreeObject childTObj=new TreeObject(econfcopy);
			tobj.addChild(childTObj);
		}
	}
	
	/**
	 * Returns false at once for END_OF_COMPUTATIONS without touching the labels; otherwise it
	 * refreshes the task text and counter and returns true.
	 */
	public boolean update(int status){
		if(status==END_OF_COMPUTATIONS)
			return false;
		switch(status){
			case START_OF_COMPUTATIONS:
				taskLabel.setText("starting computation");
				break;
			case COUTING_CONFIGURATIONS:
				taskLabel.setText("counting configurations which will be tested closer");
				break;
			case CHECKING_CONFIGURATIONS:
				taskLabel.setText("testing configurations");
				break;
			case END_OF_COMPUTATIONS:
				break;
		}
		
		counterLabel.setText(Long.toString(this.getConfigurationCounter()));
		
		
		// Remaining time is elapsed × max / current, minus elapsed: with 10,000 ms elapsed and 250
		// of 1,000 checked, 40,000 − 10,000 = 30,000 ms, shown as 30 sec. A counter of zero is
		// skipped because no rate is known yet.
		if(confCounting&&status==CHECKING_CONFIGURATIONS){
			long curCounter=this.getConfigurationCounter();
			if(curCounter!=0){
				long maxCounter=this.getMaxConfigurationCounter();
				double time=System.currentTimeMillis()-startTime;
				time=time*maxCounter/curCounter;
				time-=System.currentTimeMillis()-startTime;
				//calculating seconds
				time/=1000;
				//formatting
				timeLabel.setText(SearchView.getFormattedTime((int)time));
			}
		}
		
		// Only the status grid, which holds the labels, is redrawn.
		container2.redraw();
		return true;
	}
	
	/**
	 * Builds the text from seconds outward, adding minutes, hours and days only once a value
	 * reaches 60, 60 and 24 of the smaller unit; 3725 gives "1 hours, 2 min, 5 sec" and 45 gives
	 * "45 sec".
	 */
	public static String getFormattedTime(long time){
		String outputTime=time%60+" sec";
		if(time>=60){
			time/=60;
			outputTime=time%60+" min, "+outputTime;
			if(time>=60){
				time/=60;
				outputTime=time%24+" hours, "+outputTime;
				if(time>=24){
					time/=24;
					outputTime=time+" days, "+outputTime;
				}
			}
		}
		return outputTime;
	}

}
