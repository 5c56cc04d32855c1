package norrevio.core;

import norrevio.core.datatypes.HelpLabel;
import norrevio.core.datatypes.ObjectElement;
import norrevio.core.datatypes.Pattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;

/**
 * Enumerates assignments of project types to the pattern's object elements. Each object element is
 * a level, and the types chosen for level n are configuration.get(n). Levels are filled in
 * dependency order, and a type chosen at one level is never offered to the levels above it.
 */
class ClassListGenerator {
	
	
	/**
	 * Helper class that works like a generator for ClassListGenerator.
	 * 
	 * It generates the indeces of one level of the configuration. The level is a parameter because
	 * the indeces depend on the state at the lower levels. indecesPattern is a helper list of integers, which
	 * tells which elements of workitypes may be used by this IndecesGenerator object
	 * (0 - not usable, 1 - usable, 2 - locked, always used).
	 */
	class IndecesGenerator {
		
		/**
		 * A positive value means exactly this many types. Integer.MAX_VALUE means any count from 1
		 * upward. A negative value means a multiple of its absolute value; for example, -3 gives
		 * 3, then 6, then 9.
		 */
		private int objCount; // defines count of needed indeces
		/**
		 * Locked positions always come first, then the movable ones in ascending order.
		 */
		private List<Integer> indeces = new ArrayList<Integer>(); // this is the list, whose elements generator has to change, because of the iteration.
		private int level;
		private List<IType> workitypes = new ArrayList<IType>(); // is used in createPattern
		
		// number of non-zero entries of indecesPattern
		private int itypesAcceptedByPatternCount; 
		private List<Integer> indecesPattern; // defines the usable indeces elements by some conditions. 
		private List<IType> levelConfiguration; // it is exact the configuration.get(level)
		
		/* If the parent of this level comes at the same or a later level, this variable holds
		 * the level of the parent, otherwise it is -1.
		 * The super class names of the chosen types are then added as conditions to the parent level. */
		private int parentIndexOfChildConditions = -1;
		
		private boolean stopCreatingIndeces = false;
		
		 // count of the indeces, which are locked by some conditions in createPattern
		private int lockedIndecesCount = 0;
		
		/*
		 * If the upper levels can't be initialized for the calculated indeces
		 * then this boolean is true, and the loop in
		 * 'createIndecesAndApplyThem' makes another iteration.
		 */
		private boolean makeAnotherIterationOfThisLevel = false;
		
		IndecesGenerator(List<IType> listOfIType, int objCount, int levelIndex) {
			this.objCount = objCount;
			this.level = levelIndex;
			if (level == 0) {
				workitypes = getWorkCopyOfITypes(listOfIType); // workCopy is needed just in the first level, because it is changing!
			} else {
				workitypes = listOfIType; // this can be a reference to list, because it isn't changing!
			}
			levelConfiguration = configuration.get(level);
			indecesPattern = createPattern();
		}
		
