package norrevio.core.datatypes;

import norrevio.core.XmlReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * single element of our measured structure (class, abstract class,
 * interface)
 * 
 */
public class ObjectElement extends Label {

	public String parent; // name of element we are extending
	public List<String> parentOutputNames;
	public boolean abstr; // abstract
	public boolean isInterface; // not class but interface
	public boolean isOneObject;

	public List<String> templates; // name of possible templates which this
									// element uses

	public List<Method> methods;

	public List<InterfaceVariable> interfaceVariables; // all implemented
														// variables (only
														// interfaces as types)

	public List<String> namesOfImplementedInterfaces;

	public List<HighLevelList> highLevelLists; // contains list of types
												// (e.g.PizzaList list stored in
												// InvokerClass)

	public List<Reference> references;
	public List<UnspecifiedVariable> unspecifiedvariables;

	/**
	 * Only parentOutputNames is initialised. methods, references, unspecifiedvariables and parent
	 * stay null until set, and the methods below dereference them without checks.
	 */
	public ObjectElement() {
		super();
		parentOutputNames = new ArrayList<String>();
	}

	/**
	 * First method whose name matches exactly; null when none does.
	 */
	public Method getMethodWithName(String MethodName) {
		Iterator<Method> iterM = methods.iterator();

		Method curMethod;
		while (iterM.hasNext()) {
			curMethod = iterM.next();
			if (curMethod.name.equals(MethodName)) {
				return curMethod;
			}
		}

		return null;
	}

	/**
	 * With no matching reference the given name comes back unchanged, so callers cannot tell a
	 * miss from a hit.
	 */
	public String findOutputNameForReferenceWithGivenName(String refName) {
		Iterator<Reference> iterR = references.iterator();

		Reference curRef;
		while (iterR.hasNext()) {
			curRef = iterR.next();
			if (curRef.name.equals(refName)) {
				return curRef.outputName;
			}
		}

		return refName;
	}

	public String findOutputNameForUVarWithGivenName(String uvarName) {
		Iterator<UnspecifiedVariable> iterUV = unspecifiedvariables.iterator();

		UnspecifiedVariable curUVar;
		while (iterUV.hasNext()) {
			curUVar = iterUV.next();
			if (curUVar.name.equals(uvarName)) {
				return curUVar.outputName;
			}
		}

		return uvarName;
	}

	/**
	 * Name is compared through outputNames at outputIndex (a single name stands for every output,
	 * as a one-entry type list does below). Parameter types are compared only when
	 * names is non-empty; the loop indexes paramTypes by names positions, so names must not
	 * outnumber types.
	 */
	public boolean areMethodsEqual(Method method1, FakeMethod method2,
			int outputIndex) {
		/*
		 * two methods will be compared (aka abstract method of parental element
		 * candidate) for equaltiy
		 */
		if (!method1.outputNames.get(method1.outputNames.size() == 1 ? 0 : outputIndex).equals(method2.methodName))
			return false;
		if (method1.params.types.size() != method2.paramTypes.length)
			return false;
		if (method1.params.names.size() > 0) { // means at least one of the
												// arguments
			// is not splitting the types => doing full comparison
			for (int i = 0; i < method1.params.names.size(); i++) {
				// A one-entry list applies to every output; a longer one is indexed by output.
				// Example: ["A","B"] with outputIndex 1 compares "B".
				if (method1.params.outputTypeNames.get(i).size() == 1) {

					// anything but switch/if case (interface for which we will
					// create a reference..)
					if (!method1.params.outputTypeNames.get(i).get(0).equals(
							method2.paramTypes[i]))
						return false;
				} else if (!method1.params.outputTypeNames.get(i)
						.get(outputIndex).equals(method2.paramTypes[i]))
					return false;
			}

		}
		return true;
	}

	/**
	 * Compares name and parameter types in order; output names and parameter names are ignored.
	 */
	public boolean areMethodsEqual(Method method1, Method method2) {
		/*
		 * two methods will be compared for equality
		 */
		if (!method1.name.equals(method2.name))
			return false;
		if (method1.params.types.size() != method2.params.types.size())
			return false;

		Iterator<String> iterT1 = method1.params.types.iterator();
		Iterator<String> iterT2 = method2.params.types.iterator();

		while (iterT1.hasNext()) {
			if (!iterT1.next().equals(iterT2.next()))
				return false;
		}

		return true;
	}

