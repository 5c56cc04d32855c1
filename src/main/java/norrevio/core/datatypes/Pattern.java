/*
 * Holds a named pattern's client and non-client objects, its help labels and a map from strings to
 * label lists, and looks items up in them. Object lookups by name or label compare
 * case-insensitively and scan the client list before the non-client one, returning the first match
 * or null. Help-label lookup compares case-sensitively.
 */
package norrevio.core.datatypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Pattern {
	
	
	public String name;
		
	public List<ObjectElement> clientobjects;
	
	public List<ObjectElement> nonclientobjects;
	
	public List<HelpLabel> helpLabels;
	
	public Map<String, List<Label>> labelMap;

	
	/**
	 * Upper-casing both sides makes "Foo" match "FOO"; if the same name is in both lists, the
	 * client object is returned.
	 */
	public ObjectElement findObjectByName(String objName){
		Iterator<ObjectElement> iter=clientobjects.iterator();
		while(iter.hasNext()){
			ObjectElement clientObj=iter.next();
			if(clientObj.name.toUpperCase().equals(objName.toUpperCase()))
				return clientObj;
		}
		iter=nonclientobjects.iterator();
		while(iter.hasNext()){
			ObjectElement nonClientObj=iter.next();
			if(nonClientObj.name.toUpperCase().equals(objName.toUpperCase()))
				return nonClientObj;
		}
		return null;
	}
	
	public ObjectElement findObjectByLabel(String labelName){
		Iterator<ObjectElement> iter=clientobjects.iterator();
		while(iter.hasNext()){
			ObjectElement clientObj=iter.next();
			// Objects without a label are skipped rather than compared.
			if(clientObj.label!=null && clientObj.label.toUpperCase().equals(labelName.toUpperCase()))
				return clientObj;
		}
		iter=nonclientobjects.iterator();
		while(iter.hasNext()){
			ObjectElement nonClientObj=iter.next();
			if(nonClientObj.label!=null && nonClientObj.label.toUpperCase().equals(labelName.toUpperCase()))
				return nonClientObj;
		}
		return null;
	}
	
	public HelpLabel findHelpLabelByLabel(String labelName){
		Iterator<HelpLabel> iterHL=helpLabels.iterator();
		while(iterHL.hasNext()){
			HelpLabel curhlabel=iterHL.next();
			if(curhlabel.label.equals(labelName))
				return curhlabel;
		}
		return null;
	}
	
	/**
	 * Returns a new list with client objects first, so changes to it leave the pattern's lists
	 * untouched.
	 */
	public List<ObjectElement> getAllObjects(){
		List<ObjectElement> objList=new ArrayList<>();
		objList.addAll(clientobjects);
		objList.addAll(nonclientobjects);
		return objList;
	}
	
	/**
	 * Falls back to the given name when no object matches; a found object must have at least one
	 * output name, and the first one is used.
	 */
	public String findOutputNameForObjectWithGivenName(String objName){
		ObjectElement obj=this.findObjectByName(objName);
		if(obj!=null)
			return obj.outputNames.get(0);
		else
			return objName;
		
	}
	
}