		/*
		 * This method must create indeces and apply them!!!
		 * 
		 * It decides, whether the indeces should be increased, moved inside,
		 * or generator has failed.
		 */
		boolean createIndecesAndApplyThem() {
			if (stopCreatingIndeces) {
				return false;
			}
			// Each pass resets the flag. A step that applies indeces but can't fill the upper
			// levels sets it again, so the next candidate of this level is tried.
			do {
				makeAnotherIterationOfThisLevel = false;
				if (indeces.size() == 0) {
					if (objCount<0) {
						// indeces.size starts at |objCount| and grows by |objCount|.
						boolean answer = increaseIndecesSizeAndInit(-objCount, -objCount);
						if (!makeAnotherIterationOfThisLevel) {
							return answer;
						}
					} else if (objCount==Integer.MAX_VALUE) {
						// indeces.size starts at 1 and grows by 1.
						boolean answer = increaseIndecesSizeAndInit(1, 1);
						if (!makeAnotherIterationOfThisLevel) {
							return answer;
						}
					} else {
						boolean answer = increaseIndecesSizeAndInit(objCount, 0);
						if (!makeAnotherIterationOfThisLevel) {
							return answer;
						}
					}
				}
				if (!makeAnotherIterationOfThisLevel) {
					// The size grows when nothing is movable, or when the first movable index
					// already has rank itypesAcceptedByPatternCount - size + 1, so the movable
					// indeces fill the last usable positions. Example: with 5 usable types and 2
					// movable indeces, the last combination holds ranks 4 and 5.
					if (objCount<0) {
						/*
						 * indeces.size grows by |objCount| when the indeces
						 * can't be moved any more.
						 */
						if (indeces.size()==lockedIndecesCount 
								|| (itypesAcceptedByPatternCount-indeces.size())<=(givenNumberCountInPattern(indeces.get(lockedIndecesCount), 1)-1)) {
							boolean answer = increaseIndecesSizeAndInit(indeces.size()+(-objCount), -objCount);
							if (!makeAnotherIterationOfThisLevel) {
								return answer;
							}
						} else {
							boolean answer = moveIndecesAndApplyThem(indeces);
							if (!makeAnotherIterationOfThisLevel) {
								return answer;
							}
						}
					} else if (objCount==Integer.MAX_VALUE) {
						/*
						 * indeces.size grows by 1 when the indeces
						 * can't be moved any more.
						 */
						if (indeces.size()==lockedIndecesCount 
								|| (itypesAcceptedByPatternCount-indeces.size())<=(givenNumberCountInPattern(indeces.get(lockedIndecesCount), 1)-1)) {
							boolean answer = increaseIndecesSizeAndInit(indeces.size()+1, 1);
							if (!makeAnotherIterationOfThisLevel) {
								return answer;
							}
						} else {
							boolean answer = moveIndecesAndApplyThem(indeces);
							if (!makeAnotherIterationOfThisLevel) {
								return answer;
							}
						}
					} else {
						// With fewer than objCount indeces there is no full combination yet, so
						// the list is rebuilt.
						if (indeces.size()<objCount) {
							boolean answer = increaseIndecesSizeAndInit(objCount, 0);
							if (!makeAnotherIterationOfThisLevel) {
								return answer;
							}
						} else {
							// When every index is locked there is exactly one combination, and it
							// has already been produced.
							if (indeces.size()==lockedIndecesCount) {
								return false;
							}
							boolean answer = moveIndecesAndApplyThem(indeces);
							if (!makeAnotherIterationOfThisLevel) {
								return answer;
							}
						}
					}
				}
			} while (makeAnotherIterationOfThisLevel);
			return false;
		}
		
		/*
		 * Creates indeces of size newSize from scratch. If newSize is smaller
		 * than lockedIndecesCount, addition is added to it (0 means no growth).
		 * Creating and applying configuration!
		 */
		private boolean increaseIndecesSizeAndInit(int newSize, int addition) {
			// Clears in place. levelConfiguration is the list held in configuration, so readers of
			// configuration see the change.
			indeces.clear();
			levelConfiguration.clear();
			removePreviousAdditionToChildConditions();
			// There are not enough usable types for this size, so the level is exhausted.
			if (this.itypesAcceptedByPatternCount<newSize) {
				return false;
			}
			// Locked types must all be chosen, so a smaller size grows by addition until it can
			// hold them. A fixed count (addition 0) can't grow.
			if (newSize<lockedIndecesCount) {
				if (addition==0) {
					return false;
				}
				return increaseIndecesSizeAndInit(newSize+addition, addition);
			}
			// Locked types go first, so indeces.get(lockedIndecesCount) is the first movable
			// index.
			for (int i=0;i<indecesPattern.size();i++) {
				if (indecesPattern.get(i)==2) {
					indeces.add(i);
					levelConfiguration.add(workitypes.get(i));
					additionToChildConditions(i);
					newSize--;
				}
			}
			// Then the lowest usable positions are taken, which gives the first combination in
			// ascending order.
			for (int i=0;newSize>0 && i<indecesPattern.size();i++) {
				if (indecesPattern.get(i)==1) {
					indeces.add(i);
					levelConfiguration.add(workitypes.get(i));
					additionToChildConditions(i);
					newSize--;
				}
			}
			if (newSize>0) {
				System.out.println("Inicialization error at level "+level);
			}
			// False means this choice leaves the upper levels unfillable. The flag makes the
			// caller's loop move to the next combination.
			if (initUpperLevels()) {
				return true;
			} else {
				makeAnotherIterationOfThisLevel = true;
				return false;
			}
		}
		
