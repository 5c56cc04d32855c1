/*
 * Builds a wizard page for renaming the parts of a design pattern. It shows two trees side by
 * side: the model view lists the pattern's objects and their members under their pattern names,
 * and the output view lists the names that will be generated. Selecting a model node loads its
 * current name into a text box, or its name list into a list widget. The add/apply button writes
 * the edited text back into the pattern's data objects, rebuilds the output tree from that changed
 * model, and relabels the edited model node. Both trees read shared nodes built by the page
 * itself.
 */
package norrevio.wizards;

import norrevio.core.XmlReader;
import norrevio.core.datatypes.HelpLabel;
import norrevio.core.datatypes.HighLevelList;
import norrevio.core.datatypes.InterfaceVariable;
import norrevio.core.datatypes.Method;
import norrevio.core.datatypes.ObjectElement;
import norrevio.core.datatypes.Pattern;
import norrevio.core.datatypes.Reference;
import norrevio.core.datatypes.UnspecifiedVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * The tree-building methods, the selection handler and the button handlers all share the page's
 * state: the pattern, the last selected model node, and the editor widgets.
 */
public class NamePage extends WizardPage
{
	//tree object types
	static final int MULTICLASS=1;//multiple classes,ktore su zobrazene pod jednym stromom - zalezi od specifikacie v patterne
	static final int NON_MULTICLASS=2;

	/**
	 * It is static, so every label provider on both trees shares it. The first provider
	 * constructed fills it, and later providers reuse it.
	 */
	private static Map<String, Image> iconMap;//cache pre iconky,aby sa nemuseli znova a znova vytvarat

	private Pattern pattern;
	private TreeObject selectedTreeObject;//objekt v strome,ktory je naposledy zvoleny,pouziva sa na pridavanie textu z textboxu do modelu
	private TreeViewer mainTViewer;//strom prazneho patternu
	private TreeViewer previewTViewer;//strom patternu s automaticky navrhnutym mennym modelom
	private	Text text;
	private ViewContentProvider mainVCProvider;
	private ViewContentProvider previewVCProvider;
	private Button addsetButton;
	private Button clearSelButton;
	private Button clearAllButton;
	private List list;

	/**
	 * Rebuilds the model tree under the given root. Help-label nodes come first, then one subtree
	 * per object that has no parent in the pattern. Each descendant is nested under its parent.
	 */
	private void updateMainTViewer(TreeObject invisibleRoot)
	{
		invisibleRoot.removeAllChildren();//vymazanie starych stromov
		java.util.List<ObjectElement> objList=pattern.getAllObjects();

		Iterator<HelpLabel> iterHL=pattern.helpLabels.iterator();//pridanie TO s help labelmi
		while(iterHL.hasNext())
		{
			HelpLabel curhlabel=iterHL.next();
			invisibleRoot.addChild(new TreeObject(curhlabel.name,TreeObject.HELP_LIST,curhlabel));
		}

		// Each call to addTreeObjectToMainTViewer removes at least the object it is given, so the
		// list shrinks and the loop ends. The scan needs at least one remaining object with no
		// parent in the pattern.
		while(objList.size()>0)
		{
			int i=0;
			while(objList.get(i).haveParentInPattern(pattern))i++;//nasiel som objekt,ktory nema ziadneho parenta v triedach v patterne

			addTreeObjectToMainTViewer(invisibleRoot,objList,objList.get(i));
		}
		// refresh(false) reloads the structure without updating labels of existing items.
		// expandAll then opens every level.
		mainTViewer.refresh(false);
		mainTViewer.expandAll();
	}