	/**
	 * Walks upward from this element's parent and returns the nearest match. Stops at the first
	 * parent name the pattern cannot find; a cycle of parent names would never end.
	 */
	public Method getMethodOverridedByGivenMethod(Pattern pattern, Method method) {
		/*
		 * returns method that is overrided by given method
		 */
		String parentName = parent;
		ObjectElement parentObj = pattern.findObjectByName(parentName);
		Iterator<Method> iterM;
		Method curMethod;
		while (parentObj != null) {
			iterM = parentObj.methods.iterator();
			while (iterM.hasNext()) {
				curMethod = iterM.next();
				if (areMethodsEqual(curMethod, method)) {
					return curMethod;
				}
			}
			parentName = parentObj.parent;
			parentObj = pattern.findObjectByName(parentName);
		}
		return null;
	}

	/**
	 * A child that overrides the method ends the search on that branch. Every element in the
	 * pattern needs a non-null parent, and a cycle of parent names recurses without end.
	 */
	public List<Method> getMethodsOverridingGivenMethod(Pattern pattern,
			Method method) {
		/*
		 * returns list of methods that override given method - searches direct
		 * children of this element; where a child does not override the
		 * method, its own children are searched recursively
		 */

		List<Method> result = new ArrayList<Method>();

		Iterator<ObjectElement> iterO = pattern.getAllObjects().iterator();
		ObjectElement curObj = null;

		while (iterO.hasNext()) {
			curObj = iterO.next();
			if (!curObj.equals(this) && curObj.parent.equals(this.name)) {
				// this curObj is child object which we need to explore

				// now find in this object the overriding method
				boolean answer = false;

				Iterator<Method> iterM = curObj.methods.iterator();
				Method curMethod = null;

				// Only the first matching method of each child is taken.
				while (iterM.hasNext() && !answer) {
					curMethod = iterM.next();
					if (areMethodsEqual(curMethod, method)) {
						answer = true;
					}
				}

				if (answer) {
					result.add(curMethod);
					continue;
				}

				// not overridden here, repeat the process for children of this curObj
				result.addAll(curObj.getMethodsOverridingGivenMethod(pattern,
						method));

			}
		}

		return result;
	}

	/**
	 * With labels, the k-th label of this name is compared, where k is the length of parent, so
	 * parent is treated as label characters only. The 2k-1 delimiters are skipped; example: k = 2
	 * skips 3 and reads up to the 4th.
	 */
	public boolean isGivenObjectElementParent(ObjectElement obj) {
		/*
		 * just support for using labels in naming resources - this method will
		 * tell whether given object is in "already defined" hierarchy (only
		 * direct inheritance check (not classes parents of parents - indirectly
		 * used interfaces...))
		 */
		if (parent.indexOf(XmlReader.OBJECT_LABEL_CHAR) != -1) {
			// the parent string is defined with labels
			if (obj.label == null) {
				// An element without a label never matches a labelled parent.
				return false;
			}

			if (XmlReader.hasLabels(name) == false)
				return false;

			int index = 0;
			for (int i = 0; i < (2 * parent.length() - 1); i++) {
				index = name.indexOf(XmlReader.LABEL_DEFINITION_CHAR, index);
				if (index == -1)
					return false;
				index++;
			}

			int index2 = name.indexOf(XmlReader.LABEL_DEFINITION_CHAR, index);
			if (index2 == -1)
				return false;

			String labelName = name.substring(index, index2);

			return obj.label.equals(labelName);
		} else {
			// plain-named inheritance
			return parent.equals(obj.name);
		}
	}

	/**
	 * Labelled parents match if any element qualifies; plain ones need findObjectByName to
	 * succeed.
	 */
	public boolean haveParentInPattern(Pattern pattern) {
		/*
		 * this method check whether presumed parent is in pattern or not
		 */

		if (parent.indexOf(XmlReader.OBJECT_LABEL_CHAR) != -1) {
			// the parent string is defined with labels

			Iterator<ObjectElement> iterO = pattern.getAllObjects().iterator();
			while (iterO.hasNext()) {
				if (isGivenObjectElementParent(iterO.next())) {
					return true;
				}
			}

			return false;

		} else {
			// plain-named inheritance
			ObjectElement parentObj = pattern.findObjectByName(parent);

			if (parentObj != null) {
				return true;
			}

			return false;
		}

	}