		/*
		 * This method is always recursively called! call this just when
		 * configuration.get(level) is changed!!!
		 */
		private boolean initUpperLevels() {
			// The top level has nothing above it to fill.
			if ((level + 1) >= objElements.size()) {
				return true;
			}
			// Candidates for the next level are this level's candidates minus the ones just
			// chosen.
			List<IType> nextLevelITypeList = new LinkedList<IType>();
			Iterator<IType> iterT = workitypes.iterator();
			int index = 0;
			while (iterT.hasNext()) {
				if (!indeces.contains(index)) {
					nextLevelITypeList.add(iterT.next());
				} else {
					iterT.next(); // To set iterator to the next position, but nothing else.
				}
				index++;
			}
			// A new generator is built every time, because its pattern depends on this level's
			// choice and on the conditions this level added. The conditions that the replaced
			// generators above this level added go first, because they no longer apply.
			for (int i = level + 1; i < indecesGenerators.size(); i++) {
				if (indecesGenerators.get(i) != null) {
					indecesGenerators.get(i).removeConditionsToUpperLevelsGivenByThisGenerator();
				}
			}
			IndecesGenerator igen = new IndecesGenerator(nextLevelITypeList, getObjCount(level + 1), level + 1);
			indecesGenerators.set(level + 1, igen);
			return igen.createIndecesAndApplyThem();
		}
		
		/*
		 * Moves the last movable index to the next usable position and puts
		 * the following indeces right after it.
		 * Locked indeces can't be moved; if nothing can be moved, results false.
		 * oldindeces.size stays the same.
		 */
		private boolean moveIndecesAndApplyThem(List<Integer> oldIndeces) {
			// Works from the last index down, as in counting. Index i can move only if its rank
			// among usable positions, plus the number of indeces after it, stays below the usable
			// count. Example: with 6 usable types and ranks 2, 5, 6, only the first index moves.
			// It goes to rank 3, and the rest follow at 4 and 5.
			for (int i=oldIndeces.size()-1;i>=0;i--) {
				if ((i >= lockedIndecesCount) && (givenNumberCountInPattern(oldIndeces.get(i),1) + (oldIndeces.size()-1-i))<(itypesAcceptedByPatternCount - lockedIndecesCount)) {
					// All of this level's entries are dropped and re-added below, because
					// positions up to i keep their types and the rest change.
					removePreviousAdditionToChildConditions();
					int newIndex = oldIndeces.get(i) + 1;
					// Skips excluded (0) and locked (2) positions. The rank test guarantees that a
					// usable one exists.
					while (indecesPattern.get(newIndex) != 1) {
						newIndex++;
					}
					oldIndeces.set(i, newIndex);
					levelConfiguration.set(i, workitypes.get(newIndex));
					for (int j = 0; j <= i; j++) {
						additionToChildConditions(oldIndeces.get(j));
					}
					for (int j = i + 1; j < oldIndeces.size(); j++) {
						newIndex++;
						while (indecesPattern.get(newIndex) != 1) {
							newIndex++;
						}
						oldIndeces.set(j, newIndex);
						levelConfiguration.set(j, workitypes.get(newIndex));
						additionToChildConditions(newIndex);
					}
					if (initUpperLevels()) {
						return true;
					} else {
						makeAnotherIterationOfThisLevel = true;
						return false;
					}
				}
			}
			return false;
		}
		
		/**
		 * Counts positions 0..endIndex that hold number. With number 1 this is the 1-based rank of
		 * a usable index.
		 */
		private int givenNumberCountInPattern(int endIndex, int number) {
			int result = 0;
			for (int i=0;i<=endIndex;i++) {
				if (indecesPattern.get(i)==number) {
					result++;
				}
			}
			return result;
		}
		