	/**
	 * Adds obj and, recursively, its child objects under parent. Each object is removed from
	 * objList as it is placed, and the method returns at once if the object is no longer there. So
	 * an object reached through a second parent, or already placed by a sibling's recursion,
	 * appears only once.
	 */
	private void addTreeObjectToMainTViewer(TreeObject parent,java.util.List<ObjectElement> objList,ObjectElement obj)
	{
		//odstranim triedu,ktoru pridavam(rekurzia nastane opatovne volanie metody na iny objekt alebo na uroven hlbsie v strome na isty objekt
		if(!objList.remove(obj))return;

		TreeObject classTO;
		// Interface takes priority over isOneObject. Anything that is neither is shown as a
		// MULTICLASS node, which the selection handler edits as a list of output names.
		int objectType;
		//pridanie zakladnej info o objekte do TO
		if(obj.isInterface)objectType=TreeObject.INTERFACE;
			else if(obj.isOneObject)objectType=TreeObject.CLASS;
				else objectType=TreeObject.MULTICLASS;

		// The label, when present, is shown in parentheses; for example name "Shape" with label
		// "A" is shown as "Shape (A)". The add/apply button's handler
		// in createControl rebuilds the node text in the same form.
		classTO=new TreeObject(obj.name+(obj.label!=null?" ("+obj.label+")":""),objectType,obj);

		//troska metainformacii objektu,ktore mu pridavam do TO s nazvom ObjectElement (priklady su hlavne z Java objektov)
		parent.addChild(classTO);
		// An implemented-interface node carries the interface's ObjectElement only when the
		// pattern defines that name as an interface; otherwise its data is null. The selection
		// handler hides the editors for this node type either way.
		Iterator<String> iterINames=obj.namesOfImplementedInterfaces.iterator();
		while(iterINames.hasNext())
		{
			String tmpIName=iterINames.next();
			ObjectElement foundInterface=pattern.findObjectByName(tmpIName);

			if((foundInterface==null)||(!foundInterface.isInterface))
				classTO.addChild(new TreeObject(tmpIName,TreeObject.INTERFACE_IMPLEMENTED,null));
			else classTO.addChild(new TreeObject(tmpIName,TreeObject.INTERFACE_IMPLEMENTED,foundInterface));
		}
		Iterator<InterfaceVariable> iterIVar=obj.interfaceVariables.iterator();
		while(iterIVar.hasNext())
		{
			InterfaceVariable tmpIVar=iterIVar.next();
			classTO.addChild(new TreeObject(tmpIVar.name,TreeObject.IVAR,tmpIVar));
		}
		Iterator<HighLevelList> iterHLL=obj.highLevelLists.iterator();
		while(iterHLL.hasNext())
		{
			HighLevelList tmpHLL=iterHLL.next();
			classTO.addChild(new TreeObject(tmpHLL.outputName,TreeObject.HLLIST,tmpHLL));
		}
		Iterator<UnspecifiedVariable> iterUV=obj.unspecifiedvariables.iterator();
		while(iterUV.hasNext())
		{
			UnspecifiedVariable tmpUVAR=iterUV.next();
			classTO.addChild(new TreeObject(tmpUVAR.name,TreeObject.UVAR,tmpUVAR));
		}
		Iterator<Reference> iterR=obj.references.iterator();
		while(iterR.hasNext())
		{
			Reference tmpR=iterR.next();
			classTO.addChild(new TreeObject(tmpR.name,TreeObject.REFERENCE,tmpR));
		}
		// Members are added in a fixed order: interfaces, interface variables, high-level lists,
		// unspecified variables, references, then methods. Tree order follows the model's list
		// order within each group.
		Iterator<Method> iterM=obj.methods.iterator();
		while(iterM.hasNext())
		{
			Method tmpM=iterM.next();
			// A constructor node is named after the class and has null data. The add/apply handler
			// returns immediately for nodes with null data.
			if(tmpM.isConstructor)//teraz neviem ci vsetky construktory z weba budu mat rovnake nazvy
			{
				classTO.addChild(new TreeObject(obj.name,TreeObject.METHOD_CONSTRUCTOR,null));
				continue;
			}
			// A method that overrides another method of the pattern gets METHOD_OVERRIDE and its
			// own icon. The label suffix matches the one rebuilt by the add/apply handler.
			classTO.addChild(new TreeObject(tmpM.name+(tmpM.label!=null?" ("+tmpM.label+")":""),
				obj.getMethodOverridedByGivenMethod(pattern, tmpM)==null?TreeObject.METHOD:TreeObject.METHOD_OVERRIDE,tmpM));
		}

		//spracovanie detskych objektov pre daneho parenta
		java.util.List<ObjectElement> children=new ArrayList<ObjectElement>();
		// Children are gathered into a separate list before recursing, because each recursive call
		// removes entries from objList. Indexing objList while it shrinks would skip entries.
		for(int i=0;i<objList.size();i++)
		{
			if(objList.get(i).isGivenObjectElementParent(obj))children.add(objList.get(i));
		}
		Iterator<ObjectElement> iterChildren=children.iterator();
		while(iterChildren.hasNext())addTreeObjectToMainTViewer(classTO,objList,iterChildren.next());
	}