	public List<ObjectElement> getObjectElementsNeededToCreateName(
			Pattern pattern) {
		// finds once every objectElement (in this case also Labels of
		// UnspecifiedVariables - only these are of labelType ObjectName) that
		// is used
		// in one of labels in defining outputName
		List<ObjectElement> result = new LinkedList<ObjectElement>();
		// Each closed delimiter pair gives one lookup, in name order; a repeated label is added
		// again and an unclosed trailing label is ignored.
		int i = 0;
		char curChar;
		boolean labelnamemode = false;
		String labelName = "";
		while (i < name.length()) {
			curChar = name.charAt(i);
			if (((curChar == XmlReader.LABEL_DEFINITION_CHAR) && !labelnamemode)) {
				labelName = "";
				labelnamemode = true;
			} else if (curChar == XmlReader.LABEL_DEFINITION_CHAR
					&& labelnamemode) {
				labelnamemode = false;
				ObjectElement obj = pattern.findObjectByLabel(labelName);
				if (obj != null) {
					result.add(obj);
				}
			} else if (labelnamemode) {
				labelName += curChar;
			}
			i++;
		}
		return result;
	}

	public List<HelpLabel> getHelpLabelsNeededToCreateName(Pattern pattern) {
		// finds once every help label that is used
		// in one of labels in defining outputName
		List<HelpLabel> result = new LinkedList<HelpLabel>();
		// Same scan as for object elements, but resolved against help labels; unresolved labels
		// are skipped.
		int i = 0;
		char curChar;
		boolean labelnamemode = false;
		String labelName = "";
		while (i < name.length()) {
			curChar = name.charAt(i);
			if (((curChar == XmlReader.LABEL_DEFINITION_CHAR) && !labelnamemode)) {
				labelName = "";
				labelnamemode = true;
			} else if (curChar == XmlReader.LABEL_DEFINITION_CHAR
					&& labelnamemode) {
				labelnamemode = false;
				HelpLabel hlabel = pattern.findHelpLabelByLabel(labelName);
				if (hlabel != null) {
					result.add(hlabel);
				}
			} else if (labelnamemode) {
				labelName += curChar;
			}
			i++;
		}
		return result;
	}

	/**
	 * x counts closed labels from 1; "" comes back when there are fewer labels or the k-th cannot
	 * be resolved.
	 */
	private String getObjectElementNameWithLabelUsedAsXthLabelInName(
			Pattern pattern, int x) {
		/*
		 * finds objectElement with label used as Xth element in name in InXml
		 * saved pattern
		 */
		int i = 0;
		char curChar;
		boolean labelnamemode = false;
		String labelName = "";
		while (i < name.length()) {
			curChar = name.charAt(i);
			if (((curChar == XmlReader.LABEL_DEFINITION_CHAR) && !labelnamemode)) {
				labelName = "";
				labelnamemode = true;
			} else if (curChar == XmlReader.LABEL_DEFINITION_CHAR
					&& labelnamemode) {
				labelnamemode = false;
				x--;
				if (x == 0) {
					ObjectElement oe = pattern.findObjectByLabel(labelName);
					if (oe != null) {
						return oe.name;
					} else {
						return "";
					}
				}
			} else if (labelnamemode) {
				labelName += curChar;
			}
			i++;
		}
		return "";
	}

	/**
	 * Each run of k consecutive label characters in parent becomes the name of the element bearing
	 * the k-th label of this name; other characters are kept. Example: two label characters then
	 * "Impl" gives that element's name plus "Impl".
	 */
	public String getParentName(Pattern pattern) {
		if (parent.indexOf(XmlReader.OBJECT_LABEL_CHAR) == -1) {
			return parent;
		}

		String result = "";

		int labelCharCount = 0;
		char curChar;
		for (int i = 0; i < parent.length(); i++) {
			curChar = parent.charAt(i);
			if (curChar == XmlReader.OBJECT_LABEL_CHAR) {
				labelCharCount++;
			} else {
				if (labelCharCount > 0) {
					result += getObjectElementNameWithLabelUsedAsXthLabelInName(
							pattern, labelCharCount);
				}
				labelCharCount = 0;
				result += curChar;
			}
		}

		// A run at the end of parent is flushed here, because the loop resolves runs only when a
		// non-label character follows.
		if (labelCharCount > 0) {
			result += getObjectElementNameWithLabelUsedAsXthLabelInName(
					pattern, labelCharCount);
		}

		return result;
	}

}