		/**
		 * Marks each candidate 0 (excluded), 1 (usable) or 2 (locked). Any reason to exclude a
		 * locked type sets stopCreatingIndeces, because this level can then never meet its
		 * conditions.
		 */
		private List<Integer> createPattern() {
			List<Integer> resultpattern = new LinkedList<Integer>();
			for (int i=0;i<workitypes.size();i++){
				resultpattern.add(1);
			}
			List<String> levelConditions = childToParentConditions.get(level);
			if (levelConditions!=null) { // It maybe 0 sized 
				// postconditions: every required type must be available
				Iterator<String> iterS = levelConditions.iterator();
				while (iterS.hasNext()) {
					if (!isITypeWithElementNameInITypeList(iterS.next(), workitypes)) {
						stopCreatingIndeces = true;
						return resultpattern;
					}
				}
			}
			// required types are locked
			if (levelConditions != null && levelConditions.size() > 0) {
				for (int i = 0; i < workitypes.size(); i++) {
					if (resultpattern.get(i) > 0 && levelConditions.contains(workitypes.get(i).getElementName())) {
						resultpattern.set(i, 2);
						lockedIndecesCount++;
					}
				}
			}
			// preconditions
			if (parentIndexList.get(level)!=-1) {
				int parentIndex = parentIndexList.get(level);
				// The parent is already chosen, so only types whose superclass simple name is
				// among the parent's chosen types are kept.
				if (parentIndex<level) {
					List<IType> parentChoosenTypes = configuration.get(parentIndex);
					Iterator<IType> iterT = parentChoosenTypes.iterator();
					List<String> parentChoosenTypeNames = new ArrayList<String>();
					while (iterT.hasNext()) {
						parentChoosenTypeNames.add(iterT.next().getElementName());
					}
					for (int i = 0; i < workitypes.size(); i++) {
						if (resultpattern.get(i) > 0) {
							try {
								String name = Signature.getSignatureSimpleName(workitypes.get(i).getSuperclassTypeSignature());
								if (!parentChoosenTypeNames.contains(name)) {
									if (resultpattern.get(i)==2) {
										stopCreatingIndeces = true;
										return resultpattern;
									} else {
										resultpattern.set(i, 0);
									}
								}// else
									// pattern
									// is
									// unchanged.
							} catch (JavaModelException e) {
								// Thrown when the element does not exist or if an exception occurs
								// while accessing its corresponding resource.
								if (resultpattern.get(i)==2) {
									stopCreatingIndeces = true;
									return resultpattern;
								} else {
									resultpattern.set(i, 0);
								}
							}
						}
					}
				}
				else {
					// The parent is not yet chosen, so it must come from this level's candidates,
					// because upper levels only get subsets of them.
					this.parentIndexOfChildConditions = parentIndex;
					for (int i = 0; i < workitypes.size(); i++) {
						if (resultpattern.get(i) > 0) {
							try {
								String parentName = Signature.getSignatureSimpleName(workitypes.get(i).getSuperclassTypeSignature());
								if (!isITypeWithElementNameInITypeList(parentName, workitypes)) {
									if (resultpattern.get(i)==2) {
										stopCreatingIndeces = true;
										return resultpattern;
									} else {
										resultpattern.set(i, 0);
									}
								}
							} catch (JavaModelException e){}
						}
					}
				}
			}
			// Both (preconditions and postconditions) must be checked.
			// Preconditions can be not in postconditions and vice versa.
			for (int i=0;i<workitypes.size();i++) {
				// A type required by an upper level is kept for that level, so it is excluded
				// here.
				if (resultpattern.get(i)>0) {
					String name = workitypes.get(i).getElementName();
					for (int j=level+1;j<objElements.size();j++) {
						if (childToParentConditions.get(j).contains(name)) {
							if (resultpattern.get(i)==2) {
								stopCreatingIndeces = true;
								return resultpattern;
							} else {
								resultpattern.set(i, 0);
								break;
							}
						}
					}
				}
			}
			// Counts usable and locked positions together.
			itypesAcceptedByPatternCount = 0;
			Iterator<Integer> iterP = resultpattern.iterator();
			while (iterP.hasNext()) {
				if (iterP.next()!=0) {
					itypesAcceptedByPatternCount++;
				}
			}
			
			return resultpattern;
		}
		
		private List<IType> getWorkCopyOfITypes(List<IType> listOfIType) {
			Iterator<IType> iter = listOfIType.iterator();
			List<IType> workCopyOfITypes = new LinkedList<IType>();
			while (iter.hasNext()) {
				workCopyOfITypes.add(iter.next());
			}
			return workCopyOfITypes;
		}
		
		/**
		 * Called when this generator is exhausted and discarded, so the names it required at upper
		 * levels no longer apply.
		 */
		void removeConditionsToUpperLevelsGivenByThisGenerator() {
			for (int i = level + 1; i < objElements.size(); i++) {
				List<Integer> childIndeces = childIndecesOfChildToParentConditions
						.get(i);
				List<String> childConditions = childToParentConditions.get(i);
				// The two lists are parallel: the k-th name was added by the level stored at
				// position k. Both are removed at the same position, and j isn't advanced after a
				// removal.
				for (int j = 0; j < childIndeces.size();) {
					if (childIndeces.get(j) == level) {
						childIndeces.remove(j);
						childConditions.remove(j);
					} else {
						j++;
					}
				}
			}
		}
		