	/**
	 * Rebuilds the output view from current output names. Client objects come before non-client
	 * ones. There is one top-level node per output name of each object, so an object with three
	 * output names appears three times with the same members.
	 */
	private void updatePreviewTViewer(TreeObject invisibleRoot)
	{
		// Label-dependent output names must be recomputed before reading outputNames below.
		// Otherwise the preview would show names from before the latest edit.
		XmlReader.updateOfLabelDependantOutpuNames(pattern.getAllObjects(), pattern, true);//update output names of objects with labels	
		invisibleRoot.removeAllChildren();//vymazanie starych stromov

		for(int i=0;i<2;i++)//for the two sections (client and non client objects) of pattern
		{
			java.util.List<ObjectElement> objList;
			if(i==0)objList=pattern.clientobjects;
				else objList=pattern.nonclientobjects;
		
			Iterator<ObjectElement> iterO=objList.iterator();
			while(iterO.hasNext())
			{
				ObjectElement tmpOE=iterO.next();
				Iterator<String> iterCNames=tmpOE.outputNames.iterator();
				while(iterCNames.hasNext())
				{
					// The output tree has no MULTICLASS nodes. Each output name of a multi-class
					// object becomes a separate plain class node.
					TreeObject classTO=new TreeObject(iterCNames.next(),tmpOE.isInterface?TreeObject.INTERFACE:TreeObject.CLASS,tmpOE);
					invisibleRoot.addChild(classTO);

					//metainfo to tohto objektu
					Iterator<String> iterINames=tmpOE.namesOfImplementedInterfaces.iterator();
					// For each implemented name that resolves to a pattern interface, every method
					// of that interface is shown by its first output name with an "(interface
					// override)" suffix. Names that do not resolve add nothing.
					while(iterINames.hasNext())
					{
						String curIName=iterINames.next();
						ObjectElement foundInterface=pattern.findObjectByName(curIName);
						if((foundInterface!=null)&&(foundInterface.isInterface))
						{
							Iterator<Method> iterM=foundInterface.methods.iterator();
							while(iterM.hasNext())
							{
								Method tmpMethod=iterM.next();
								classTO.addChild(new TreeObject(tmpMethod.outputNames.get(0)+" (interface override)",TreeObject.METHOD,tmpMethod));
							}
						}
					}

					Iterator<InterfaceVariable> iterIV=tmpOE.interfaceVariables.iterator();
					while(iterIV.hasNext())
					{
						InterfaceVariable tmpIVAR=iterIV.next();
						classTO.addChild(new TreeObject(tmpIVAR.outputName,TreeObject.IVAR,tmpIVAR));
					}

					Iterator<HighLevelList> iterHLL=tmpOE.highLevelLists.iterator();
					while(iterHLL.hasNext())
					{
						HighLevelList tmpHLL=iterHLL.next();
						// A high-level list shows its element type, for example "shapes (Shape
						// array)".
						classTO.addChild(new TreeObject(tmpHLL.outputName+" ("+tmpHLL.ObjectType+" array)",TreeObject.HLLIST,tmpHLL));
					}

					Iterator<UnspecifiedVariable> iterUV=tmpOE.unspecifiedvariables.iterator();
					while(iterUV.hasNext())
					{
						UnspecifiedVariable tmpUVAR=iterUV.next();
						classTO.addChild(new TreeObject(tmpUVAR.outputName,TreeObject.UVAR,tmpUVAR));
					}

					Iterator<Reference> iterR=tmpOE.references.iterator();
					while(iterR.hasNext())
					{
						Reference tmpR=iterR.next();
						classTO.addChild(new TreeObject(tmpR.outputName,TreeObject.REFERENCE,tmpR));
					}

					Iterator<Method> iterM=tmpOE.methods.iterator();
					while(iterM.hasNext())
					{
						Method tmpM=iterM.next();
						if(tmpM.isConstructor)
						{
							// The constructor takes the name of the current output class node, so
							// it follows each output name of a multi-class object.
							classTO.addChild(new TreeObject(classTO.getName(),TreeObject.METHOD_CONSTRUCTOR,null));
							continue;
						}
						// A method with several output names produces one node per name under the
						// same class node.
						Iterator<String> iterMNames=tmpM.outputNames.iterator();
						while(iterMNames.hasNext())
						{
							classTO.addChild(new TreeObject(iterMNames.next(),TreeObject.METHOD,tmpM));
						}
					}
				}
			}
		}
		previewTViewer.refresh(false);
		// If expanding the output tree raises an SWTError, the stack trace is printed and the
		// whole process exits with status 1.
		try
		{
			previewTViewer.expandAll();
		}catch(SWTError e)
		{
			System.out.println("aha exception");
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * A node in either tree, holding a display name, a type code that picks its icon and editing
	 * behaviour, and the model object it edits. The enclosing page reads and writes its private
	 * fields directly, for example to relabel a node after a rename.
	 */
	class TreeObject implements IAdaptable
	{
		//aby sa v nazve objektu nemuselo pocitat na konci aj pocet jednoduchsie rozlisujem typ objektu
		static final int CLASS=1;
		static final int METHOD=3;
		static final int REFERENCE=5;
		static final int UVAR=7;
		static final int HLLIST=9;
		static final int INTERFACE=11;
		static final int MULTICLASS =13;//class,ktory sa vyskytuje v patterne pod nejakym iny nazvom
										//(vo visio view strome);ulozeny je rovnako ako NON_MULTICLASS
		static final int IVAR=15;//interface variable
		static final int INTERFACE_IMPLEMENTED=17;
		static final int METHOD_OVERRIDE=18;
		static final int METHOD_CONSTRUCTOR=20;
		/**
		 * Stands for a help label itself. Its data object is a HelpLabel, and the editor treats it
		 * as a list or a single name depending on isList.
		 */
		static final int HELP_LIST=22;//type for TO/help list itself

		private ArrayList<TreeObject> children;//objekty v strome
		private String name;//nazov prvku,ktory sa zobrazuje v strome
		private TreeObject parent;//parent objekt
		private int objectType;//typ objektu
		/**
		 * Set to null for constructor nodes, unresolved implemented interfaces and invisible
		 * roots. The add/apply handler ignores such nodes, and the data-object search skips them.
		 */
		private Object dataObject;//ObjectElement pre TO

		public TreeObject(String name,int objectType,Object dataObject)
		{
			this.name=name;
			this.objectType=objectType;
			children=new ArrayList<TreeObject>();
			this.dataObject=dataObject;
		}
		public Object getDataObject()
		{
			return dataObject;
		}
		public String getName()
		{
			return name;
		}
		public void setParent(TreeObject parent)
		{
			this.parent = parent;
		}
		public TreeObject getParent()
		{
			return parent;
		}
		public String toString()
		{
			return getName();
		}
		/**
		 * It returns null for every key, so no adapter is offered.
		 */
		@SuppressWarnings("unchecked")
		public Object getAdapter(Class key)
		{
			return null;
		}
		/**
		 * Sets the back-reference used by getParent. getMethodsConnectedToGivenMethodWithOverride
		 * relies on it to reach a method's owning class.
		 */
		public void addChild(TreeObject child)
		{
			children.add(child);
			child.setParent(this);
		}
		public void removeChild(TreeObject child)
		{		
			children.remove(child);
			child.setParent(null);
		}
		/**
		 * Returns a new array, so callers that iterate it are unaffected by later changes to the
		 * child list.
		 */
		public TreeObject[] getChildren()
		{
			return children.toArray(new TreeObject[children.size()]);
		}
		public boolean hasChildren()
		{
			if(children.size()>0)return true;
			return false;
		}
		public void addChildren(TreeObject[] children)
		{
			if(children!=null&&(children.length>0))
			{
				for(int i=0;i<children.length;i++)
				{
					addChild(children[i]);
				}
			}
		}
		/**
		 * Only the child list is cleared. The removed children keep their parent reference.
		 */
		public void removeAllChildren()
		{
			children.clear();
		}
	}

	/**
	 * Serves the two trees from an invisible root node that is never displayed. The viewer input
	 * is the string "-1", which stands for that root.
	 */
	class ViewContentProvider implements IStructuredContentProvider,ITreeContentProvider
	{
		private TreeObject invisibleRoot;//neviditelny koren celeho stromu

		public ViewContentProvider()
		{
			initialize();
		}

		/**
		 * Runs when setInput is called. It fixes the control at 300 by 200 pixels, then refreshes
		 * and redraws it.
		 */
		public void inputChanged(Viewer v, Object oldInput, Object newInput)
		{
			v.getControl().setSize(300,200);
			v.refresh();
			v.getControl().redraw();
		}

		public void dispose()
		{}

		/**
		 * For the "-1" input it returns the root's children, recreating the root if needed. For
		 * any other parent it returns that node's children.
		 */
		public Object[] getElements(Object parent)
		{
			if(parent.equals("-1"))
			{
				if(invisibleRoot==null)initialize();
				return getChildren(invisibleRoot);
			}
			return getChildren(parent);
		}

		public Object getParent(Object child)
		{
			if(child instanceof TreeObject)
			{
				return ((TreeObject)child).getParent();
			}
			return null;
		}

		public Object[] getChildren(Object parent)
		{
			if(parent instanceof TreeObject)
			{
				if (((TreeObject)parent).hasChildren())return ((TreeObject)parent).getChildren();
			}
			return new Object[0];
		}

		public boolean hasChildren(Object parent)
		{
			if(parent instanceof TreeObject)
			return ((TreeObject)parent).hasChildren();
			return false;
		}

		/**
		 * The node gets type 0 and null data, so the label provider falls back to the class icon.
		 */
		public void addChild(String name)
		{
			invisibleRoot.addChild(new TreeObject(name,0,null));
		}
		public void addChild(TreeObject treeobject)
		{
			if(treeobject==null)return;
			invisibleRoot.addChild(treeobject);
		}
		/**
		 * The root is typed CLASS with an empty name and null data, so data-object searches never
		 * match it.
		 */
		private void initialize()
		{
			invisibleRoot=new TreeObject("",TreeObject.CLASS,null);
		}
		public TreeObject getRoot()
		{
			return invisibleRoot;
		}
		/**
		 * Depth-first, pre-order search matched with equals. It returns the first match, or null
		 * if no node carries dataObject.
		 */
		private TreeObject getTreeObjectWithGivenDataObjectInTreeWithRoot(Object dataObject,TreeObject root)
		{
			if((root.dataObject!=null)&&root.dataObject.equals(dataObject))return root;
			TreeObject[] children=root.getChildren();
			for(int i=0;i<children.length;i++)
			{
				TreeObject result=getTreeObjectWithGivenDataObjectInTreeWithRoot(dataObject,children[i]);
				if(result!=null)return result;
			}
			return null;
		}
		/**
		 * Used with the model-tree provider to find the node that shows a given Method. Renamed
		 * nodes can then be relabelled and their owning class found.
		 */
		public TreeObject getTreeObjectWithGivenDataObject(Object dataObject)
		{
			return getTreeObjectWithGivenDataObjectInTreeWithRoot(dataObject,invisibleRoot);
		}
	}
	/**
	 * Labels come from TreeObject.toString, which is the node name. Icons come from the shared
	 * iconMap according to the node's type code.
	 */
	class ViewLabelProvider extends LabelProvider
	{

		/**
		 * Only the first provider constructed loads the icon files. Both trees' providers then
		 * share the same Image objects.
		 */
		ViewLabelProvider()
		{
			if(iconMap==null)createIconMap();
		}
		private void createIconMap()
		{
			iconMap=new HashMap<String,Image>();
			iconMap.put("class.ico",WizardGenerator.getIconImageFromFile("class.ico"));
			iconMap.put("method.ico",WizardGenerator.getIconImageFromFile("method.ico"));
			iconMap.put("reference.ico",WizardGenerator.getIconImageFromFile("reference.ico"));
			iconMap.put("uvar.ico",WizardGenerator.getIconImageFromFile("uvar.ico"));
			iconMap.put("hllist.ico",WizardGenerator.getIconImageFromFile("hllist.ico"));
			iconMap.put("interface.ico",WizardGenerator.getIconImageFromFile("interface.ico"));
			iconMap.put("multiclass.ico",WizardGenerator.getIconImageFromFile("multiclass.ico"));
			iconMap.put("ivar.ico",WizardGenerator.getIconImageFromFile("ivar.ico"));
			iconMap.put("method_override.ico",WizardGenerator.getIconImageFromFile("method_override.ico"));
			iconMap.put("method_constructor.ico",WizardGenerator.getIconImageFromFile("method_constructor.ico"));
			iconMap.put("help_list.ico",WizardGenerator.getIconImageFromFile("help_list.ico"));
		}
		public String getText(Object obj)
		{
			return obj.toString();
		}
		/**
		 * Implemented interfaces use the interface icon. Unknown types, including 0, fall back to
		 * the class icon.
		 */
		public Image getImage(Object obj)
		{
			if(!(obj instanceof TreeObject))
			{
				System.out.println("Pokus dostat image v treeview pre objekt,ktory nie je TreeObject.");
				return null;
			}
			String filename;
			switch(((TreeObject) obj).objectType)
			{
				case TreeObject.CLASS:filename="class.ico";break;
				case TreeObject.METHOD:filename="method.ico";break;
				case TreeObject.REFERENCE:filename="reference.ico";break;
				case TreeObject.UVAR:filename="uvar.ico";break;
				case TreeObject.HLLIST:filename="hllist.ico";break;
				case TreeObject.INTERFACE_IMPLEMENTED: case TreeObject.INTERFACE:
					filename="interface.ico";break;
				case TreeObject.MULTICLASS:filename="multiclass.ico";break;
				case TreeObject.IVAR:filename="ivar.ico";break;
				case TreeObject.METHOD_OVERRIDE:filename="method_override.ico";break;
				case TreeObject.METHOD_CONSTRUCTOR:filename="method_constructor.ico";break;
				case TreeObject.HELP_LIST:filename="help_list.ico";break;
				default:filename="class.ico";break;
			}
			return iconMap.get(filename);
		}
	}
	//----------------------------------------------------------------------------------------------------------------

	public NamePage(ISelection selection,Pattern pattern)
	{
		// The selection argument is not stored. Only the pattern is kept, and every edit on this
		// page mutates it.
		super("Name Page");
		setTitle("Renaming of design pattern components.");
		setDescription("Create new or rename old classes,methods,variables,...");
		this.pattern=pattern;
	}
	/**
	 * Builds the page on a four-column grid: two labels, two trees, then the text box, button,
	 * list and clear button below. The selection listener is attached before the text, button and
	 * list exist, which only works because it runs on later user clicks. The output tree must be
	 * filled after the model tree has been built.
	 */
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent,SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Four columns let each tree span two, with the text box and button sharing the first half
		// of the next row.
		layout.numColumns=4;

		//labels nad stromami
		Label mainlabel=new Label(container, SWT.NONE);
		mainlabel.setText("Model view");
		mainlabel.setLayoutData(WizardGenerator.getGridDataObject(GridData.CENTER,GridData.BEGINNING,SWT.NONE,2,1,true,true,100,15));
		Label previewlabel=new Label(container,SWT.NONE);
		previewlabel.setText("Output view");
		previewlabel.setLayoutData(WizardGenerator.getGridDataObject(GridData.CENTER,GridData.BEGINNING,SWT.NONE,2,1,true,true,100,20));

		//strom so vzorom (model view)
		mainTViewer=new TreeViewer(container,SWT.H_SCROLL|SWT.V_SCROLL|SWT.SINGLE);
		mainVCProvider=new ViewContentProvider();
		mainTViewer.setContentProvider(mainVCProvider);
		mainTViewer.setLabelProvider(new ViewLabelProvider());
		// The "-1" input makes the content provider serve its own invisible root.
		mainTViewer.setInput("-1");
		mainTViewer.addOpenListener(new IOpenListener()
		{
			public void open(OpenEvent event)
			{
				mainTViewer.refresh(false);
			}
		});
		// A post-selection listener fires after the selection settles. It loads the chosen node's
		// current name or names into the editors and shows only the editors that node type allows.
		mainTViewer.addPostSelectionChangedListener(new ISelectionChangedListener()
		{
			@SuppressWarnings("unchecked")
			public void selectionChanged(SelectionChangedEvent event)
			{
				if(event.getSelection() instanceof TreeSelection)
				{
					TreeSelection tsel=(TreeSelection)event.getSelection();
					if(tsel.getFirstElement() instanceof TreeObject)
					{
						TreeObject tobj=(TreeObject)tsel.getFirstElement();
						// For a multi-class object, every output name fills the list, and the
						// first fills the text box. Pressing "add" then appends a new name.
						// Clear-selection starts disabled until a list entry is picked.
						if(tobj.objectType==TreeObject.MULTICLASS)
						{
							list.removeAll();
							selectedTreeObject=tobj;

							java.util.List<String> out=((ObjectElement)selectedTreeObject.dataObject).outputNames;
							Iterator<String> iter=out.iterator();
							while(iter.hasNext())list.add(iter.next());

							addsetButton.setText("add");
							text.setText(((ObjectElement)tobj.dataObject).outputNames.get(0));
							text.setVisible(true);
							addsetButton.setVisible(true);
							list.setVisible(true);
							clearSelButton.setVisible(true);
							clearSelButton.setEnabled(false);
						}
						else if ((tobj.objectType == TreeObject.INTERFACE_IMPLEMENTED)||(tobj.objectType == TreeObject.METHOD_CONSTRUCTOR))
						{
							// selectedTreeObject still refers to the previously chosen node here,
							// but with the editors hidden it cannot be applied.
							text.setVisible(false);
							addsetButton.setVisible(false);
							list.setVisible(false);
							clearSelButton.setVisible(false);
						}
						else if (tobj.objectType == TreeObject.HELP_LIST)
						{
							// When isList is true, the list shows all output names and "add"
							// appends. Otherwise the first name is edited in place with "apply".
							selectedTreeObject=tobj;
							HelpLabel hlabel=(HelpLabel)tobj.dataObject;
							if(hlabel.isList)//drzim sa jedneho prestoho modelu,ze help list ma vzdy isList na true
							{
								addsetButton.setText("add");
								list.removeAll();

								Iterator<String> iterN=hlabel.outputNames.iterator();
								while(iterN.hasNext())list.add(iterN.next());
								text.setText(hlabel.outputNames.get(0));
							}
							else
							{
								addsetButton.setText("apply");
								text.setText(hlabel.outputNames.get(0));
							}
							text.setVisible(true);
							addsetButton.setVisible(true);
							list.setVisible(hlabel.isList);
							clearSelButton.setVisible(hlabel.isList);
						}
						else
						{
							// Any other node is edited as a single name. Its current output name
							// goes in the text box. For a method or object whose name contains
							// labels, XmlReader.hasLabels selects the raw name instead, so the
							// labels themselves are what the user edits.
							selectedTreeObject=tobj;
							addsetButton.setText("apply");
							if(selectedTreeObject.dataObject instanceof InterfaceVariable)
									text.setText(((InterfaceVariable)selectedTreeObject.dataObject).outputName);
							if(selectedTreeObject.dataObject instanceof HighLevelList)
									text.setText(((HighLevelList)selectedTreeObject.dataObject).outputName);
							if(selectedTreeObject.dataObject instanceof Reference)
									text.setText(((Reference)selectedTreeObject.dataObject).outputName);
							if(selectedTreeObject.dataObject instanceof UnspecifiedVariable)
									text.setText(((UnspecifiedVariable)selectedTreeObject.dataObject).outputName);
							if(selectedTreeObject.dataObject instanceof Method)
							{
								// The same raw-name choice is used by the add/apply handler, which
								// renames the method itself instead of its output names in that
								// case.
								if(XmlReader.hasLabels(((Method)selectedTreeObject.dataObject).name))//aby sa zobrazoval v nazve len nazov metody
																									//a nie aj zoznam help labelov
									text.setText(((Method)selectedTreeObject.dataObject).name);
								else text.setText(((Method)selectedTreeObject.dataObject).outputNames.get(0));
							}
							if(selectedTreeObject.dataObject instanceof ObjectElement)
							{
								if(XmlReader.hasLabels(((ObjectElement)selectedTreeObject.dataObject).name))//aby sa zobrazoval v nazve len nazov metody
																									//a nie aj zoznam help labelov
									text.setText(((ObjectElement)selectedTreeObject.dataObject).name);
								else text.setText(((ObjectElement)selectedTreeObject.dataObject).outputNames.get(0));
							}

							//nastavi viditelnost textboxu a tlacidla podla toho ci objekt,ktory je v TO obsahuje v mene
							//help reference,ktore by sa menili dynamicky podla nastaveni ostatnych names of help labels
							//v celernom modeli
							boolean enabletext=!hasHelpLabelsInName(selectedTreeObject.dataObject);
							// Names that reference help labels are derived from other labels, so
							// the text box and button are hidden for them.
							text.setVisible(enabletext);
							addsetButton.setVisible(enabletext);
							list.setVisible(false);
							clearSelButton.setVisible(false);
						}
					}
					else text.setText("selection error");
				}
				else text.setText("selection error");
				// refresh(false) updates structure only. Renamed node labels are pushed separately
				// with update.
				mainTViewer.refresh(false);
			}
		});
		mainTViewer.getControl().setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.BEGINNING,SWT.NONE,2,1,true,true,300,400));
		// This must run after mainVCProvider is set. The add/apply handler and the override search
		// later look nodes up through this tree.
		updateMainTViewer(mainVCProvider.getRoot());

