package norrevio.core;

import norrevio.core.datatypes.HighLevelList;
import norrevio.core.datatypes.InterfaceVariable;
import norrevio.core.datatypes.ObjectElement;
import norrevio.core.datatypes.Pattern;
import norrevio.core.datatypes.Reference;
import norrevio.core.datatypes.UnspecifiedVariable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.IPackageFragment;

/**
 * Stores options of what user has decided about significant stuff (that way we
 * can write only significant classes, not classes needed only for the templates
 * to run)
 * 
 */
public class CreationOptions {

	/**
	 * Holds every question built by the constructor, in creation order; all lookups below scan it
	 * linearly and keep that order.
	 */
	List<CreationOption> options = new ArrayList<CreationOption>();

	private IPackageFragment outputPackageFragment;
	private String outputDirPath;

	/**
	 * Questions are built per kind (references, unspecified variables, high-level lists, interface
	 * variables), client objects before non-client objects within each kind, so type-filtered
	 * results come out in this order.
	 */
	public CreationOptions(Pattern pattern) {
		createOptionQuestionsForReferences(pattern.clientobjects);
		createOptionQuestionsForReferences(pattern.nonclientobjects);
		createOptionQuestionsForUVars(pattern.clientobjects);
		createOptionQuestionsForUVars(pattern.nonclientobjects);
		createOptionQuestionsForHighLevelLists(pattern.clientobjects);
		createOptionQuestionsForHighLevelLists(pattern.nonclientobjects);
		createOptionQuestionsForIVars(pattern.clientobjects);
		createOptionQuestionsForIVars(pattern.nonclientobjects);
	}

	public void setOutputPath(IPackageFragment packageFragmentOutput) {
		outputPackageFragment = packageFragmentOutput;
	}

	public void setOutputPath(String directoryPath) {
		outputDirPath = directoryPath;
	}

	/**
	 * True whenever a package fragment was set, even if a directory path was also set.
	 */
	public boolean packageOutputType() {
		if (outputPackageFragment != null) {
			return true;
		}
		return false;
	}

	public IPackageFragment getPackageFragmentOutput() {
		return outputPackageFragment;
	}

	public String getDirOutput() {
		return outputDirPath;
	}

	/**
	 * Finds option for some object (questionobj - Reference, UVar, IVar or
	 * something else)
	 * 
	 * @param qobj
	 *            object for which we find option
	 * @param optionType
	 *            option type we are looking for
	 * @return option found
	 */
	public CreationOption getOptionByQuestionObjAndQuestionType(Object qobj,
			int optionType) {
		// Returns the first match only. The questions built here use a two-element list [item,
		// owning element] as the question object, so a caller must pass an equal list in the same
		// order for List.equals to match.
		Iterator<CreationOption> iter = options.iterator();

		CreationOption curOpt;
		while (iter.hasNext()) {
			curOpt = iter.next();
			if ((curOpt.optionType == optionType)
					&& (curOpt.questionObj.equals(qobj))) {
				return curOpt;
			}
		}

		// Null when no option has both the type and the question object.
		return null;
	}

	/**
	 * Finds all options for some object (not as question, but as the object we
	 * are asking about)
	 * 
	 * @param qobj
	 *            object for which we want to find options
	 * @return options for specified object
	 */
	public List<CreationOption> getOptionsByQuestionObj(Object qobj) {
		// Always a new list; empty when nothing matches.
		List<CreationOption> result = new ArrayList<CreationOption>();

		Iterator<CreationOption> iter = options.iterator();

		while (iter.hasNext()) {
			CreationOption curOpt = iter.next();
			if (curOpt.questionObj.equals(qobj)) {
				result.add(curOpt);
			}
		}

		return result;
	}

	/**
	 * Finds option of specific type
	 * 
	 * @param optionType
	 *            option type we are looking for
	 * @return list of options of given type
	 */

	public List<CreationOption> getOptionsByOptionType(int optionType) {
		List<CreationOption> result = new ArrayList<CreationOption>();

		Iterator<CreationOption> iter = options.iterator();

		while (iter.hasNext()) {
			CreationOption curOpt = iter.next();
			if (curOpt.optionType == optionType) {
				result.add(curOpt);
			}
		}

		return result;
	}