		private void removePreviousAdditionToChildConditions() {
			if (parentIndexOfChildConditions != -1) {
				List<String> childConditions = childToParentConditions.get(parentIndexOfChildConditions);
				List<Integer> childIndeces = childIndecesOfChildToParentConditions.get(parentIndexOfChildConditions);
				int i=0;
				while (i<childIndeces.size()) {
					if (childIndeces.get(i)==level) {
						childIndeces.remove(i);
						childConditions.remove(i);
					} else {
						i++;
					}
				}
			}
		}

		/**
		 * Requires the chosen type's superclass at the parent level, tagged with this level so the
		 * entry can be removed later.
		 */
		private void additionToChildConditions(int i) {
			if (parentIndexOfChildConditions != -1) {
				try {
					String name = Signature.getSignatureSimpleName(workitypes
							.get(i).getSuperclassTypeSignature());
					childToParentConditions.get(parentIndexOfChildConditions)
							.add(name);
					(childIndecesOfChildToParentConditions
							.get(parentIndexOfChildConditions)).add(level);
				} catch (JavaModelException e) {
					e.printStackTrace();
				}

			}
		}
		
	}
	
	/*
	 * This is the configuration for all levels, so indeces have to change
	 * locally at the upper levels, because they depend on the value at the
	 * lower levels. This configuration.get(i) is the list ,whose elements are
	 * actually checked if they fulfill all conditions.
	 */
	private List<List<IType>> configuration = new ArrayList<List<IType>>();
	
	/*
	 * This list is ordered according to the list objElement, and the elements
	 * are ordered in the order of dependence. If the element i is
	 * negative, then it stands for the n = (-i)-1 element of helpLabels,
	 * so the value of this element depends on a help label.
	 * The parents of ObjElement does not have to be included in this indeces.
	 */
	private List<List<Integer>> indecesOfDependenceObjElements = new ArrayList<List<Integer>>();
	
	/**
	 * One generator per level. A null entry means the level is rebuilt on its next use.
	 */
	private List<IndecesGenerator> indecesGenerators = new ArrayList<IndecesGenerator>();
	
	List<IType> itypes = new LinkedList<IType>();
	
	List<ObjectElement> objElements;
	private IProject project;
	private IPackageFragment packageFragment;
	private Pattern pattern;
	
	private boolean canStart = true;
	
	private boolean firstConfiguration = true;
	private boolean nextConfigurationCreated = false;
	private boolean isNextConfigurationValid = true;
	/*
	 * This is a list filled by -1 s and n s, where n
	 * means that this obj element has the parent with index n in
	 * objElements.
	 */
	List<Integer> parentIndexList = new ArrayList<Integer>();
	
	/*
	 * This is a list the same size as objElements, its n.th element (which is a
	 * list) contains the names of the types required at level n by other levels.
	 * childIndecesOfChildToParentConditions holds the level that added each of these names.
	 */
	private List<List<String>> childToParentConditions = new ArrayList<List<String>>();
	private List<List<Integer>> childIndecesOfChildToParentConditions = new ArrayList<List<Integer>>();
	
	/**
	 * Only collects types and sizes the per-level lists. The first configuration is produced by
	 * hasNextConfiguration.
	 */
	public ClassListGenerator(IProject project, IPackageFragment packageFragment, Pattern pattern) {
		this.project = project;
		this.packageFragment = packageFragment;
		this.pattern = pattern;
		
		initIteration();
	}
	
