package norrevio.core.datatypes;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jdt.core.IType;

/**
 * Class representing the configurations of objects/interfaces we found in
 * pattern (stored in xml)
 */
public class EvaluatedConfiguration implements Comparable {

	/**
	 * Each instance is in some list (actually in the list there are only
	 * canatate configurations) In the configuration to every object element
	 * there belongs a list of objects/interfaces amongst which it was found
	 */
	public List<List<IType>> configuration;

	/**
	 * List that associates all object elements and "configurations" (just
	 * implementers for given object) - so every object element x has list of
	 * objects y... and they may have a graphical configurations in Tree of
	 * implementing objects
	 */
	public List<ObjectElement> objElements;

	/**
	 * In viewer we can for example choose to see only one part of our
	 * realization (that is set this int to) Chosen object which configurations
	 * are currently beeing viewer
	 */
	public int configurationPart;

	/**
	 * Tells how correct this configuration is
	 */
	public double correctness;

	/**
	 * Prepares basic values for Evaluated Configuration
	 * 
	 * @param configuration
	 *            realization of Object
	 * @param objElements
	 *            list of objects of which the realization was formed
	 * @param configurationPart
	 *            showing only one configuration (by default is equal to -1,
	 *            which means it displays all configurations)
	 * @param correctness
	 *            indicates how much do we belive in proper
	 *            configuration/realization of Object
	 */
	public EvaluatedConfiguration(List<List<IType>> configuration,
			List<ObjectElement> objElements, int configurationPart,
			double correctness) {
		// Outer and inner lists are copied into new LinkedLists, so later changes to the caller's
		// lists do not reach this instance; the IType and ObjectElement objects themselves are
		// shared.
		this.configuration = new LinkedList<List<IType>>();
		Iterator<List<IType>> iterC = configuration.iterator();
		List<IType> itypeList;
		Iterator<IType> iterT;
		while (iterC.hasNext()) {
			iterT = iterC.next().iterator();
			itypeList = new LinkedList<IType>();
			while (iterT.hasNext()) {
				itypeList.add(iterT.next());
			}
			this.configuration.add(itypeList);
		}

		this.objElements = new LinkedList<ObjectElement>();
		Iterator<ObjectElement> iterO = objElements.iterator();
		while (iterO.hasNext()) {
			this.objElements.add(iterO.next());
		}

		this.configurationPart = configurationPart;

		this.correctness = correctness;
	}

	/**
	 * Relies on the constructor's copying: new lists, same IType and ObjectElement objects.
	 */
	public EvaluatedConfiguration getCopy() {
		return new EvaluatedConfiguration(configuration, objElements,
				configurationPart, correctness);
	}

	/**
	 * Higher correctness sorts first. Example: 0.8 vs 0.5 gives -(0.3)*1000 = -300. Differences
	 * below 0.001 truncate to 0 and count as equal; a non-EvaluatedConfiguration gives -1.
	 */
	public int compareTo(Object o) {
		if (o == null) {
			throw new NullPointerException();
		}

		if (o instanceof EvaluatedConfiguration) {
			return ((int) (-(this.correctness - ((EvaluatedConfiguration) o).correctness) * 1000));
		}

		return -1;
	}

	/**
	 * Formating best configurations that will be shown to user
	 */
	public String toString() {
		String returnStr;
		// -1 lists every part, prefixed by correctness truncated to a whole percent, e.g. 0.876
		// gives "87% ".
		if (configurationPart == -1) { // show all configurations (creating lines
			// of configurations)
			returnStr = "" + ((int) (correctness * 100)) + "% ";
			// Both lists are walked in step; objElements needs at least as many entries as
			// configuration, or next() throws.
			Iterator<List<IType>> iterC = configuration.iterator();
			Iterator<ObjectElement> iterOE = objElements.iterator();
			List<IType> curITypes;
			Iterator<IType> iterT;
			while (iterC.hasNext()) {
				curITypes = iterC.next();
				returnStr += iterOE.next().name + "=(";
				iterT = curITypes.iterator();
				while (iterT.hasNext()) {
					returnStr += iterT.next().getElementName();
					if (iterT.hasNext()) {
						returnStr += ",";
					}
				}
				returnStr += ")";
				if (iterC.hasNext()) {
					returnStr += ",";
				}
			}
			return returnStr;
		}
		// show only one configuration
		returnStr = objElements.get(configurationPart).name + "=(";
		List<IType> itypes = configuration.get(configurationPart);
		Iterator<IType> iterT = itypes.iterator();
		while (iterT.hasNext()) {
			returnStr += iterT.next().getElementName();
			if (iterT.hasNext()) {
				returnStr += ",";
			}
		}
		returnStr += ")";
		return returnStr;
	}

	/**
	 * Keeps the list free of configurations subsumed by others, comparing part by part. This
	 * configuration needs at least as many parts as each listed one, or myiterLT.next() throws.
	 */
	public void addToList(List<EvaluatedConfiguration> list) {
		Iterator<EvaluatedConfiguration> iter = list.iterator();
		List<EvaluatedConfiguration> removeList = null;
		Iterator<List<IType>> iterLT;
		Iterator<List<IType>> myiterLT;
		List<IType> itypeList;
		List<IType> myitypeList;
		EvaluatedConfiguration curConf;
		while (iter.hasNext()) {
			curConf = iter.next();
			iterLT = curConf.configuration.iterator();
			myiterLT = this.configuration.iterator();
			int replace = 0;
			int throwAway = 0;
			while (iterLT.hasNext()) {
				itypeList = iterLT.next();
				myitypeList = myiterLT.next();
				// Every part of this one contains the listed part: the listed one is marked for
				// removal.
				if (myitypeList.containsAll(itypeList)) {
					replace++;
				}
				if (itypeList.containsAll(myitypeList)) {
					throwAway++;
				}
			}
			if (curConf.configuration.size() == replace) {
				if (removeList == null) {
					removeList = new LinkedList<EvaluatedConfiguration>();
				}
				removeList.add(curConf);
			}
			// Returns before any removal, so entries marked earlier stay. An identical
			// configuration lands here too, so no duplicate is added.
			if (curConf.configuration.size() == throwAway) { // this new
				// configuration
				// is just malformation of existing one
				return;
			}
		}

		if (removeList != null) {
			// removeAll uses equals, which this class does not override, so only the very
			// instances collected above are removed.
			list.removeAll(removeList);
		}
		list.add(this);

	}

}