	/**
	 * Tells whether there are any specific options
	 * 
	 * @param optionType
	 *            type of option we are looking for
	 * @return returns true if any options of that type where found
	 */
	public boolean hasSpecificOptions(int optionType) {
		Iterator<CreationOption> iter = options.iterator();

		while (iter.hasNext()) {
			CreationOption curOpt = iter.next();
			if (curOpt.optionType == optionType) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Creates option questions for reference of objects
	 * 
	 * @param obj
	 *            list of objectElements in pattern
	 */
	private void createOptionQuestionsForReferences(List<ObjectElement> obj) {
		// Each reference gets a type-1 question; references with is_list set also get a type-2
		// question. Both share the same question-object list.
		Iterator<ObjectElement> iter = obj.iterator();

		ObjectElement curObj;
		Reference curref;
		Iterator<Reference> iterref;
		List<Object> qObj;
		while (iter.hasNext()) {
			curObj = iter.next();
			iterref = curObj.references.iterator();
			while (iterref.hasNext()) {
				curref = iterref.next();
				// A fresh list per item keeps question objects of different items apart; only
				// options of the same item share one.
				qObj = new ArrayList<Object>();
				qObj.add(curref);
				qObj.add(curObj);
				options.add(new CreationOption(CreationOption.ACCESS_TO_REFERENCE, 1, qObj));
				if (curref.is_list) {
					options.add(new CreationOption(CreationOption.KIND_OF_LIST_OF_REFERENCES, 0, qObj));
				}
			}
		}
	}

	/**
	 * Creates option questions for unspecified variable
	 * 
	 * @param obj
	 *            list of objectElements in pattern
	 */
	private void createOptionQuestionsForUVars(List<ObjectElement> obj) {
		Iterator<ObjectElement> iter = obj.iterator();

		ObjectElement curObj;
		UnspecifiedVariable curUVar;
		Iterator<UnspecifiedVariable> iterUVar;
		List<Object> qObj;
		while (iter.hasNext()) {
			curObj = iter.next();
			iterUVar = curObj.unspecifiedvariables.iterator();
			while (iterUVar.hasNext()) {
				curUVar = iterUVar.next();
				qObj = new ArrayList<Object>();
				qObj.add(curUVar);
				qObj.add(curObj);
				// Every unspecified variable gets two questions, types 3 and 4.
				options.add(new CreationOption(CreationOption.ACCESS_TO_UVAR, 1, qObj));
				options.add(new CreationOption(CreationOption.TYPE_OF_UVAR, 2, qObj));
			}
		}
	}

	/**
	 * Creates option questions for high level lists
	 * 
	 * @param obj
	 *            objectElements in pattern
	 */
	private void createOptionQuestionsForHighLevelLists(List<ObjectElement> obj) {
		Iterator<ObjectElement> iter = obj.iterator();

		ObjectElement curObj;
		HighLevelList curHLL;
		Iterator<HighLevelList> iterLists;
		List<Object> qObj;
		while (iter.hasNext()) {
			curObj = iter.next();
			iterLists = curObj.highLevelLists.iterator();
			while (iterLists.hasNext()) {
				curHLL = iterLists.next();
				qObj = new ArrayList<Object>();
				qObj.add(curHLL);
				qObj.add(curObj);
				// Every high-level list gets a single type-7 question.
				options.add(new CreationOption(CreationOption.TYPE_OF_HIGH_LEVEL_LIST, 1, qObj));
			}
		}
	}

	/**
	 * Creates option questions for interface variables
	 * 
	 * @param obj
	 *            objectElements in pattern
	 */
	private void createOptionQuestionsForIVars(List<ObjectElement> obj) {
		Iterator<ObjectElement> iter = obj.iterator();

		ObjectElement curObj;
		InterfaceVariable curIVar;
		Iterator<InterfaceVariable> iterIVar;
		List<Object> qObj;
		while (iter.hasNext()) {
			curObj = iter.next();
			iterIVar = curObj.interfaceVariables.iterator();
			while (iterIVar.hasNext()) {
				curIVar = iterIVar.next();
				qObj = new ArrayList<Object>();
				qObj.add(curIVar);
				qObj.add(curObj);
				// Every interface variable gets types 8 and 9; type 9 is built with a String value
				// instead of an int.
				options.add(new CreationOption(CreationOption.TYPE_OF_IVAR, 0, qObj));
				options.add(new CreationOption(CreationOption.IVAR_INICIALIZATION_STRING, "", qObj));
			}
		}
	}

}