	private void initIteration(){
		List<ICompilationUnit> compUnits = new ArrayList<ICompilationUnit>();
		List<IPackageFragment> packageFragmentList = Search.getSourceOrientedPackageFragmentsFromProject(this.project);
		Iterator<IPackageFragment> iterPF = packageFragmentList.iterator();
		while (iterPF.hasNext()) {
			try {
				IPackageFragment curPackage = iterPF.next();
				// A null packageFragment means every source package of the project.
				if ((packageFragment == null) || (curPackage.equals(packageFragment))) {
					ICompilationUnit[] tmpList = curPackage.getCompilationUnits();
					for (int i = 0; i < tmpList.length; i++) {
						compUnits.add(tmpList[i]);
					}
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		}
		itypes.clear();
		Iterator<ICompilationUnit> iterCU = compUnits.iterator();
		while (iterCU.hasNext()) {
			try {
				IType[] tmpList = iterCU.next().getTypes();
				for (int i = 0; i < tmpList.length; i++) {
					itypes.add(tmpList[i]);
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		}

		Iterator<IType> iterT = itypes.iterator();
		while (iterT.hasNext()) {
			try {
				// A single type without a known structure stops the whole generation.
				if (!iterT.next().isStructureKnown()) {
					canStart = false;
					System.out.println("Structure unknown.");
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		}

		List<IType> removeList = new ArrayList<IType>();
		iterT = itypes.iterator();
		while (iterT.hasNext()) {
			IType curitype = iterT.next();
			try {
				// Only classes and interfaces are candidates.
				if (!curitype.isClass()&&!curitype.isInterface()) {
					removeList.add(curitype);
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		}
		iterT = removeList.iterator();
		while (iterT.hasNext()) {
			itypes.remove(iterT.next());
		}
		
		objElements = getObjectElementsInDependencyOrder(pattern.getAllObjects(),pattern);
		// Every per-level list is sized to objElements so it can be addressed by level.
		for (int i=0;i<objElements.size();i++) {
			configuration.add(new LinkedList<IType>());
			indecesGenerators.add(null);
			childToParentConditions.add(new LinkedList<String>());
			childIndecesOfChildToParentConditions.add(new LinkedList<Integer>());
		}
		
		Iterator<ObjectElement> iterOE = objElements.iterator();
		while (iterOE.hasNext()) {
			ObjectElement curOE = iterOE.next();
			List<Integer> tmpList = new ArrayList<Integer>();
			Iterator<ObjectElement> iterOEdep = curOE.getObjectElementsNeededToCreateName(pattern).iterator();
			while (iterOEdep.hasNext()) {
				int index = objElements.indexOf(iterOEdep.next());
				if (index!=-1) {
					tmpList.add(index);
				}
			}
			Iterator<HelpLabel> iterHL = curOE.getHelpLabelsNeededToCreateName(pattern).iterator();
			while (iterHL.hasNext()) {
				int index = pattern.helpLabels.indexOf(iterHL.next());
				if (index!=-1) {
					// Help labels are stored as -(index+1) so that label 0 doesn't collide with
					// level 0. For example, label 2 becomes -3.
					tmpList.add(-(index + 1));
				}
			}
			indecesOfDependenceObjElements.add(tmpList);
		}
		
		// filling the parentIndexList
		iterOE = objElements.iterator();
		while (iterOE.hasNext()) {
			ObjectElement curOE = iterOE.next();
			ObjectElement parentOE = pattern.findObjectByName(curOE.getParentName(pattern));
			if (parentOE != null) {
				parentIndexList.add(objElements.indexOf(parentOE));
			} else {
				parentIndexList.add(-1);
			}
		}
		
		// Levels never share a type, so with fewer types than elements generation doesn't start.
		if (objElements.size()>itypes.size()) {
			canStart = false;
			return;
		}

		// The real generation process happens in the hasNextConfiguration();
	}
	
	/**
	 * Repeated calls without NextConfiguration in between don't advance. The first call fills
	 * level 0 and, through it, every level. Later calls advance the top level and fall back to
	 * lower ones.
	 */
	public boolean hasNextConfiguration() {
		if (!canStart) {
			return false;
		}
		if (!nextConfigurationCreated) {
			if (firstConfiguration) {
				moveLevel(0);
			} else {
				moveLevel(configuration.size() - 1);
			}
			nextConfigurationCreated = true;
			firstConfiguration = false;
		}
		return isNextConfigurationValid;
	}

	/**
	 * Returns the live lists, which the next hasNextConfiguration changes in place. Copy them to
	 * keep a configuration.
	 */
	public List<List<IType>> NextConfiguration() {
		nextConfigurationCreated=false;
		return configuration;
	}
	
	/**
	 * When level n is exhausted, the level below moves on and rebuilds the upper levels. Below
	 * level 0 nothing is left.
	 */
	private void moveLevel(int n) {
		if (n<0) {
			isNextConfigurationValid=false;
			return;
		}
		int objCount = getObjCount(n);
		if (!getNewIndecesAndApplyThem(objCount, n)) {
			moveLevel(n-1);
		}
	}
	
	private boolean getNewIndecesAndApplyThem(int objCount, int curLevel) {
		IndecesGenerator igen = indecesGenerators.get(curLevel);
		if (igen==null) {
			igen = new IndecesGenerator(itypes, objCount, curLevel);
			indecesGenerators.set(curLevel, igen);
		}
		if (igen.createIndecesAndApplyThem()){
			return true;
		} else {
			// Discards the exhausted generator and its conditions so the level can be rebuilt for
			// the next choice below.
			indecesGenerators.set(curLevel, null);
			igen.removeConditionsToUpperLevelsGivenByThisGenerator();
			return false;
		}
	}
	
	/**
	 * The number of types needed at level n, in the encoding described at
	 * IndecesGenerator.objCount.
	 */
	private int getObjCount(int n) {
		ObjectElement obj = objElements.get(n);
		int objCount=0;
		if (obj.isInterface) {
			objCount = 1;
		} else if (obj.isOneObject && !XmlReader.hasLabels(obj.name)) {
			objCount = 1;
		} else {
			if (XmlReader.hasLabels(obj.name)) {
				objCount=1;
				// Product of the sizes of the levels this element's name depends on. Those levels
				// come earlier in dependency order, so they are already chosen. Levels of 2 and 3
				// types give 6; with a help label as well it becomes -6.
				Iterator<Integer> iterIndeces = indecesOfDependenceObjElements.get(n).iterator();
				while (iterIndeces.hasNext()) {
					int index = iterIndeces.next();
					if (index >= 0) {
						objCount *= configuration.get(index).size();
					} else {
						index = -index - 1;
						// The sign flips only once, however many help labels there are.
						if (objCount >= 0) {// a help label makes the count negative
							objCount = -objCount;
						}
					}
				}

			} else {
				// Without labels, any number of types from 1 upward.
				objCount = Integer.MAX_VALUE;
			}
		}
		return objCount;
	}
	
	/**
	 * Each pass takes out the elements whose dependency lists are empty and prunes dependencies
	 * that are no longer in the map, so their dependents free up in the next pass. Order within a
	 * pass follows HashMap iteration. Dependencies must be acyclic, because an element in a cycle
	 * never gets an empty list.
	 */
	public static List<ObjectElement> getObjectElementsInDependencyOrder(List<ObjectElement> unsortedObjectElements,Pattern pattern) {
		List<ObjectElement> result = new ArrayList<ObjectElement>();
		Map<ObjectElement, List<ObjectElement>> map = new HashMap<ObjectElement, List<ObjectElement>>();
		Iterator<ObjectElement> iterOE = unsortedObjectElements.iterator();
		while (iterOE.hasNext()) {
			ObjectElement curObj = iterOE.next();
			map.put(curObj, curObj.getObjectElementsNeededToCreateName(pattern));
		}
		List<ObjectElement> removeList = new ArrayList<ObjectElement>();
		while (!map.isEmpty()) {
			iterOE = map.keySet().iterator();
			while (iterOE.hasNext()) {
				ObjectElement curObj = iterOE.next();
				List<ObjectElement> dependenceList = map.get(curObj);
				if (dependenceList.isEmpty()) {
					removeList.add(curObj);
					result.add(curObj);
				} else {
					// Iterates a copy because entries are removed from the original list.
					List<ObjectElement> tmpdependenceList = new ArrayList<ObjectElement>(dependenceList);
					Iterator<ObjectElement> iterOE2 = tmpdependenceList.iterator();
					while (iterOE2.hasNext()) {
						ObjectElement curObj2 = iterOE2.next();
						if (!map.containsKey(curObj2)) {
							dependenceList.remove(curObj2);
						}
					}
				}
			}
			// Removal waits until after the pass, because removing keys during the key-set
			// iteration would break that iterator.
			iterOE = removeList.iterator();
			while (iterOE.hasNext()) {
				map.remove(iterOE.next());
			}
			removeList.clear();
		}
		return result;
	}
	
	/**
	 * Compares simple element names only, so types with the same name in different packages match.
	 */
	static boolean isITypeWithElementNameInITypeList(String elementName,
			List<IType> itypelist) {
		Iterator<IType> iter = itypelist.iterator();
		while (iter.hasNext()) {
			if (iter.next().getElementName().equals(elementName)) {
				return true;
			}
		}

		return false;
	}

}