		//strom s mennym modelom (output view)
		previewTViewer=new TreeViewer(container,SWT.H_SCROLL|SWT.V_SCROLL|SWT.SINGLE);
		previewVCProvider=new ViewContentProvider();
		previewTViewer.setContentProvider(previewVCProvider);
		previewTViewer.setLabelProvider(new ViewLabelProvider());
		previewTViewer.setInput("-1");
		previewTViewer.getControl().setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.BEGINNING,SWT.NONE,2,1,true,true,300,400));
		// The output tree is built only after the model tree, from the names already in the
		// pattern.
		updatePreviewTViewer(previewVCProvider.getRoot());

		//komponenty pre editaciu textu
		text=new Text(container,SWT.BORDER|SWT.SINGLE);
		text.setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.CENTER,SWT.NONE,1,1,true,false,100,15));
		text.setVisible(false);
		addsetButton=new Button(container,SWT.NONE);
		addsetButton.setLayoutData(WizardGenerator.getGridDataObject(GridData.BEGINNING,GridData.BEGINNING,SWT.NONE,1,1,false,false,100,25));
		addsetButton.setVisible(false);
		// Writes the text box back into the model object of the last selected node. It then
		// rebuilds the output tree and relabels that node. An add is rejected without any refresh
		// when its name already exists, as is a rename that would change label usage.
		addsetButton.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				// Nothing is selected before the first tree click, and constructor nodes carry no
				// data.
				if(selectedTreeObject==null)return;
				if(selectedTreeObject.dataObject==null)return;//pre constructory
				if(selectedTreeObject.dataObject instanceof HelpLabel)//hellist
				{
					HelpLabel curHLabel=(HelpLabel)selectedTreeObject.dataObject;
					if(curHLabel.isList)//drzim sa jedneho prestoho modelu,ze help list ma vzdy isList na true
					{
						// A repeated name is not added again. The text box is reset to the first
						// name instead, which keeps the list free of duplicates that clear
						// selection would otherwise remove by value.
						if(curHLabel.outputNames.contains(text.getText()))//si uz pridal
						{
							text.setText(curHLabel.outputNames.get(0));
						}
						else
						{
							curHLabel.outputNames.add(text.getText());
							list.add(text.getText());
						}
					}
					else
					{
						// A non-list help label keeps its name at index 0, adding it first if the
						// list is empty.
						if(curHLabel.outputNames.size()==0)curHLabel.outputNames.add(text.getText());
							else curHLabel.outputNames.set(0,text.getText());						
					}
				}
				else if(selectedTreeObject.dataObject instanceof InterfaceVariable)//ivar
				{
					((InterfaceVariable)selectedTreeObject.dataObject).outputName=text.getText();
				}
				else if(selectedTreeObject.dataObject instanceof HighLevelList)//hllist
				{
					((HighLevelList)selectedTreeObject.dataObject).outputName=text.getText();
				}
				else if(selectedTreeObject.dataObject instanceof Reference)//ref
				{
					((Reference)selectedTreeObject.dataObject).outputName=text.getText();
				}
				else if(selectedTreeObject.dataObject instanceof UnspecifiedVariable)//uvar
				{
					((UnspecifiedVariable)selectedTreeObject.dataObject).outputName=text.getText();
				}
				else if(selectedTreeObject.dataObject instanceof Method)//method
				{
					// Without labels, the rename replaces the output names of this method and of
					// every method linked to it by overriding. For example, renaming B.m where A.m
					// is overridden by B.m and C.m overrides B.m sets all three. They all receive
					// the same list instance.
					if(!(XmlReader.hasLabels(((Method)selectedTreeObject.dataObject).name)))
					{
						java.util.List<String> tmpList=new ArrayList<String>();
						tmpList.add(text.getText());

						((Method)selectedTreeObject.dataObject).outputNames=tmpList;
						Method method=(Method)selectedTreeObject.dataObject;

						Set<Method> methodPool=getMethodsConnectedToGivenMethodWithOverride(method);

						Iterator<Method> iterM2=methodPool.iterator();
						while(iterM2.hasNext())iterM2.next().outputNames=tmpList;
					}
					else
					{
						//this will stop dynamic help label change after changing name of method that has
						//help references in its name
						if(!XmlReader.identicalLabelUsage(((Method)selectedTreeObject.dataObject).name, text.getText()))
						{
							//in this case method has help label and old label usage is not identical to new
							//one,so reject the change
							text.setText(((Method)selectedTreeObject.dataObject).name);
							return;
						}
						// With identical label usage, the method's own name changes instead of its
						// output names. Every linked method is renamed the same way, and each
						// one's model node is relabelled with its own label suffix.
						Method method=(Method)selectedTreeObject.dataObject;
						Set<Method> methodPool=getMethodsConnectedToGivenMethodWithOverride(method);

						((Method)selectedTreeObject.dataObject).name=text.getText();
						selectedTreeObject.name=text.getText()+(method.label!=null?" ("+method.label+")":"");

						Iterator<Method> iterM=methodPool.iterator();
						java.util.List<TreeObject> tobjs=new ArrayList<TreeObject>();
						while(iterM.hasNext())
						{
							Method curMethod=iterM.next();
							curMethod.name=text.getText();
							TreeObject curTO=mainVCProvider.getTreeObjectWithGivenDataObject(curMethod);
							if(curTO!=null)
							{
								tobjs.add(curTO);
								curTO.name=text.getText()+(curMethod.label!=null?" ("+curMethod.label+")":"");
							}
						}
						if(!tobjs.isEmpty())
						{
							// The update call with the "name" property relabels the linked nodes
							// in place without rebuilding the model tree.
							mainTViewer.update(tobjs.toArray(new TreeObject[0]),new String[]{"name"});
						}
					}
				}
				else if(selectedTreeObject.dataObject instanceof ObjectElement)//for both class / interface
				{
					ObjectElement oe=(ObjectElement)selectedTreeObject.dataObject;
					// A single class or interface is renamed like a method: its name when it
					// contains labels, otherwise its sole output name. Any other object is
					// multi-class and collects output names.
					if(oe.isOneObject||oe.isInterface)//ak je class alebo interfejs
					{
						// If the name contains labels, the new text must use them the same way
						// (checked by XmlReader.identicalLabelUsage). Otherwise the old name is
						// restored and nothing is saved.
						if(XmlReader.hasLabels(oe.name))//renaming fixed label(interface or one class)
						{
							if(!XmlReader.identicalLabelUsage(oe.name, text.getText()))
							{
								//in this case name of class/interface has label and old label usage
								//is not identical to the new one,so reject the change
								text.setText(oe.name);
								return;
							}
							oe.name=text.getText();
							selectedTreeObject.name=text.getText()+(oe.label!=null?" ("+oe.label+")":"");
						}
						else
						{
							java.util.List<String> tmpList=new ArrayList<String>();
							tmpList.add(text.getText());
							oe.outputNames=tmpList;
						}
					}
					else//ak je nieco co je oddelene objektom a costa hellist a ma len jeden objekt v output names
					{
						// A duplicate output name ends the handler before any refresh, so the
						// model and both trees stay as they were.
						if(oe.outputNames.contains(text.getText()))//si uz pridal
						{
							return;
						}
						oe.outputNames.add(text.getText());
						list.add(text.getText());
					}
				}
				else return;
				// The output tree is rebuilt from scratch, so every output name change shows at
				// once. Only the selected model node's label is pushed to the model tree.
				updatePreviewTViewer(previewVCProvider.getRoot());
				mainTViewer.update(selectedTreeObject, new String[]{"name"});
			}
		});

		// The list shows the output names of a multi-class object or a list help label.
		// Multi-select lets clear selection remove several at once.
		list=new List(container,SWT.MULTI|SWT.READ_ONLY|SWT.V_SCROLL);
		list.setLayoutData(WizardGenerator.getGridDataObject(GridData.FILL,GridData.BEGINNING,SWT.NONE,2,2,true,true,100,80));
		list.setVisible(false);
		// Choosing any list entry enables clear selection, which starts disabled each time a
		// multi-class node is chosen.
		list.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				clearSelButton.setEnabled(true);
				// No clear-all button is created on this page.
				if(clearAllButton!=null)clearAllButton.setEnabled(true);
			}
		});

		clearSelButton=new Button(container,SWT.NONE);
		clearSelButton.setLayoutData(WizardGenerator.getGridDataObject(GridData.END,GridData.BEGINNING,SWT.NONE,2,1,false,false,100,25));
		clearSelButton.setVisible(false);
		clearSelButton.setText("clear selection");
		clearSelButton.setEnabled(false);
		clearSelButton.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				// Removing every item is refused, so at least one output name always remains;
				// the tree's selection handler and the add/apply button's handler read the first one.
				// With nothing selected this removes nothing, unless the list is empty.
				if(list.getSelectionCount()==list.getItemCount())return;
				String[] selstr=list.getSelection();
				// The selected node's data is read as a norrevio.core.datatypes.Label to reach its
				// output names. Each selected string is removed by value from that list.
				java.util.List<String> outnames=((norrevio.core.datatypes.Label)selectedTreeObject.dataObject).outputNames;
				for(int i=0;i<selstr.length;i++)
				{
					outnames.remove(selstr[i]);
				}
				// The widget's items are removed by index after the model is changed, so both hold
				// the same remaining names.
				list.remove(list.getSelectionIndices());

				// Only the output tree reflects the removal. Model-tree labels do not show output
				// names.
				updatePreviewTViewer(previewVCProvider.getRoot());
			}
		});

		// The page counts as complete from the start, so the wizard can proceed without any
		// rename.
		setControl(container);
		setPageComplete(true);
	}
	/**
	 * Only methods and objects are checked. Any other data object, or a null name, counts as
	 * having no help-label references.
	 */
	private boolean hasHelpLabelsInName(Object obj)//zistuje je metoda ma v nazve zanorene referencie k help labelom
	{
		String name=null;
		if (obj instanceof Method)
		{
			name=((Method)obj).name;
		}
		if (obj instanceof ObjectElement)
		{
			name=((ObjectElement)obj).name;
		}
		if (name==null)
		{
			return false;
		}
		return XmlReader.hasReferenceToHelpLabel(name);
	}

	/**
	 * Collects the given method together with every method reachable through overriding in either
	 * direction, repeating until a pass adds nothing new. Each step looks the method up in the
	 * model tree and takes its parent node's ObjectElement as the owning class. The method
	 * therefore needs a model-tree node directly under its class node.
	 */
	private Set<Method> getMethodsConnectedToGivenMethodWithOverride(Method method)
	{
		Set<Method> methodPool=new HashSet<Method>();//Methods that overrides our method or our method is overrided by them
		Set<Method> newPoolMembers=new HashSet<Method>();//members of pool from last interation

		methodPool.clear();
		newPoolMembers.clear();
		int oldMethodPoolSize=methodPool.size();
		methodPool.add(method);
		newPoolMembers.add(method);

		Set<Method> addPool=new HashSet<Method>();

		// Starting at B.m in a chain A.m, B.m, C.m: the first pass adds A.m and C.m, bringing the
		// pool to 3. The second pass finds only B.m, already present, so the size stays 3 and the
		// loop stops.
		while(methodPool.size()!=oldMethodPoolSize)
		{
			oldMethodPoolSize=methodPool.size();
			addPool.clear();
			Iterator<Method> iterM=newPoolMembers.iterator();
			while(iterM.hasNext())
			{
				Method tmpMethod=iterM.next();
				TreeObject tmpTreeObject=mainVCProvider.getTreeObjectWithGivenDataObject(tmpMethod);
				// In the model tree, methods are direct children of their class node, so the
				// parent's data is the declaring ObjectElement.
				ObjectElement tmpObj=(ObjectElement)tmpTreeObject.getParent().getDataObject();
				Method result=tmpObj.getMethodOverridedByGivenMethod(pattern,tmpMethod);
				if(result!=null)addPool.add(result);
				addPool.addAll(tmpObj.getMethodsOverridingGivenMethod(pattern,tmpMethod));
			}
			newPoolMembers.clear();
			// Only methods not already in the pool become the next pass's starting points, so each
			// method is expanded once and cycles end.
			iterM=addPool.iterator();//add all from temporary pool to old one and remember new
			while(iterM.hasNext())
			{
				Method tmpMethod=iterM.next();
				if(!methodPool.contains(tmpMethod))
				{
					methodPool.add(tmpMethod);
					newPoolMembers.add(tmpMethod);
				}
			}			
		}
		return methodPool;
	}
}
