/*
 * Builds a Pattern model from an XML design-pattern definition, then computes the output names
 * that its label references expand to. getPattern parses the document with external entities
 * turned off. createPattern turns the CLIENTOBJECTS, NONCLIENTOBJECTS and HELPLABEL children of
 * the root into object elements and help labels, stops with null when a required part is missing
 * or malformed, builds the label map and checks queued method-call names against it. Naming runs
 * in two stages: label-free names are set directly, then NameGenerator walks every combination of
 * label expansions from getCutName and fills objects, methods, parameter types and calls with
 * names per combination. The parsed pattern, the default-names flag and the queue of call names
 * live in static fields, so each build overwrites the state of the one before it.
 */
package norrevio.core;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import norrevio.core.datatypes.Access;
import norrevio.core.datatypes.AddedBehaviour;
import norrevio.core.datatypes.Demand;
import norrevio.core.datatypes.HelpLabel;
import norrevio.core.datatypes.HighLevelList;
import norrevio.core.datatypes.InterfaceVariable;
import norrevio.core.datatypes.Label;
import norrevio.core.datatypes.Method;
import norrevio.core.datatypes.MethodCall;
import norrevio.core.datatypes.MethodTemplate;
import norrevio.core.datatypes.ObjectElement;
import norrevio.core.datatypes.Parameters;
import norrevio.core.datatypes.Pattern;
import norrevio.core.datatypes.Reference;
import norrevio.core.datatypes.UnspecifiedVariable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlReader 
{
	/**
	 * List-backed NodeList, so filtered children gathered from several tags can be handed around
	 * like a DOM result; nodes keep the order in which they were added.
	 */
	private static class NodeArray implements NodeList
	{
		List<Node> nodes;
		
		NodeArray()
		{
			nodes=new ArrayList<Node>();
		}
		
		public int getLength() 
		{
			return nodes.size();
		}
		
		public Node item(int index)
		{
			return nodes.get(index);
		}
		
		public void add(Node node)
		{
			nodes.add(node);
		}
		
		public void add(NodeList nodelist)
		{
			for(int i=0;i<nodelist.getLength();i++)
			{
				add(nodelist.item(i));
			}
		}
		
		/**
		 * Returns the first stored node whose name matches ignoring case, or null when none does;
		 * for example "object" matches a node named "OBJECT".
		 */
		public Node findNodeByNodeName(String name)
		{
			Node cur;
			Iterator<Node> iter=nodes.iterator();
			while(iter.hasNext())
			{
				cur=iter.next();
				if(cur.getNodeName().toUpperCase().equals(name.toUpperCase()))
				{
					return cur;
				}
			}
			return null;
		}
	}
		
	/**
	 * Enumerates every combination of alternatives in a cut name, like an odometer. Each inner
	 * list holds the choices for one segment, the last segment turns fastest, and a segment whose
	 * list ends with null is a label substitution that star or plus runs can refer to. The
	 * configuration array is the single current combination and is shared with callers.
	 */
	private static class NameGenerator
	{
		/**
		 * Segments from getCutName; the constructor strips the trailing null markers from these
		 * lists in place.
		 */
		private List<List<String>> cutname;
		/**
		 * Indexes of the segments that were marked with null, in order, so the x-th label usage
		 * maps to the position stored at [x-1].
		 */
		private Integer[] zoznamPoziciiNahradeni;
		/**
		 * One iterator per segment; this is the state that getNextConfiguration advances.
		 */
		private List<Iterator<String>> iterators;
		/**
		 * Current value chosen for each segment; the same array is returned on every call, so
		 * callers that keep it see later changes.
		 */
		private String[] configuration;
		
		/**
		 * The marker scan has to run before initiateIteration, or iteration would hand out the
		 * null markers as names. The list must be non-empty and every segment must hold at least
		 * one value, or initialization throws.
		 */
		NameGenerator(List<List<String>> cname)
		{
			cutname=cname;
			zoznamPoziciiNahradeni=getzoznamNahradeni();
			initiateIteration();			
		}
		
		/**
		 * Walks the segments in order, and for each one ending with null removes the null and
		 * records its index; for [["get"],["A","B",null],["X"]] it returns {1} and leaves
		 * ["A","B"].
		 */
		private Integer[] getzoznamNahradeni()
		{
			List<Integer> result=new ArrayList<Integer>();
			Iterator<List<String>> iter=cutname.iterator();
			List<String> curList;
			int index=-1;
			while(iter.hasNext())
			{
				curList=iter.next();
				index++;
				if(curList.get(curList.size()-1)==null)
				{
					curList.remove(curList.size()-1);
					result.add(index);
				}
			}
			return result.toArray(new Integer[0]);
		}
		
		/**
		 * The last iterator is replaced by a fresh one afterwards, so the first
		 * getNextConfiguration call re-reads that segment's first value and returns the all-first
		 * combination instead of skipping it.
		 */
		private void initiateIteration()
		{
			List<Iterator<String>> list=new ArrayList<Iterator<String>>();
			Iterator<List<String>> iter=cutname.iterator();
			int index=-1;
			this.configuration=new String[this.cutname.size()];
			while(iter.hasNext())
			{
				list.add(iter.next().iterator());
				index++;
				// Seeds each position with its segment's first value, leaving that segment's
				// iterator one step past it.
				this.configuration[index]=list.get(list.size()-1).next();
			}
			// nastavime aby dalsie volanie hasNextConfiguration fungovalo korektne
			list.set(list.size()-1,cutname.get(cutname.size()-1).iterator());
			this.iterators=list;
		}
		
		String[] getConfiguration()
		{
			return configuration;
		}
		
		
		/**
		 * True while any segment iterator still has a value; after the last combination every
		 * iterator is exhausted and this returns false.
		 */
		boolean hasNextConfiguration()
		{
			Iterator<Iterator<String>> iter=iterators.iterator();
			while(iter.hasNext())
			{
				if(iter.next().hasNext())
					return true;
			}
			return false;
		}

		/**
		 * Advances the rightmost segment that still has values and restarts every segment to its
		 * right from its first value. Trace for [["a","b"],["x","y"]]: successive calls give ax,
		 * ay, bx, by, after which hasNextConfiguration is false; null comes back only when nothing
		 * is left.
		 */
		String[] getNextConfiguration()
		{
			int index=iterators.size()-1;
			while(index>=0 && !iterators.get(index).hasNext())
			{
			  index--;	
			}
			if(index<0)
				return null;
			
			this.configuration[index]=iterators.get(index).next();
			// Restarting the later segments is what turns the walk into a full Cartesian product
			// rather than a single pass through each segment.
			for(int i=index+1;i<iterators.size();i++)
			{
				iterators.set(i,cutname.get(i).iterator());
				this.configuration[i]=iterators.get(i).next();
			}
			return this.getConfiguration();
		}
		
		/**
		 * Concatenates the segment values without separators, e.g. {"get","Circle","Value"} gives
		 * "getCircleValue".
		 */
		static String getNameFromConfiguration(String[] cfg)
		{
			String result="";
			for(int i=0;i<cfg.length;i++)
			{
				result=result+cfg[i];
			}
			return result;
		}
		
		/**
		 * Returns the value of the x-th label substitution (1-based) in the current configuration.
		 * Example: with substitutions at segments {1,3} and configuration {"a","B","c","D"}, x=2
		 * gives "D".
		 */
		String getXthLabelUsageCurrentConfiguration(int x)
		{
			if(zoznamPoziciiNahradeni.length>=x && x>=1)
			{
				return this.configuration[zoznamPoziciiNahradeni[x-1]];
			}
			else if(this.configuration.length==1 && x==1)
			{
				return this.configuration[0];
			}
			System.out.println("Zle cislo labelu pouziteho v objekte (zdroj:metoda)");
			return null;
		}
	}
	
	
	/**
	 * Pattern type codes accepted by getPatternInputStream, each paired with a file name below.
	 */
	public static final int DECORATOR_PATTERN=1;
	public static final int STRATEGY_PATTERN=2;
	public static final int COMPOSITE_PATTERN=3;
	public static final int ABSTRACT_FACTORY_PATTERN=4;
	public static final int BRIDGE_PATTERN=5;
	public static final int ITERATOR_PATTERN=6;
	public static final int VISITOR_PATTERN=7;
	public static final int COMMAND_PATTERN=8;
	
	public static final String DECORATOR_PATTERN_FILENAME="Decorator.xml";
	public static final String STRATEGY_PATTERN_FILENAME="Strategy.xml";
	public static final String COMPOSITE_PATTERN_FILENAME="Composite.xml";
	public static final String ABSTRACT_FACTORY_PATTERN_FILENAME="Abstract Factory.xml";
	public static final String BRIDGE_PATTERN_FILENAME="Bridge.xml";
	public static final String ITERATOR_PATTERN_FILENAME="Iterator.xml";
	public static final String VISITOR_PATTERN_FILENAME="Visitor.xml";
	public static final String COMMAND_PATTERN_FILENAME="Command.xml";
	
	/**
	 * Folder inside the plug-in bundle that holds the pattern XML files.
	 */
	public static final String DESIGN_PATTERN_RESORCE_PATH="data/design patterns";
	public static final String ICON_RESORCE_PATH="icons";

	
	/**
	 * Bundle used to locate the bundled pattern files; getPatternInputStream returns null until it
	 * is set.
	 */
	public static Bundle activatorBundle;
	
	/**
	 * Pattern currently being built or updated; createLabelMap, the label checks and name
	 * expansion all read it, so it has to be assigned before they run.
	 */
	private static Pattern pattern;
	
	/**
	 * '#' encloses a label reference such as #Name#; '*' in a name stands for a label substitution
	 * in the owning object's name and '+' for one in the method's name, a run of n such characters
	 * picking the n-th substitution.
	 */
	public static final Character LABEL_DEFINITION_CHAR='#';
	public static final Character OBJECT_LABEL_CHAR='*';
	public static final Character METHOD_LABEL_CHAR='+';

	/**
	 * When true, high-level lists, references, unspecified variables and interface variables also
	 * receive output names during the first naming stage.
	 */
	private static boolean createDefaultOutputNames;
	
	/**
	 * Method-call names containing label characters, queued by createMethodCall and checked by
	 * createPattern once the label map exists; cleared at the start of each build.
	 */
	private static List<String> methodcallmethodnametocheck=new ArrayList<String>();
	
	XmlReader()
	{
	}
	
	/**
	 * Vytvori pattern zo suboru. Nastavi tak outputnames pre vygenerovane objekty.
	 * Tiene sa neaplikuju pri tomto vytvarani z xml dokumentu.
	 * @param inputStream definition of pattern
	 * @param createDefaultNamesForOutput if true there will be created output names
	 *  					  for all vertexes.
	 * @return Pattern or null if error occurs.
	 */
	public static Pattern getPattern(InputStream inputStream,boolean createDefaultNamesForOutput)
	{
		// Stored before parsing because createDefaultOutputNames reads the flag at the end of
		// createPattern.
		XmlReader.createDefaultOutputNames=createDefaultNamesForOutput; 
   		Document doc=null;
        try 
        {
            DOMParser parser = new DOMParser();
            // External general and parameter entities are disabled, so the parser does not pull
            // entity content from outside the document.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.parse(new InputSource(inputStream));
            doc = parser.getDocument();
        }
        catch (IOException e) 
        {
            System.out.println("Error reading URI: " + e.getMessage());
            return null;
        }
        catch (SAXException e) 
        {
            System.out.println("Error in parsing: " + e.getMessage());
            return null;
        }
        System.out.println("Begining creating my pattern system.");
        // Parse failures have already returned null; model problems inside createPattern return
        // null too, and a DOMException raised while building is printed and turned into null.
        try
        {
        	return createPattern(doc);
        }
        catch(DOMException e)
        {
        	PrintError("DOMException,nech to znamena cokolvek:\nMessage:"+e.getMessage()+"\nStackTrace:"+e.getStackTrace());
        }
        return null;
	}
	
	/**
	 * Vytvori pattern zo suboru. Nastavi tak outputnames pre vygenerovane objekty.
	 * Tiene sa neaplikuju pri tomto vytvarani z xml dokumentu.
	 * @param uri definition of pattern
	 * @param createDefaultNamesForOutput if true there will be created output names
	 *  					  for all vertexes.
	 * @return Pattern or null if error occurs.
	 */
	public static Pattern getPattern(String uri,boolean createDefaultNamesForOutput)
	{
		// Same flow as the stream variant, except that the parser resolves and reads the document
		// from the given URI itself.
		XmlReader.createDefaultOutputNames=createDefaultNamesForOutput; 
   		Document doc=null;
        try 
        {
            DOMParser parser = new DOMParser();
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.parse(uri);
            doc = parser.getDocument();
        }
        catch (IOException e) 
        {
            System.out.println("Error reading URI: " + e.getMessage());
            return null;
        }
        catch (SAXException e) 
        {
            System.out.println("Error in parsing: " + e.getMessage());
            return null;
        }
        System.out.println("Begining creating my pattern system.");
        try
        {
        	return createPattern(doc);
        }
        catch(DOMException e)
        {
        	PrintError("DOMException,nech to znamena cokolvek:\nMessage:"+e.getMessage()+"\nStackTrace:"+e.getStackTrace());
        }
        return null;
	}

	
 	/**
 	 * Maps a pattern type code to its bundled XML file and opens it; returns null for an unknown
 	 * code, when activatorBundle is null, or when opening fails. For example COMPOSITE_PATTERN
 	 * resolves to "data/design patterns/Composite.xml".
 	 */
 	public static InputStream getPatternInputStream(int type)
   	{
		String filename=null;
		
		switch(type)
		{
		case DECORATOR_PATTERN: filename=DECORATOR_PATTERN_FILENAME;
		  break;		
		case STRATEGY_PATTERN: filename=STRATEGY_PATTERN_FILENAME;
		  break;
		case COMPOSITE_PATTERN: filename=COMPOSITE_PATTERN_FILENAME;
		  break;
		case ABSTRACT_FACTORY_PATTERN: filename=ABSTRACT_FACTORY_PATTERN_FILENAME;
		  break;
		case BRIDGE_PATTERN: filename=BRIDGE_PATTERN_FILENAME;
		  break;
		case ITERATOR_PATTERN: filename=ITERATOR_PATTERN_FILENAME;
		  break;
		case VISITOR_PATTERN: filename=VISITOR_PATTERN_FILENAME;
		  break;
		case COMMAND_PATTERN: filename=COMMAND_PATTERN_FILENAME;
		  break;
		}
		if(filename==null)
		{
			System.out.println("Typ patternu nedefinovany v metode getPatternFile(int).");
			return null;
		}
		if(XmlReader.activatorBundle!=null)
		{
			// FileLocator looks the relative path up inside the bundle; the caller owns the
			// returned stream and has to close it.
			URL fileURL=FileLocator.find(XmlReader.activatorBundle,new Path(DESIGN_PATTERN_RESORCE_PATH+"/"+filename),null);
			try 
			{
				return fileURL.openStream();
			}
			catch (IOException e) 
			{
				System.out.println("IOError with file '"+DESIGN_PATTERN_RESORCE_PATH+"/"+filename+"'");
			}			
		}
		else
		{
			System.out.println("Bundle z Activator triedy je null.");
		}
     	return null;
   	}
      	
	/**
	 * Creates pattern according to it's definition in document. 
	 * @param doc - DOM document with pattern definition.
	 * @return
	 */
	private static Pattern createPattern(Document doc)
	{
		// Both containers are required: when CLIENTOBJECTS or NONCLIENTOBJECTS is missing, the
		// getter has already printed an error and the build stops here.
		Node root=doc.getDocumentElement();
		NodeArray clientobjects=getAllClientObjectsNodes(root);
		NodeArray nonclientobjects=getAllNonClientObjectsNodes(root);
		NodeArray helplabels;
		 
		if(clientobjects==null || nonclientobjects==null)
		{
			return null;
		}
		// Help labels are optional; a root with no HELPLABEL children yields an empty list.
		helplabels=getNodeChildrenWithUpperCasedNodeName(root,"HELPLABEL");
		
		// Has to be cleared before objects are built, because createMethodCall adds to this queue
		// while parsing.
		methodcallmethodnametocheck.clear();
		// Assigned to the static field before any helper that reads XmlReader.pattern is called.
		pattern=new Pattern();
		pattern.name=getAttributeFromNode(root,"name",false);
		if(pattern.name==null)
			return null;
		pattern.clientobjects=createObjectElements(clientobjects);
		if(pattern.clientobjects==null)
			return null;
		pattern.nonclientobjects=createObjectElements(nonclientobjects);
		if(pattern.nonclientobjects==null)
			return null;
		pattern.helpLabels=createHelpLabels(helplabels);
		if(pattern.helpLabels==null)
			return null;

		// Built only after objects and help labels exist, since it indexes their labels; the
		// method-name check below depends on it.
		pattern.labelMap=createLabelMap();		
		// Each queued call name may refer only to non-list help labels, because calls are later
		// translated using the first default value of each label.
		Iterator<String> iter=methodcallmethodnametocheck.iterator();
		while(iter.hasNext())
		{
			if(!labelReferencesAreOnlyToNonListHelpLabels(iter.next()))
			{
				System.out.println("Method name in method call ma stitky aj na nieco ine ako na HelpLabel alebo nastala chyba definovania stitku");
				return null;
			}
		}
		
		// Client objects come first, then non-client ones; both naming stages process objects in
		// this order.
		List<ObjectElement> objList=new ArrayList<ObjectElement>();
		objList.addAll(pattern.clientobjects);
		objList.addAll(pattern.nonclientobjects);
		if(!createDefaultOutputNames(objList))
			return null;
		
		return pattern;
	}
	
	/**
	 * Vytvori objekty zo zoznamu uzlov
	 * @param nodeArray - zoznam uzlov zodpovedajucich ObjectEvelementu
	 * @return
	 */
	private static List<ObjectElement> createObjectElements(NodeArray nodeArray)
	{
		// Stops at the first element that fails and returns null, discarding the ones already
		// built.
		List<ObjectElement> result=new ArrayList<ObjectElement>();
		
		ObjectElement curobj;
		for(int i=0;i<nodeArray.getLength();i++)
		{
			curobj=createObjectElement(nodeArray.item(i));
			if(curobj==null)
				return null;
			result.add(curobj);
		}
		
		return result;
	}
	
	/**
	 * Vytvori objekty zo zoznamu uzlov
	 * @param nodeArray - zoznam uzlov zodpovedajucich HelpLabel
	 * @return
	 */
	private static List<HelpLabel> createHelpLabels(NodeArray nodeArray)
	{
		List<HelpLabel> result=new ArrayList<HelpLabel>();
		
		// Guard for a null array; an empty array also gives an empty list.
		if(nodeArray==null)
		{
			return result;
		}
		HelpLabel curHLabel;
		for(int i=0;i<nodeArray.getLength();i++)
		{
			curHLabel=createHelpLabel(nodeArray.item(i));
			if(curHLabel==null)
				return null;
			result.add(curHLabel);
		}
		
		return result;
	}

	
	/**
	 * Vytvori objekt z jednoho uzla xml dokumentu.
	 * @param objNode
	 * @return
	 */
	private static ObjectElement createObjectElement(Node objNode)
	{
		ObjectElement obj=new ObjectElement();
		Boolean value;
		
		// Tag names are compared upper-cased, so "interface", "Interface" and "INTERFACE" are
		// treated alike; every other tag is handled as OBJECT or OBJECTS.
		if(objNode.getNodeName().toUpperCase().equals("INTERFACE"))
		{
			obj.name=getAttributeFromNode(objNode,"name",false);
			if(obj.name==null)
				return null;
			if(hasLabels(obj.name))
			{
				System.out.println("Interface name nesmie obsahovat stitky.");
				return null;
			}
			obj.parent=getAttributeFromNode(objNode,"parent",false);
			if(obj.parent==null)
				return null;
			if(hasLabels(obj.parent))
			{
				System.out.println("Interface parent name nesmie obsahovat stitky.");
				return null;
			}
			obj.isInterface=true;
			// Interface methods are created with isMethodInInterface set, so their names may not
			// use labels and they get no demands.
			obj.interfaceVariables=createInterfaceVariables(objNode);
			if(obj.interfaceVariables==null)
				return null;
			obj.methods=createMethods(objNode,true);
			if(obj.methods==null)
				return null;
			// Collections an interface does not define are set to empty lists so the naming loops
			// can iterate every object the same way.
			obj.highLevelLists=new ArrayList<HighLevelList>();
			obj.references=new ArrayList<Reference>();
			obj.unspecifiedvariables=new ArrayList<UnspecifiedVariable>();
			obj.templates=new ArrayList<String>();
			obj.namesOfImplementedInterfaces=new ArrayList<String>();
		}
		else
		{
			obj.name=getAttributeFromNode(objNode,"name",false);
			if(obj.name==null)
				return null;
			obj.parent=getAttributeFromNode(objNode,"parent",false);
			if(obj.parent==null)
				return null;
			// Rejects parents that use '+' and parents whose star runs point past the label
			// references present in the object name.
			if(!goodLabelUsageInParentName(obj.parent,obj.name))
			{
				System.out.println("Label usage in parent name is not good.");
				return null;
			}
			// abstract is required and must read true or false, ignoring case.
			value=getBooleanAttributeFromNode(objNode,"abstract",false);
			if(value==null)
				return null;
			obj.abstr=value;
			obj.label=getOptionalAttributeFromNode(objNode,"label");
			// Only an OBJECT tag marks a single object; OBJECTS describes a group and, without
			// labels, later gets three numbered output names.
			obj.isOneObject=objNode.getNodeName().toUpperCase().equals("OBJECT");
			if(hasLabels(obj.name) && !obj.isOneObject)
			{
				System.out.println("OBJECTS tag nemoze mat v mene pouzite stitky.");
				return null;
			}
			obj.isInterface=false;
			obj.highLevelLists=createHighLevelListElemenNames(objNode);
			if(obj.highLevelLists==null)
				return null;
			obj.references=createReferences(objNode);
			if(obj.references==null)
				return null;
			obj.unspecifiedvariables=createUnspecifiedvariables(objNode);
			if(obj.unspecifiedvariables==null)
				return null;
			obj.templates=createTemplates(objNode);
			if(obj.templates==null)
				return null;
			obj.methods=createMethods(objNode,false);
			if(obj.methods==null)
				return null;
			obj.namesOfImplementedInterfaces=getNamesOfImplementedInterfaces(objNode);
			if(obj.namesOfImplementedInterfaces==null)
				return null;
			// Non-interface objects get an empty interface variable list for the same uniform
			// iteration.
			obj.interfaceVariables=new ArrayList<InterfaceVariable>();
		}
		return obj;
	}
	
	/**
	 * Creates HelpLabel from a node.
	 * @param labelNode
	 * @return
	 */
	private static HelpLabel createHelpLabel(Node labelNode)
	{
		HelpLabel hlabel=new HelpLabel();
		Boolean value;
		
		hlabel.name=getAttributeFromNode(labelNode,"name",false);
		if(hlabel.name==null)
			return null;
		// A help label is keyed in the label map by its own name.
		hlabel.label=hlabel.name;
		value=getBooleanAttributeFromNode(labelNode,"is_list",false);
		if(value==null)
			return null;
		hlabel.isList=value;
		
		NodeArray valueNodes=getNodeChildrenWithUpperCasedNodeName(labelNode,"DEFAULTVALUE");
	
		// At least one DEFAULTVALUE child is required; each becomes an output name in document
		// order, and call-name translation uses the first one.
		if(valueNodes==null || valueNodes.getLength()==0)
		{
			System.out.println("defaultValue nie je optional");
			return null;
		}
		hlabel.outputNames=new ArrayList<String>();
		for(int i=0;i<valueNodes.getLength();i++)
		{
			hlabel.outputNames.add(getTextFromTagNode(valueNodes.item(i)));
		}
		return hlabel;
	}

	/**
	 * Returns names of all implemented interfaces.
	 * @param objNode
	 * @return
	 */
	private static List<String> getNamesOfImplementedInterfaces(Node objNode)
	{
		List<String> interfaceNames=new ArrayList<String>();
		// No IMPLEMENTINTERFACE children give an empty list; one without text makes the whole
		// result null.
		NodeArray listNodes=getNodeChildrenWithUpperCasedNodeName(objNode,"IMPLEMENTINTERFACE");
		String curName;
		for(int i=0;i<listNodes.getLength();i++)
		{
			curName=getTextFromTagNode(listNodes.item(i));
			if(curName==null)
				return null;
			interfaceNames.add(curName);
		}
		return interfaceNames;
	}
	
	/**
	 * Returns all interface variable names if any exist.
	 * @param objNode
	 * @return
	 */
	private static List<InterfaceVariable> createInterfaceVariables(Node objNode)
	{
		List<InterfaceVariable> iVarList=new ArrayList<InterfaceVariable>();
		InterfaceVariable curIVar;
		NodeArray listNodes=getNodeChildrenWithUpperCasedNodeName(objNode,"INTERFACEVARIABLE");
		for(int i=0;i<listNodes.getLength();i++)
		{
			curIVar=createInterfaceVariable(listNodes.item(i));
			if(curIVar==null)
				return null;
			iVarList.add(curIVar);
		}
		return iVarList;
	}

	/**
	 * Returns High level List names of given objNode.
	 * @param objNode
	 * @return
	 */
	private static List<HighLevelList> createHighLevelListElemenNames(Node objNode)
	{
		List<HighLevelList> hlLists=new ArrayList<HighLevelList>();
		HighLevelList curList;
		NodeArray listNodes=getNodeChildrenWithUpperCasedNodeName(objNode,"IS_HIGH_LEVEL_LIST_TO");
		for(int i=0;i<listNodes.getLength();i++)
		{
			curList=createHighLevelList(listNodes.item(i));
			if(curList==null)
				return null;
			hlLists.add(curList);
		}
		return hlLists;
	}
	
	/**
	 * returns reference list of an object given by objNode.
	 * @param objNode
	 * @return
	 */
	private static List<Reference> createReferences(Node objNode)
	{
		List<Reference> references=new ArrayList<Reference>();
		
		NodeArray refNodes=getNodeChildrenWithUpperCasedNodeName(objNode,"REFERENCE");
		Reference curref;
		for(int i=0;i<refNodes.getLength();i++)
		{
			curref=createReference(refNodes.item(i));
			if(curref==null)
				return null;
			references.add(curref);
		}
		return references;
	}
	
	/**
	 * returns unspecified Variable list of an object given by objNode.
	 * @param objNode
	 * @return
	 */
	private static List<UnspecifiedVariable> createUnspecifiedvariables(Node objNode)
	{
		List<UnspecifiedVariable> uvars=new ArrayList<UnspecifiedVariable>();
		
		// The helper upper-cases both sides, so this lower-case tag name matches whatever case the
		// document uses.
		NodeArray uvarNodes=getNodeChildrenWithUpperCasedNodeName(objNode,"unspecified_variable");
		UnspecifiedVariable curuvar;
		for(int i=0;i<uvarNodes.getLength();i++)
		{
			curuvar=createUnspecifiedVariable(uvarNodes.item(i));
			if(curuvar==null)
				return null;
			uvars.add(curuvar);
		}
		return uvars;
	}
	
	
	/**
	 * Returns all template texts from the given node.
	 * @param objNode
	 * @return
	 */
	private static List<String> createTemplates(Node objNode)
	{
		// Null means some TEMPLATE child did not start with a text node; each text must then also
		// pass isTemplateTextValid.
		List<String> list=getTextListFromTagNodes(objNode,"TEMPLATE");
		if(list==null)
			return null;
		Iterator<String> iter=list.iterator();
		String curTemplate;
		while(iter.hasNext())
		{
			curTemplate=iter.next();
			if(!isTemplateTextValid(curTemplate))
			{
				return null;
			}
		}
		
		return list;
	}
	
	/**
	 * A template must be non-empty and contain a line break; text with no newline is rejected
	 * because its first line has no end.
	 */
	private static boolean isTemplateTextValid(String text)
	{
		if(text==null || text.length()==0)
		{
			System.out.println("Prazdny template je neakceptovatelny.");
			return false;
		}
		else if(text.indexOf("\n")<0)
		{
			System.out.println("Nespravny format templatu.Koniec 1.riadku nenajdeny.");
			return false;
		}
		
		return true;
	}
	
	/**
	 * returns all methods of the given objNode.
	 * @param objNode
	 * @return
	 */
	private static List<Method> createMethods(Node objNode,boolean isMethodInInterface)
	{
		// Only direct METHOD children are read; one bad method makes the whole list null.
		List<Method> methods=new ArrayList<Method>();
		
		Method curMethod;
		NodeArray methodNodes=getNodeChildrenWithUpperCasedNodeName(objNode,"METHOD");
		for(int i=0;i<methodNodes.getLength();i++)
		{
			curMethod=createMethod(methodNodes.item(i),isMethodInInterface);
			if(curMethod==null)
				return null;
			methods.add(curMethod);
		}
		return methods;
	}

	/**
	 * Interface variable names may not contain '#', '*' or '+'.
	 */
	private static InterfaceVariable createInterfaceVariable(Node ivarNode)
	{
		InterfaceVariable ivar=new InterfaceVariable();
		
		ivar.name=getAttributeFromNode(ivarNode,"name",false);
		if(ivar.name==null)
			return null;
		if(hasLabels(ivar.name))
		{
			System.out.println("Interface variable nesmie obsahovat stitky.");
			return null;
		}
		return ivar;
	}
	
	/**
	 * The element text becomes the list's object type; a tag without text fails.
	 */
	private static HighLevelList createHighLevelList(Node listNode)
	{
		HighLevelList hlList=new HighLevelList();
		
		hlList.ObjectType=getTextFromTagNode(listNode);
		if(hlList.ObjectType==null)
			return null;
		
		return hlList;
	}

	private static UnspecifiedVariable createUnspecifiedVariable(Node uvarNode)
	{
		UnspecifiedVariable uvar=new UnspecifiedVariable();
		
		uvar.name=getAttributeFromNode(uvarNode,"name",false);
		if(uvar.name==null)
			return null;
		uvar.access=createAccess(uvarNode);
		if(uvar.access==null)
			return null;
		return uvar;
	}

	
	/**
	 * 
	 * @param methodNode - node of method in xml document
	 * @return
	 */
	private static Method createMethod(Node methodNode,boolean isMethodInInterface)
	{
		Method method=new Method();
		
		method.name=getAttributeFromNode(methodNode,"name",false);
		if(method.name==null)
			return null;
		// Labels are allowed in class methods but not in interface methods.
		if(isMethodInInterface && hasLabels(method.name))
		{
			System.out.println("Metoda v Interface nemoze pouzivat stitky");
			return null;
		}
		// is_constructor is optional: a missing attribute or a value other than true/false leaves
		// the method as a non-constructor, without an error message.
		Boolean value=getBooleanAttributeFromNode(methodNode,"is_constructor",true);
		if(value==null)
			method.isConstructor=false;
		else
			method.isConstructor=value;
		method.label=getOptionalAttributeFromNode(methodNode,"label");
		
		// Each return_type element must start with a text node; when several exist only the first
		// is used.
		List<String> returntype=getTextListFromTagNodes(methodNode,"return_type");
		if(returntype==null||returntype.size()<=0)
		{
			System.out.println("Bad return type in method "+method.name);
			return null;
		}
		method.returnType=returntype.get(0);
		method.params=createParameters(methodNode);
		if(method.params==null)
			return null;
		// Interface methods carry no demands, so an empty list is set without reading a demands
		// tag.
		if(isMethodInInterface)
			method.demands=new ArrayList<Demand>();
		else
		{
			method.demands=createDemands(methodNode);
			if(method.demands==null)
				return null;
		}
		return method;
	}
	
	/**
	 * Reads the parameter children of the first list_of_parameters element, which must exist but
	 * may be empty. Types and names are kept in two parallel lists, index i describing the same
	 * parameter.
	 */
	private static Parameters createParameters(Node methodNode)
	{
		List<String> types=new ArrayList<String>();
		List<String> names=new ArrayList<String>();
		
		NodeArray paramlistNodes=getNodeChildrenWithUpperCasedNodeName(methodNode,"list_of_parameters");		
		
		if(paramlistNodes==null || paramlistNodes.getLength()<=0)
		{
			PrintError("Problem s tagom list_of_parameters v metode "+methodNode.getNodeName());
			return null;
		}
		
		Node curNode;
		String type;
		NodeArray paramNodes=getNodeChildrenWithUpperCasedNodeName(paramlistNodes.item(0),"parameter");
		for(int i=0;i<paramNodes.getLength();i++)
		{
			curNode=paramNodes.item(i);
			type=getAttributeFromNode(curNode,"type",false);
			if(type==null)
				return null;
			types.add(type);
			// The name is the value of the first text child; a parameter element with no text
			// child fails the whole method.
			NodeList children=getNodeChildrenOfType(curNode,Node.TEXT_NODE);
			if(children==null || children.getLength()<=0)
			{
				PrintError("Naspravne napisany tag parameter v "+methodNode.getNodeName());
				return null;
			}
			names.add(children.item(0).getNodeValue());
		}
		
		Parameters params=new Parameters();
		params.names=names;
		params.types=types;
		return params;
	}
		
	/**
	 * Demands keep the order of their elements inside the first demands element, which is
	 * required. Children of other kinds, including whitespace text and comments, are ignored.
	 */
	private static List<Demand> createDemands(Node methodNode)
	{
		List<Demand> demandList=new ArrayList<Demand>();
		
		NodeArray demandsNodes=getNodeChildrenWithUpperCasedNodeName(methodNode,"demands");
		MethodCall mcall;
		
		if(demandsNodes==null || demandsNodes.getLength()<=0)
		{
			PrintError("Demand tag missing in method tag.");
			return null;
		}
		
		NodeList children=demandsNodes.item(0).getChildNodes();
		for(int i=0;i<children.getLength();i++)
		{
			if(children.item(i).getNodeName().toUpperCase().equals("CALL_METHOD"))
			{
				mcall=createMethodCall(children.item(i));
				if(mcall==null)
					return null;
				demandList.add(mcall);
			}
			else if(children.item(i).getNodeName().toUpperCase().equals("ADDED_BEHAVIOUR"))
			{
				// ADDED_BEHAVIOUR carries no attributes; it is stored as a marker at its position
				// in the sequence.
				demandList.add(new AddedBehaviour());
			}
			else if(children.item(i).getNodeName().toUpperCase().equals("TEMPLATE"))
			{
				String text=getTextFromTagNode(children.item(i));
				// An invalid template is skipped after the validator prints its message, so the
				// method itself is still created.
				if(isTemplateTextValid(text))
				{
					MethodTemplate ut=new MethodTemplate();
					ut.unparsedText=text;
					demandList.add(ut);
				}
			}
		}
		
		return demandList;
	}
		
	/**
	 * Scans #name# pairs left to right and returns true as soon as one maps to exactly one
	 * HelpLabel entry; pairs naming an object label are skipped. It returns false on a missing
	 * closing '#', an unknown label, or a method label (two entries); "get#Kind#" with Kind a help
	 * label gives true. Needs pattern.labelMap.
	 */
	public static boolean hasReferenceToHelpLabel(String name)
	{
		int index=name.indexOf(LABEL_DEFINITION_CHAR);
		String labelname;
		List<Label> result;
		
		while(true)
		{
			if(index==-1)
				return false;
			name=name.substring(index+1,name.length());
			index=name.indexOf(LABEL_DEFINITION_CHAR);
			if(index==-1)
				return false;
			labelname=name.substring(0,index);
			result=XmlReader.pattern.labelMap.get(labelname);
			if(result==null)
				return false;
			if(result.size()!=1)
				return false;
			if(result.get(0) instanceof HelpLabel)
				return true;
			name=name.substring(index+1,name.length());
			index=name.indexOf(LABEL_DEFINITION_CHAR);
		}
	}
		
	
	/**
	 * True when a name has no '#' or every #name# pair maps to a single non-list HelpLabel. An odd
	 * number of '#' characters, an unknown label, an object or method label, or a list help label
	 * gives false; "set#Mode#Value" with Mode a non-list help label passes.
	 */
	private static boolean labelReferencesAreOnlyToNonListHelpLabels(String name)
	{
		int index=name.indexOf(LABEL_DEFINITION_CHAR);
		String labelname;
		List<Label> result;
		
		while(true)
		{
			if(index==-1)
				return true;
			name=name.substring(index+1,name.length());
			index=name.indexOf(LABEL_DEFINITION_CHAR);
			if(index==-1)
				return false;
			labelname=name.substring(0,index);
			result=XmlReader.pattern.labelMap.get(labelname);
			if(result==null)
				return false;
			if(result.size()!=1)
				return false;
			if(!(result.get(0) instanceof HelpLabel))
				return false;
			if(((HelpLabel)result.get(0)).isList)
				return false;
			name=name.substring(index+1,name.length());
			index=name.indexOf(LABEL_DEFINITION_CHAR);
		}
	}
		
	
	private static MethodCall createMethodCall(Node methodCallNode)
	{
		MethodCall mCall=new MethodCall();
		Boolean value;
		
		mCall.usedReference=getAttributeFromNode(methodCallNode,"use_reference",false);
		if(mCall.usedReference==null)
			return null;
 		mCall.methodName=getAttributeFromNode(methodCallNode,"method_name",false);
		if(mCall.methodName==null)
			return null;
		// Labeled call names cannot be checked yet because the label map is built after all
		// objects, so they are queued for createPattern.
		if(hasLabels(mCall.methodName))
			methodcallmethodnametocheck.add(mCall.methodName);
		value=getBooleanAttributeFromNode(methodCallNode,"is_return_call",false);
		if(value==null)
			return null;
		mCall.isReturnCall=value;
		// is_list_command is optional and defaults to false, as is_constructor does.
		value=getBooleanAttributeFromNode(methodCallNode,"is_list_command",true);
		if(value==null)
			mCall.isListCommand=false;
		else
			mCall.isListCommand=value;
		mCall.params=createParametersForCall(methodCallNode);
		if(mCall.params==null)
			return null;
		
		return mCall;
	}
		

	/**
	 * The parameter list is optional here: without list_of_parameters_for_call the call gets empty
	 * lists. Child elements are read in order and each recognized one adds a type and a name at
	 * the same index.
	 */
	private static Parameters createParametersForCall(Node methodCallNode)
	{
		List<String> types=new ArrayList<String>();
		List<String> names=new ArrayList<String>();

		NodeArray paramlistNodes=getNodeChildrenWithUpperCasedNodeName(methodCallNode,"list_of_parameters_for_call");		
				
		if(paramlistNodes==null)
		{
			PrintError("Problem s tagom list_of_parameters_for_call v metode "+methodCallNode.getNodeName());
			return null;
		}
				
		String name;
		NodeList childrenNodes;		
		if(paramlistNodes.getLength()>0)
		{
			childrenNodes=paramlistNodes.item(0).getChildNodes();
			
			for(int i=0;i<childrenNodes.getLength();i++)
			{
				if(childrenNodes.item(i).getNodeName().toUpperCase().equals("USE_REFERENCE"))
				{
					types.add("reference");
					name=getTextFromTagNode(childrenNodes.item(i));
					if(name==null)
						return null;
					names.add(name);
				}
				else if(childrenNodes.item(i).getNodeName().toUpperCase().equals("USE_PARAMETER"))
				{
					types.add("parameter");
					name=getTextFromTagNode(childrenNodes.item(i));
					if(name==null)
						return null;
					names.add(name);
				}
				else if(childrenNodes.item(i).getNodeName().toUpperCase().equals("THIS"))
				{
					// THIS has no text, so an empty name keeps names and types aligned.
					types.add("this");
					names.add("");
				}
			}
		}
		Parameters params=new Parameters();
		params.names=names;
		params.types=types;
		
		return params;
	}

	
	/**
	 * Create reference data structure from given object (with reference infos)
	 * @param refNode - object that contains information for creation of Reference
	 * @return
	 */
	private static Reference createReference(Node refNode)
	{
		// name, reffers_to, is_list, assign_from and the access children are all required; the
		// first absent or malformed one ends with null.
		Reference ref=new Reference();
		Boolean value;
		
		ref.name=getAttributeFromNode(refNode,"name",false);
		if(ref.name==null)
			return null;
		ref.referenceObject=getAttributeFromNode(refNode,"reffers_to",false);
		if(ref.referenceObject==null)
			return null;
		value=getBooleanAttributeFromNode(refNode,"is_list",false);
		if(value==null)
			return null;
		ref.is_list=value;
		ref.isAssignBy=getAttributeFromNode(refNode,"assign_from",false);
		if(ref.isAssignBy==null)
			return null;
		ref.access=createAccess(refNode);
		if(ref.access==null)
			return null;
		
		return ref;
	}


	/**
	 * Create access data structure 
	 * @param node - object that contains information for creation of Access
	 * @return
	 */
	private static Access createAccess(Node node)
	{
		Access access=new Access();
		List<String> result;
		// Presence of any client_access child grants client access; its content is not read.
		NodeArray client=getNodeChildrenWithUpperCasedNodeName(node,"client_access");
		if(client==null)
			return null;
		if(client.getLength()==0)
			access.clientAccess=false;
		else 
			access.clientAccess=true;
		
		// Each object_with_access child contributes its text; one without a leading text node
		// makes the whole access null.
		result=getTextListFromTagNodes(node,"object_with_access");
		if(result==null)
			return null;
		access.objectsWithAccess=result;
		
		return access;
	}
	
	/**
	 * Typed as a NodeArray returning null so node-collecting helpers can print and return in one
	 * statement; other callers ignore the result.
	 */
	private static NodeArray PrintError(String errormsg)
	{
		System.out.println(errormsg);
		return null;
	}

	/**
	 * Returns all text from nodes with given name from a parentNode.
	 * Every node needs to have children of type Node.TEXT_NODE otherwise it
	 * will return null.
	 * @param parentNode   
	 * @param tagName nodes names to be searched for.
	 * @return
	 */
	private static List<String> getTextListFromTagNodes(Node parentNode,String tagName)
	{
		List<String> result=new ArrayList<String>();
		
		NodeArray objectNodes=getNodeChildrenWithUpperCasedNodeName(parentNode,tagName);
		NodeList children;
		Node curNode;
		for(int i=0;i<objectNodes.getLength();i++)
		{
			curNode=objectNodes.item(i);
			children=curNode.getChildNodes();
			// Strict: the first child has to be a text node, so an element that starts with a
			// comment or a child element fails even if text follows.
			if(children.getLength()<=0 || children.item(0).getNodeType()!=Node.TEXT_NODE)
			{
				PrintError("Naspravne napisany tag "+tagName+" v "+parentNode.getNodeName());
				return null;
			}
			result.add(children.item(0).getNodeValue());
		}
		
		return result;
	}
	
	/**
	 * Returns text of the first text child of a tagNode or null if tagNode
	 * doesn't have any text child.
	 * @param tagNode
	 * @return
	 */
	private static String getTextFromTagNode(Node tagNode)
	{
		NodeList children=tagNode.getChildNodes();
  		
		// Unlike getTextListFromTagNodes, takes the first text child anywhere in the element, e.g.
		// text that follows a leading comment.
		for(int i=0;i<children.getLength();i++)
		{
			if(children.item(i).getNodeType()==Node.TEXT_NODE)
				return children.item(i).getNodeValue();
		}
		PrintError("No text in tag "+tagNode.getNodeName());
		return null;
	}

	/**
	 * Returns true or false for a node attribute.If paramater optional is not set to 
	 * true then it returns retult (not null) only in case such attribute exists.
	 * @param node xml document node
	 * @param attrName name of attribute
	 * @param optional true if the attribute is optional
	 * @return 
	 */
	private static Boolean getBooleanAttributeFromNode(Node node,String attrName,boolean optional)
	{
		String string=getAttributeFromNode(node,attrName,optional);
		
		if(string==null)
			return null;
		
		// Comparison ignores case, so "True" and "FALSE" are accepted; any other value gives null,
		// with an error printed only for required attributes.
		if(string.toUpperCase().equals("TRUE"))
		{
			return Boolean.TRUE;
		}
		else if(string.toUpperCase().equals("FALSE"))
		{
			return Boolean.FALSE;
		}
		else if(!optional)
		{
			PrintError("Attribut abstract v tagu "+node.getNodeName()+" moze nadobudat len hodnoty 'true' alebo 'false'");
		}
		return null;
	}
		
	
	/**
	 * Returns string value of attribute in attribute has wrong name
	 * returns null and writes out an error message
	 * @param node xml document node
	 * @param attrName name of attribute
	 * @param optional true if the attribute is optional (suppresses error message)
	 * @return string value of attribute
	 */
	private static String getAttributeFromNode(Node node,String attrName,boolean optional)
	{
	    // DOM attribute lookup is case-sensitive, so "Name" does not satisfy a request for "name";
	    // only required attributes print a message when absent.
	    Node attrNode=node.getAttributes().getNamedItem(attrName);
	    if(attrNode==null)
	    {
	    	if(!optional)
	    		PrintError("Niekto zabudol na attribut "+attrName+" v "+node.getNodeName()+" tagu alebo bol len taky mily a nenapisal ho len malymi pismenami");
	    	return null;
	    }
	    return attrNode.getNodeValue();
	}
	
	/**
	 * Returns string value of attribute or null if the attribute doesn't exist.
	 * @param node xml document node
	 * @param attrName name of attribute
	 * @return string value of attribute
	 */
	private static String getOptionalAttributeFromNode(Node node,String attrName)
	{
	    // Same lookup as getAttributeFromNode with optional set, without any message.
	    Node attrNode=node.getAttributes().getNamedItem(attrName);
	    if(attrNode==null)
	    {
	    	return null;
	    }
	    return attrNode.getNodeValue();
	}


	/**
	 * Returns all child nodes of particular type concated together in NodeArray.
	 * @param parent
	 * @param nodeType
	 * @return
	 */
	private static NodeArray getNodeChildrenOfType(Node parent,short nodeType)
	{
		NodeList children=parent.getChildNodes();
		NodeArray result=new NodeArray();
		
		for(int i=0;i<children.getLength();i++)
		{
			if(children.item(i).getNodeType()==nodeType)
			{
				result.add(children.item(i));
			}
		}
		if(children.getLength()<=0)
			return new NodeArray();
		return result;
	}
	
	/**
	 * Return list of child nodes from given parent that have same upercased node name
	 * as ucname.
	 * @param parent
	 * @param ucname
	 * @return
	 */
	private static NodeArray getNodeChildrenWithUpperCasedNodeName(Node parent,String ucname)
	{
		// Only direct children are checked, names being compared after upper-casing both sides;
		// the result is never null, so callers can read its length directly.
		NodeList children=parent.getChildNodes();
		NodeArray result=new NodeArray();
		
		for(int i=0;i<children.getLength();i++)
		{
			if(children.item(i).getNodeName().toUpperCase().equals(ucname.toUpperCase()))
			{
				result.add(children.item(i));
			}
		}
		if(children.getLength()<=0)
			return new NodeArray();
		return result;
	}
	
	/**
	 * Returns all Nodes of objects that are client classes.
	 * @param rootnode
	 * @return
	 */
	private static NodeArray getAllClientObjectsNodes(Node rootnode)
	{
		NodeArray clientobjectsNode=getNodeChildrenWithUpperCasedNodeName(rootnode,"CLIENTOBJECTS");
		if(clientobjectsNode==null || clientobjectsNode.getLength()==0)
			return(PrintError("Root neobsahuje element CLIENTOBJECTS"));
		// Only the first CLIENTOBJECTS element is read. Nodes are grouped by tag, OBJECT first,
		// then OBJECTS, then INTERFACE, so document order between different tags is not kept.
		NodeArray clientobjects=getNodeChildrenWithUpperCasedNodeName(clientobjectsNode.item(0),"OBJECT");
		
		clientobjects.add(getNodeChildrenWithUpperCasedNodeName(clientobjectsNode.item(0),"OBJECTS"));
		clientobjects.add(getNodeChildrenWithUpperCasedNodeName(clientobjectsNode.item(0),"INTERFACE"));
		return clientobjects;
	}

    /**
	 * Returns all Nodes of objects that are hidden classes.
	 * @param rootnode
	 * @return
	 */
	private static NodeArray getAllNonClientObjectsNodes(Node rootnode)
	{
		NodeArray nonclientobjectsNode=getNodeChildrenWithUpperCasedNodeName(rootnode,"NONCLIENTOBJECTS");
		if(nonclientobjectsNode==null || nonclientobjectsNode.getLength()==0)
			return(PrintError("Root neobsahuje element NONCLIENTOBJECTS"));
		// Same grouping as for client objects, applied to the first NONCLIENTOBJECTS element.
		NodeArray nonclientobjects=getNodeChildrenWithUpperCasedNodeName(nonclientobjectsNode.item(0),"OBJECT");
		
		nonclientobjects.add(getNodeChildrenWithUpperCasedNodeName(nonclientobjectsNode.item(0),"OBJECTS"));
		nonclientobjects.add(getNodeChildrenWithUpperCasedNodeName(nonclientobjectsNode.item(0),"INTERFACE"));
		return nonclientobjects;
	}

	/**
	 * Creates Hash map where Hash key is label name. Has to be called only after creation of the secondary
	 * pattern is done.
	 * @return  
	 */
	private static Map<String,List<Label>> createLabelMap()
	{
		Map<String,List<Label>> map=new HashMap<String,List<Label>>();
		Iterator<ObjectElement> iter=pattern.getAllObjects().iterator();
		ObjectElement object;
		List<Label> data;
		Method method;
		Iterator<Method> iter2;
		
		while(iter.hasNext())
		{
			object=iter.next();
			// An object label maps to a one-entry list holding the object.
			data=new ArrayList<Label>();
			data.add(object);
			if(object.label!=null)
				map.put(object.label,data);
			iter2=object.methods.iterator();
			while(iter2.hasNext())
			{
				method=iter2.next();
				// A method label maps to [method, owner object]; getCutName recognizes method
				// labels by this second entry and evaluates the method name in its owner's
				// context.
				data=new ArrayList<Label>();
				data.add(method);
				data.add(object);
				if(method.label!=null)
					map.put(method.label,data);
			}
		}
		
		Iterator<HelpLabel> iterL=pattern.helpLabels.iterator();
		HelpLabel curHLabel;
		while(iterL.hasNext())
		{
			curHLabel=iterL.next(); 
			data=new ArrayList<Label>();
			data.add(curHLabel);			
			// Help labels are inserted last, so with a duplicate name HashMap.put keeps the help
			// label; among objects and methods the later one wins.
			map.put(curHLabel.label,data);
		}
		
		return map;
	}
	
	/**
	 * True when the name contains any of '#', '*' or '+'; an empty string has none.
	 */
	public static boolean hasLabels(String name)
	{
		if(name.indexOf(LABEL_DEFINITION_CHAR)!=-1)
			return true;
		if(name.indexOf(OBJECT_LABEL_CHAR)!=-1)
			return true;
		if(name.indexOf(METHOD_LABEL_CHAR)!=-1)
			return true;
		return false;
	}
	
	/** Vyhodnoti mena poustredkovanim labelov. Vracia list zoznamov 
	 *  nazvov cez ktore prechadza vyhodnotene meno.
	 * @param obj
	 * @param name
	 * @return
	 */
	private static List<List<String>> getCutName(ObjectElement obj,String name,List<String> untouchableLabels,boolean FirstRecursion)
	{
		if(name==null)
			return null;
		List<String> pridaj;
		// Splits a name at its #label# references into segments for NameGenerator: text between
		// references becomes a one-value segment, and each reference becomes the list of names it
		// expands to, followed by a null marker. Example: "get#T#Value", where T labels an object
		// with output names A1 and A2, gives [["get"],["A1","A2",null],["Value"]].
		List<List<String>> names=new ArrayList<List<String>>();
		List<String> init=new ArrayList<String>();
		init.add(name);
		names.add(init);
		
		List<Label> labelList;
		List<List<String>> cut=new ArrayList<List<String>>();
		Iterator<List<String>> iter=names.iterator();
		Iterator<String> iterL;
		List<String> curStrList;
		List<String> tmpList;
		String labelName;
		
		String curStr;
		int index;
		
		// names holds only the input name, so this loop runs once.
		while(iter.hasNext())
		{
			curStrList=iter.next();
			curStr=curStrList.get(0);
			index=curStr.indexOf(LABEL_DEFINITION_CHAR);
			
			// A name without references becomes one plain segment.
			if(index==-1)
			{
				tmpList=new ArrayList<String>();
				tmpList.addAll(curStrList);
				cut.add(tmpList);
				continue;
			}
			
			while(index!=-1)
			{
				tmpList=new ArrayList<String>();
				// Text before the reference is kept even when empty, so "#T#X" starts with a
				// segment holding "".
				tmpList.add(curStr.substring(0,index));
				cut.add(tmpList);
				curStr=curStr.substring(index+1);
				index=curStr.indexOf(LABEL_DEFINITION_CHAR);
				if(index==-1)
				{
					System.out.println("Chyba 2.znak "+LABEL_DEFINITION_CHAR+" na definiciu mena labla (zdroj:objekt=="+(obj==null?null:obj.name)+" )");
					return null;
				}
				labelName=curStr.substring(0,index);
				labelList=pattern.labelMap.get(labelName);
				if(labelList==null)
				{
					System.out.println("Stitok s menom "+labelName+" neexistuje.");
					return null;
				}
				
				// untouchableLabels holds the labels on the current expansion path; meeting one
				// again means a label's name leads back to itself, which would recurse without
				// end.
				if(untouchableLabels.contains(labelName))
				{
					System.out.println("Zacyklenie vyhodnocovania stitkov."+"Zacyklenie detekovane pri vyhodnocovani stitka "+labelName);
					return null;					
				}
				untouchableLabels.add(labelName);
				
				pridaj=new ArrayList<String>(); 
				// Two entries mark a method label, whose name is evaluated with its owner object,
				// the second entry; otherwise it is an object or help label. In both branches a
				// label-free name contributes its existing output names, and a labeled one is
				// expanded recursively into every combination.
				if(labelList.size()>1)
				{
					if(!hasLabels(labelList.get(0).name))
					{
						pridaj.addAll(labelList.get(0).outputNames);
					}
					else
					{
						pridaj=evaluateName((ObjectElement)labelList.get(1),labelList.get(0).name,untouchableLabels,false);
					}
				}
				else
				{
					if(!hasLabels(labelList.get(0).name))
					{
						pridaj.addAll(labelList.get(0).outputNames);
					}
					else
					{
						pridaj=evaluateName(null,labelList.get(0).name,untouchableLabels,false);
					}
					
				}
				// A failed nested expansion has already reported its error.
				if(pridaj==null)
					return null;
				
				
				// Expansions may not contain '*', since a star there would have no object
				// substitution to refer to.
				iterL=pridaj.iterator();
				while(iterL.hasNext())
				{
					if(iterL.next().indexOf(OBJECT_LABEL_CHAR)!=-1)
					{
						System.out.println("Rekurzivne odkazovanie cez labele na metodu s OBJECT_LABEL_CHAR znakom ("+OBJECT_LABEL_CHAR+")");
						return null;
					}
				}
				
				pridaj.add(null); // marks this part as a label substitution for NameGenerator
				// Removed after expansion so the same label can appear again in a sibling
				// position, such as "#T#and#T#", without being taken for a cycle.
				untouchableLabels.remove(labelName);
				cut.add(pridaj);
				curStr=curStr.substring(index+1);
				index=curStr.indexOf(LABEL_DEFINITION_CHAR);
			}
			// Text after the last reference becomes its own segment.
			if(curStr.length()>0)
			{
				tmpList=new ArrayList<String>();
				tmpList.add(curStr);
				cut.add(tmpList);
			}
		}
		return cut;
	}
	
	/**
	 * Returns all possible combinations of all names in cut name. 
	 * @param mainIterator
	 * @return
	 */
	private static List<String> getAllCombinationsOfCutName(Iterator<List<String>> mainIterator) 
	{
		List<String> result=null,stringList1,stringList2;
		Iterator<String> iter1,iter2;
		
		String curStr;
		// Recursive Cartesian product: each value of the first segment is prefixed to every
		// combination of the rest. For [["get"],["A1","A2",null],["Value"]] the result is
		// getA1Value and getA2Value.
		if(mainIterator.hasNext()) 
		{
			stringList1=mainIterator.next();
			stringList2=getAllCombinationsOfCutName(mainIterator);
			// Drops the null marker appended by getCutName; this changes the segment list in
			// place.
			if(stringList1.get(stringList1.size()-1)==null)
			{
				stringList1.remove(stringList1.size()-1);
			}
			result=new ArrayList<String>(stringList1.size()*stringList2.size());
			
			iter1=stringList1.iterator();
			while(iter1.hasNext()) 
			{
				curStr=iter1.next();
				iter2=stringList2.iterator();
				while(iter2.hasNext()) 
				{
					result.add(curStr+iter2.next());
				}
			}
		} 
		else 
		{
			// An exhausted iterator yields one empty string, the neutral element for
			// concatenation; a segment with no values makes the whole result empty.
			result=new ArrayList<String>();
			result.add("");
		}
		
		return result;
	}
		
	/**
	 * Expands a possibly labeled name into all the names it stands for, or returns null when
	 * cutting fails.
	 */
	private static List<String> evaluateName(ObjectElement obj,String name,List<String> untouchableLabels,boolean FirstRecursion)
	{
		List<List<String>> cutname=getCutName(obj,name,untouchableLabels,FirstRecursion);
		
		if(cutname==null)
			return null;
		return XmlReader.getAllCombinationsOfCutName(cutname.iterator());
	}
	
	/**
	 * Sets names of all the elements of pattern
	 * @return true on success,false otherwise. 
	 */
	private static boolean initOfOutputNamesWithNoLabelUsage(List<ObjectElement> objects)
	{
		// First naming stage: label-free objects and methods get their literal names, which the
		// second stage then uses as input; labeled names are left to
		// updateOfLabelDependantOutpuNames.
		Iterator<ObjectElement> iter=objects.iterator();
		Iterator<String> iterTypes;
		ObjectElement obj;
		List<String> tmpList;
		Method curMethod;
		Iterator<Method> iterM;
		
		while(iter.hasNext())
		{
			obj=iter.next();
			iterM=obj.methods.iterator();
			if(!hasLabels(obj.name))
			{
				tmpList=new ArrayList<String>();
				tmpList.add(obj.name);
				// A label-free OBJECTS group stands for several classes, so it gets three numbered
				// names, e.g. Leaf1, Leaf2 and Leaf3.
				if(obj.isOneObject==false && obj.isInterface==false)
				{
					tmpList.clear();
					tmpList.add(obj.name+"1");
					tmpList.add(obj.name+"2");
					tmpList.add(obj.name+"3");
				}
				
				obj.outputNames=tmpList;
			}
			while(iterM.hasNext())
			{
				curMethod=iterM.next();
				
				if(!hasLabels(curMethod.name))
				{
					tmpList=new ArrayList<String>();
					tmpList.add(curMethod.name);
					curMethod.outputNames=tmpList;
				}
				// Interface methods get one output type name per parameter, each looked up by the
				// pattern from the declared type.
				if(obj.isInterface==true)
				{
					curMethod.params.outputTypeNames.clear();
					iterTypes=curMethod.params.types.iterator();
					while(iterTypes.hasNext())
					{
						List<String> tmpTypeOutputList=new ArrayList<String>();
						tmpTypeOutputList.add(pattern.findOutputNameForObjectWithGivenName(iterTypes.next()));
						curMethod.params.outputTypeNames.add(tmpTypeOutputList);
					}
				}				
			}
			
			// Only when the flag is set; a label character in any of these names fails the whole
			// stage.
			if(XmlReader.createDefaultOutputNames)
			{
				Iterator<HighLevelList> iterL=obj.highLevelLists.iterator();
				HighLevelList curList;
				while(iterL.hasNext())
				{
					curList=iterL.next();
					if(XmlReader.hasLabels(curList.ObjectType))
					{
						System.out.println("High Level List v objekte "+obj.name+" nepovolene pouzila lable!");
						return false;
					}
					// Lower-cases the first character of the object type, e.g. "Component" becomes
					// "component".
					curList.outputName=curList.ObjectType.substring(0,1).toLowerCase()+curList.ObjectType.substring(1,curList.ObjectType.length());
				}	
				Iterator<Reference> iterR=obj.references.iterator();
				Reference curRef;
				while(iterR.hasNext())
				{
					curRef=iterR.next();
					if(XmlReader.hasLabels(curRef.name))
					{
						System.out.println("Referencia "+curRef.name+" v objekte "+obj.name+" nepovolene pouzila lable!");
						return false;
					}
					curRef.outputName=curRef.name;
				}
				Iterator<UnspecifiedVariable> iterUV=obj.unspecifiedvariables.iterator();
				UnspecifiedVariable curUVar;
				while(iterUV.hasNext())
				{
					curUVar=iterUV.next();
					if(XmlReader.hasLabels(curUVar.name))
					{
						System.out.println("Nespecifikovana premenna "+curUVar.name+" v objekte "+obj.name+" nepovolene pouzila lable!");
						return false;
					}
					curUVar.outputName=curUVar.name;
				}
				Iterator<InterfaceVariable> iterIV=obj.interfaceVariables.iterator();
				InterfaceVariable curIVar;
				while(iterIV.hasNext())
				{
					curIVar=iterIV.next();
					if(XmlReader.hasLabels(curIVar.name))
					{
						System.out.println("Interface premenna "+curIVar.name+" v objekte "+obj.name+" nepovolene pouzila lable!");
						return false;
					}
					curIVar.outputName=curIVar.name;
				}
			}
		}
		return true;
	}
		
	
	/**
	 * Replaces each run of cutChar in name with a label substitution from gen's current
	 * configuration and returns the pieces in order, to be joined by getNameFromConfiguration. A
	 * run of n characters picks substitution n: "a**b" becomes ["a", second substitution, "b"].
	 * Null when gen has no such substitution.
	 */
	private static List<String> getCutCharCutName(NameGenerator gen,String name,Character cutChar)
	{
		List<String> result=new ArrayList<String>();
		int index,i;
		String tmpStr;
		
		index=name.indexOf(cutChar);
		
		while(index!=-1)
		{
			if(index!=0)
			{
				result.add(name.substring(0,index));				
			}
			name=name.substring(index);
			// counts how many cut chars follow each other
			for(i=0;name.length()>i+1 && name.charAt(i+1)==cutChar;i++);
			// i counts the extra characters after the first, so the run length is i+1.
			tmpStr=gen.getXthLabelUsageCurrentConfiguration(i+1);
			if(tmpStr==null)
				return null;
			result.add(tmpStr);
			// Skips the whole run so the next search starts after it.
			name=name.substring(i+1);
			index=name.indexOf(cutChar);
		}
		if(name.length()>0)
			result.add(name);
		
		return result;
	}
	
	/**
	 * Vrati meno kde sa vsetky referencie typu #label# na helpLabel
	 * nahradia svojim najdenim nazvom.
	 * @param name
	 * @return
	 */
	private static String translatelabelReferencesToNonListHelpLabels(String name)
	{
		String labelname;
		List<Label> result;
		
		String output="";
		// Copies the text around each #L# pair and puts the first default value of non-list help
		// label L in its place; "do#Op#" with Op defaulting to "Draw" gives "doDraw". Returns null
		// on an unmatched '#' or any other kind of label.
		int index=name.indexOf(LABEL_DEFINITION_CHAR);
		
		while(true)
		{
			if(index==-1)
				return output+name;
			output=output+name.substring(0,index);
			name=name.substring(index+1,name.length());
			index=name.indexOf(LABEL_DEFINITION_CHAR);
			if(index==-1)
				return null;
			labelname=name.substring(0,index);
			result=XmlReader.pattern.labelMap.get(labelname);
			if(result==null)
				return null;
			if(result.size()!=1)
				return null;
			if(!(result.get(0) instanceof HelpLabel))
				return null;
			if(((HelpLabel)result.get(0)).isList)
				return null;
			output=output+((HelpLabel)result.get(0)).outputNames.get(0);
			name=name.substring(index+1,name.length());
			index=name.indexOf(LABEL_DEFINITION_CHAR);
		}
	}
		
	/**
	 * Fills the names of one method variation: parameter type names and method-call names. objGen
	 * and methodGen must already sit on this variation's configuration, because star and plus runs
	 * are resolved against them.
	 */
	private static boolean updateOfMethodInsideThings(Method curMethod,NameGenerator objGen,NameGenerator methodGen)
	{
		Iterator<String> iterT;
		String name;
		int index;
		List<String> tmp;
		Iterator<Demand> iterD;
		Demand curDemand;
		MethodCall curMCall;
		
		iterT=curMethod.params.types.iterator();
		index=-1;
		while(iterT.hasNext())
		{
			index++;
			if(curMethod.params.outputTypeNames.size()<=index)
			{
				// creating empty place in list for new data
				curMethod.params.outputTypeNames.add(new ArrayList<String>());
			}
			
			name=iterT.next();
			// Parameter types may use star and plus substitutions, but not #label# references.
			if(name.indexOf(LABEL_DEFINITION_CHAR)!=-1)
			{
				System.out.println("V typu parametra metody sa vyskytol nepovoleny labelovy odkaz ("+LABEL_DEFINITION_CHAR+")");
				return false;
			}
			else if(!hasLabels(name))
			{
				// A label-free type resolves to one name, so its slot holds a single entry,
				// overwritten on each variation.
				if(curMethod.params.outputTypeNames.get(index).size()<1)
				{
					curMethod.params.outputTypeNames.get(index).add(pattern.findOutputNameForObjectWithGivenName(name));
				}
				else
				{
					curMethod.params.outputTypeNames.get(index).set(0,pattern.findOutputNameForObjectWithGivenName(name));
				}
				continue;
			}
			// A labeled type appends one name per variation: star runs are replaced first from the
			// object generator, then plus runs from the method generator.
			tmp=getCutCharCutName(objGen,name,OBJECT_LABEL_CHAR);
			if(tmp==null)
				return false;
			name=NameGenerator.getNameFromConfiguration(tmp.toArray(new String[0]));
			tmp=getCutCharCutName(methodGen,name,METHOD_LABEL_CHAR);
			if(tmp==null)
				return false;
			name=NameGenerator.getNameFromConfiguration(tmp.toArray(new String[0]));
			curMethod.params.outputTypeNames.get(index).add(name);
		}
		
		// pridaj output pre demands
		iterD=curMethod.demands.iterator();
		while(iterD.hasNext())
		{
			curDemand=iterD.next();
			if(curDemand instanceof MethodCall)
			{
				curMCall=((MethodCall)curDemand);
				// A label-free call name is held as the literal name at index 0.
				if(!hasLabels(curMCall.methodName))
				{
					if(curMCall.outputNames.size()<1)
					{
						curMCall.outputNames.add(curMCall.methodName);
					}
					else
					{
						curMCall.outputNames.set(0,curMCall.methodName);
					}
					continue;
				}
				tmp=getCutCharCutName(objGen,curMCall.methodName,OBJECT_LABEL_CHAR);
				if(tmp==null)
					return false;
				name=NameGenerator.getNameFromConfiguration(tmp.toArray(new String[0]));
				tmp=getCutCharCutName(methodGen,name,METHOD_LABEL_CHAR);
				if(tmp==null)
					return false;
				name=NameGenerator.getNameFromConfiguration(tmp.toArray(new String[0]));
				// After star and plus, remaining #help# references are replaced by help label
				// defaults; createPattern already checked that only non-list help labels appear.
				name=translatelabelReferencesToNonListHelpLabels(name);
				curMCall.outputNames.add(name);
				}
		}
				
		return true;
	} 
		
	/**
	 * Generates every name of one method for the current object configuration: for each methodGen
	 * combination it appends a name with star runs replaced from objGen, then fills the parameter
	 * and call names for that same variation. methodVariationCount is the number of combinations
	 * walked in this call.
	 */
	private static boolean updateOfMethod(ObjectElement curObj,Method curMethod,NameGenerator objGen,NameGenerator methodGen)
	{
		int counter=0;
		String name;
		List<String> tmp;
		
		// '+' refers to a method substitution and cannot appear in the method's own name.
		if(curMethod.name.indexOf(METHOD_LABEL_CHAR)!=-1)
		{
			System.out.println("V mene metody sa vyskytol nepovoleny labelovy odkaz ("+METHOD_LABEL_CHAR+")");
			return false;
		}
		while(methodGen.hasNextConfiguration())
		{
			counter++;
			name=NameGenerator.getNameFromConfiguration(methodGen.getNextConfiguration());
			
			if(name.indexOf(OBJECT_LABEL_CHAR)==-1)
			{
				curMethod.outputNames.add(name);
			}
			else
			{ // meno nastavene pomocou nejakeho 'label-u' v objektu
			
				tmp=getCutCharCutName(objGen,name,OBJECT_LABEL_CHAR);
				if(tmp==null)
					return false;
				name=NameGenerator.getNameFromConfiguration(tmp.toArray(new String[0]));
				curMethod.outputNames.add(name);
			}
			// Called after getNextConfiguration so plus runs inside resolve against the
			// combination just produced.
			if(!updateOfMethodInsideThings(curMethod,objGen,methodGen))
				return false;
			
		}
		curMethod.methodVariationCount=counter;
		return true;
	}
	
	/**
	 * Second naming stage for one object: for each name combination from objGen it appends the
	 * object name, resolves a labeled parent, and regenerates every method's names for that
	 * combination. Method and call name lists therefore grow by the method variations of each
	 * object combination in turn.
	 */
	private static boolean updateOfObject(ObjectElement curObj,NameGenerator objGen)
	{
		// kontrola spravneho pouzitia labelov v objekte.
		Method curMethod;
		Iterator<Method> iterM;
		Iterator<Demand> iterD;
		List<String> tmp;
		Iterator<String> iter;
		Demand curDemand;
		MethodCall curMCall;
		// An object name cannot refer to substitutions of its own name or of a method.
		if(curObj.name.indexOf(OBJECT_LABEL_CHAR)!=-1)
		{
			System.out.println("V mene objektu sa vyskytol nepovoleny labelovy odkaz ("+OBJECT_LABEL_CHAR+")");
			return false;
		}
		if(curObj.name.indexOf(METHOD_LABEL_CHAR)!=-1)
		{
			System.out.println("V mene objektu sa vyskytol nepovoleny labelovy odkaz ("+METHOD_LABEL_CHAR+")");
			return false;
		}
		
		// clears last results
		curObj.outputNames.clear();
		// Parent names are rebuilt from scratch, one per object combination.
		curObj.parentOutputNames.clear();
		// Earlier results are cleared so that repeated calls do not pile up. Label-free method
		// names are kept, because they are the input set in
		// initOfOutputNamesWithNoLabelUsage.
		iterM=curObj.methods.iterator();
		while(iterM.hasNext())
		{
			curMethod=iterM.next();
			if(XmlReader.hasLabels(curMethod.name))
			{
				curMethod.outputNames.clear();
			}
			
			// Parameter type names of every method are rebuilt from the generators, unlike
			// label-free method names.
			curMethod.params.outputTypeNames.clear();
			iterD=curMethod.demands.iterator();
			while(iterD.hasNext())
			{
				curDemand=iterD.next();
				if(curDemand instanceof MethodCall)
				{
					curMCall=((MethodCall)curDemand);
					if(XmlReader.hasLabels(curMCall.methodName))
						curMCall.outputNames.clear();
				}
			}
		}
		
		// getNextConfiguration has to run before the parent and methods are resolved, because star
		// runs read objGen's current configuration.
		while(objGen.hasNextConfiguration())
		{
			curObj.outputNames.add(NameGenerator.getNameFromConfiguration(objGen.getNextConfiguration()));
			// A labeled parent gives one parent name per object combination; '+' was already
			// rejected by goodLabelUsageInParentName.
			if(XmlReader.hasLabels(curObj.parent))
			{
				tmp=getCutCharCutName(objGen,curObj.parent,OBJECT_LABEL_CHAR);
				if(tmp==null)
					return false;
				curObj.parentOutputNames.add(NameGenerator.getNameFromConfiguration(tmp.toArray(new String[0])));
			}
					
			iterM=curObj.methods.iterator();
			while(iterM.hasNext())
			{
				curMethod=iterM.next();
				
				// ak ta metoda nema label tak generujem kombinacie z jej doterajsich mien.
				if(!XmlReader.hasLabels(curMethod.name))
				{
					// The method's current names are copied into a one-segment generator and the
					// list is cleared for updateOfMethod to refill; these names hold no '*', so
					// the refilled list matches the copy.
					List<List<String>> tmpList=new ArrayList<List<String>>();
					List<String> tmpList2=new ArrayList<String>(); 
					iter=curMethod.outputNames.iterator();
					while(iter.hasNext())
					{
						tmpList2.add(iter.next());
					}
					tmpList.add(tmpList2);
					curMethod.outputNames.clear();
					if(!updateOfMethod(curObj,curMethod,objGen,new NameGenerator(tmpList)))
						return false;
				}
				else
				{
					// A labeled method name is expanded afresh with an empty cycle list; the
					// object is passed only for error messages.
					List<List<String>> cutName=getCutName(curObj,curMethod.name,new ArrayList<String>(),true);
					if(cutName==null)
						return false;
					if(!updateOfMethod(curObj,curMethod,objGen,new NameGenerator(cutName)))
						return false;
				}
			}		
		}
		return true;
	}
	
	/**
	 * Odstrani labely z objektov a metod a rozbije mena na viac mien v prvkoch
	 * v zavislosti na kolko v nich labloch smeruje.
	 * Aktualizuje XmlReader.pattern!!!
	 * @return
	 */
	public static boolean updateOfLabelDependantOutpuNames(List<ObjectElement> objects,Pattern p,boolean createDefaultONames)
	{
		Iterator<ObjectElement> iterO=objects.iterator();
  		
		// Public entry to the second naming stage; it replaces the static pattern and flag, so the
		// given pattern must already have its label map and first-stage names.
		pattern=p;
		createDefaultOutputNames=createDefaultONames;
		iterO=objects.iterator();
		while(iterO.hasNext())
		{
			ObjectElement curObj=iterO.next();
			// Interfaces keep the names set in the first stage.
			if(curObj.isInterface==true)
				continue;
			// A label-free object's existing names (one name, or three numbered ones for OBJECTS)
			// become a one-segment generator.
			if(!XmlReader.hasLabels(curObj.name))
			{
				// ak ten objekt nema label tak generujem kombinacie aby som sa vypysol na meno objektu.
				List<List<String>> tmpList=new ArrayList<List<String>>();
				Iterator<String> iter=curObj.outputNames.iterator();
				List<String> tmpList2=new ArrayList<String>();
				while(iter.hasNext())
				{
					tmpList2.add(iter.next());
				}
				tmpList.add(tmpList2);
				if(!updateOfObject(curObj,new NameGenerator(tmpList)))
				{
					return false;
				}
			}
			else
			{
				// A labeled object name is cut into segments whose every combination is walked.
				List<List<String>> tmp=getCutName(null,curObj.name,new ArrayList<String>(),true);
				if(tmp==null)
					return false;
				if(!updateOfObject(curObj,new NameGenerator(tmp)))
				{
					return false;
				}
			}
		}
		return true;
	}
	
	/** 
	 * Sets object ,method Demands and Parameters Output names. 
	 *  
	 */
	private static boolean createDefaultOutputNames(List<ObjectElement> list)
	{
		
		// Short-circuits: the second stage runs only when the first succeeds, and it needs the
		// label-free names the first one sets.
		if(initOfOutputNamesWithNoLabelUsage(list)==true && updateOfLabelDependantOutpuNames(list,pattern,XmlReader.createDefaultOutputNames)==true)
			return true;
		else
			return false;
	}
	
	
	/**
	 * Reduces a name to its label skeleton: every '*' and '+', and every '#' pair with the label
	 * name inside it, while plain text outside pairs is dropped. For "get#T#*Impl" the result is
	 * "#T#*".
	 */
	private static String getPureLabels(String input)
	{
		String result="";
		char curChar;
		boolean labelnamemode=false;
		int i;
		
		for(i=0;i<input.length();i++)
		{
			curChar=input.charAt(i);
			if(curChar==OBJECT_LABEL_CHAR||curChar==METHOD_LABEL_CHAR)
				result=result+curChar;
			else if(curChar==LABEL_DEFINITION_CHAR && !labelnamemode)
			{
				result=result+curChar;
				labelnamemode=true;
			}
			else if(curChar==LABEL_DEFINITION_CHAR && labelnamemode)
			{
				result=result+curChar;
				labelnamemode=false;
			}
			else if(labelnamemode==true)
				result=result+curChar;
		}
		return result;
	}
	
	/**
	 * Two names use labels identically when their skeletons match, e.g. "A#X#B*" and "C#X#D*" both
	 * reduce to "#X#*".
	 */
	public static boolean identicalLabelUsage(String name1,String name2)
	{
		if(getPureLabels(name1).equals(getPureLabels(name2)))
			return true;
		return false;
	}
	
	/**
	 * Funkcia pre kontrolu spravneho pouzitia labelov v 
	 * atribute parent pri vytvarani Patternu z XML.
	 * @return true ak parent NEMA ziadne labele (nemusi byt vzdy spravne),
	 * alebo
	 * ak ma labele tak v mene je pouzity aj prvok *
	 */
	private static boolean goodLabelUsageInParentName(String parentName,String objName)
	{
		if(!hasLabels(parentName))
		{
			return true;
		}
		// Plus runs refer to a method substitution, which a parent name cannot have.
		if(parentName.indexOf(METHOD_LABEL_CHAR)!=-1)
		{
			return false;
		}
		
		// pocet zatvoriek vyskytujucich sa spravne za sebou
		int maxCount=0;
		int curCount=0;
		int i;
		int index;
		
		// Finds the longest run of '*' in the parent, since a run of n refers to the object's n-th
		// label substitution.
		for(i=0;i<parentName.length();i++)
		{
			if(OBJECT_LABEL_CHAR.equals(parentName.charAt(i)))
			{
				maxCount=Math.max((++curCount),maxCount);
			}
			else
				curCount=0;
		}
		
		// Requires at least 2×maxCount '#' characters in the object name, one pair per reference;
		// "Base**" needs at least two references, as in "#A#x#B#".
		for(i=0;i<maxCount*2;i++)
		{
			index=objName.indexOf(LABEL_DEFINITION_CHAR);
			if(index==-1)
			{
				return false;
			}
			objName=objName.substring(index+1,objName.length());
		}
		
		return true;
	}
}
