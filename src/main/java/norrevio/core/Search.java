package norrevio.core;

import norrevio.core.datatypes.EvaluatedConfiguration;
import norrevio.core.datatypes.HighLevelList;
import norrevio.core.datatypes.Method;
import norrevio.core.datatypes.ObjectElement;
import norrevio.core.datatypes.Pattern;
import norrevio.core.datatypes.Reference;
import norrevio.view.SearchView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;

/**
 * Finds the source packages of the workspace's Java projects and searches them for realizations
 * of a pattern: every configuration of types that ClassListGenerator offers is scored by the
 * share of the pattern's structural demands that its types meet.
 */
public class Search {

	/** The pattern and the elements of the configurations being scored. */
	private Pattern pattern;
	private List<ObjectElement> objElements;
	private List<List<IType>> configuration;

	/**
	 * Open Java projects that have at least one package fragment in a source folder, in workspace
	 * order.
	 */
	public static List<IProject> getOpenProjectsWithAtLeastOneSourcePackage() {
		List<IProject> result = new ArrayList<IProject>();
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++) {
			if (!getSourceOrientedPackageFragmentsFromProject(projects[i]).isEmpty()) {
				result.add(projects[i]);
			}
		}
		return result;
	}

	/**
	 * Package fragments of the project's source folders, the default package ("") included; empty
	 * for a closed or non-Java project.
	 */
	public static List<IPackageFragment> getSourceOrientedPackageFragmentsFromProject(IProject project) {
		List<IPackageFragment> result = new ArrayList<IPackageFragment>();
		try {
			if (!project.isOpen() || !project.hasNature(JavaCore.NATURE_ID)) {
				return result;
			}
			IPackageFragmentRoot[] roots = JavaCore.create(project).getPackageFragmentRoots();
			for (int i = 0; i < roots.length; i++) {
				if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE) {
					IJavaElement[] children = roots[i].getChildren();
					for (int j = 0; j < children.length; j++) {
						result.add((IPackageFragment) children[j]);
					}
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs on the view's computation thread. A null packageFragment searches the whole project.
	 * The configurations whose similarity reaches lowerTreshold go to view.setResults; the view's
	 * Cancel (END_OF_COMPUTATIONS) stops the search with what was found so far.
	 */
	public void findPatternInProject(IProject project, IPackageFragment packageFragment, int pattern,
			boolean countConfigurations, double lowerTreshold, SearchView view, Thread mainThread) {
		List<EvaluatedConfiguration> results = new LinkedList<EvaluatedConfiguration>();
		this.pattern = XmlReader.getPattern(XmlReader.getPatternInputStream(pattern), true);
		boolean cancelled = this.pattern == null;
		ClassListGenerator generator;
		long counter = 0;
		if (!cancelled && countConfigurations) {
			view.setComputationStatus(SearchView.COUTING_CONFIGURATIONS);
			generator = new ClassListGenerator(project, packageFragment, this.pattern);
			while (!cancelled && generator.hasNextConfiguration()) {
				generator.NextConfiguration();
				cancelled = view.setConfCounterAndGetCompStatus(++counter) == SearchView.END_OF_COMPUTATIONS;
			}
			view.setMaxConfigurationCounter(counter);
			counter = 0;
		}
		// Checked and set under the view's lock, so that a Cancel pressed meanwhile is not overwritten.
		synchronized (view) {
			cancelled = cancelled || view.getComputationStatus() == SearchView.END_OF_COMPUTATIONS;
			if (!cancelled) {
				view.setComputationStatus(SearchView.CHECKING_CONFIGURATIONS);
			}
		}
		if (!cancelled) {
			generator = new ClassListGenerator(project, packageFragment, this.pattern);
			objElements = generator.objElements;
			while (!cancelled && generator.hasNextConfiguration()) {
				configuration = generator.NextConfiguration();
				double similarity = getSimilarity();
				if (similarity >= lowerTreshold) {
					new EvaluatedConfiguration(configuration, generator.objElements, -1, similarity).addToList(results);
				}
				cancelled = view.setConfCounterAndGetCompStatus(++counter) == SearchView.END_OF_COMPUTATIONS;
			}
		}
		view.setResults(results);
		view.setComputationStatus(SearchView.END_OF_COMPUTATIONS);
	}

	/**
	 * The share of the pattern's demands met by the current configuration, each demand counted
	 * once for each type chosen for its element: class or interface, abstract or not, the parent
	 * and the implemented interfaces among the types chosen for them, a method with as many
	 * parameters for each method, a field for each reference and each high level list.
	 */
	double getSimilarity() {
		int all = 0;
		int met = 0;
		for (int level = 0; level < objElements.size(); level++) {
			ObjectElement element = objElements.get(level);
			Iterator<IType> iterT = configuration.get(level).iterator();
			while (iterT.hasNext()) {
				IType type = iterT.next();
				List<Boolean> demands = new ArrayList<Boolean>();
				try {
					List<String> superNames = getSuperTypeNames(type);
					demands.add(element.isInterface == type.isInterface());
					if (!element.isInterface) {
						demands.add(type.isClass() && element.abstr == Flags.isAbstract(type.getFlags()));
					}
					int parentLevel = getLevelOfElement(element.getParentName(pattern));
					if (parentLevel != -1) {
						demands.add(isAnyChosenAt(parentLevel, superNames));
					}
					Iterator<String> iterI = element.namesOfImplementedInterfaces.iterator();
					while (iterI.hasNext()) {
						int interfaceLevel = getLevelOfElement(iterI.next());
						if (interfaceLevel != -1) {
							demands.add(isAnyChosenAt(interfaceLevel, superNames));
						}
					}
					Iterator<Method> iterM = element.methods.iterator();
					while (iterM.hasNext()) {
						Method method = iterM.next();
						if (!method.isConstructor) {
							demands.add(hasMatchingMethod(type, method));
						}
					}
					Iterator<Reference> iterR = element.references.iterator();
					while (iterR.hasNext()) {
						Reference reference = iterR.next();
						int referredLevel = getLevelOfElement(reference.referenceObject);
						if (referredLevel != -1) {
							demands.add(hasFieldOfChosenType(type, referredLevel, reference.is_list));
						}
					}
					Iterator<HighLevelList> iterH = element.highLevelLists.iterator();
					while (iterH.hasNext()) {
						int listedLevel = getLevelOfElement(iterH.next().ObjectType);
						if (listedLevel != -1) {
							demands.add(hasFieldOfChosenType(type, listedLevel, true));
						}
					}
				} catch (JavaModelException e) {
					// A type that can't be read meets none of its remaining demands.
					demands.add(false);
				}
				all += demands.size();
				for (int i = 0; i < demands.size(); i++) {
					if (demands.get(i)) {
						met++;
					}
				}
			}
		}
		if (all == 0) {
			return 0;
		}
		return (double) met / all;
	}

	/** The level of the pattern element with this name, -1 when it is none of the levels. */
	private int getLevelOfElement(String name) {
		ObjectElement element = pattern.findObjectByName(name);
		if (element == null) {
			return -1;
		}
		return objElements.indexOf(element);
	}

	private boolean isAnyChosenAt(int level, List<String> typeNames) {
		Iterator<String> iter = typeNames.iterator();
		while (iter.hasNext()) {
			if (ClassListGenerator.isITypeWithElementNameInITypeList(iter.next(), configuration.get(level))) {
				return true;
			}
		}
		return false;
	}

	/** Simple names of the superclass and the super-interfaces of the type. */
	private static List<String> getSuperTypeNames(IType type) throws JavaModelException {
		List<String> names = new ArrayList<String>();
		if (type.getSuperclassTypeSignature() != null) {
			names.add(getSimpleName(type.getSuperclassTypeSignature()));
		}
		String[] interfaces = type.getSuperInterfaceTypeSignatures();
		for (int i = 0; i < interfaces.length; i++) {
			names.add(getSimpleName(interfaces[i]));
		}
		return names;
	}

	/** The simple name of a type signature without its type arguments, e.g. "List" for List<Shape>. */
	private static String getSimpleName(String signature) {
		return Signature.getSignatureSimpleName(Signature.getTypeErasure(signature));
	}

	/**
	 * A field of a type chosen at the level; for a list, a field whose element type (a type
	 * argument or an array's element) is one.
	 */
	private boolean hasFieldOfChosenType(IType type, int level, boolean isList) throws JavaModelException {
		IField[] fields = type.getFields();
		for (int i = 0; i < fields.length; i++) {
			String signature = fields[i].getTypeSignature();
			List<String> names = new ArrayList<String>();
			if (!isList) {
				names.add(getSimpleName(signature));
			} else if (Signature.getArrayCount(signature) > 0) {
				names.add(getSimpleName(Signature.getElementType(signature)));
			} else {
				String[] arguments = Signature.getTypeArguments(signature);
				for (int j = 0; j < arguments.length; j++) {
					names.add(getSimpleName(arguments[j]));
				}
			}
			if (isAnyChosenAt(level, names)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A method of the type, not a constructor, with as many parameters as the pattern's method;
	 * where a parameter or the return type names a pattern element, the type there must be one
	 * chosen for that element.
	 */
	private boolean hasMatchingMethod(IType type, Method method) throws JavaModelException {
		IMethod[] methods = type.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].isConstructor() || methods[i].getNumberOfParameters() != method.params.types.size()) {
				continue;
			}
			boolean matches = namesChosenTypeIfElement(method.returnType, methods[i].getReturnType());
			String[] parameterTypes = methods[i].getParameterTypes();
			for (int j = 0; matches && j < parameterTypes.length; j++) {
				matches = namesChosenTypeIfElement(method.params.types.get(j), parameterTypes[j]);
			}
			if (matches) {
				return true;
			}
		}
		return false;
	}

	private boolean namesChosenTypeIfElement(String patternType, String signature) {
		int level = patternType == null ? -1 : getLevelOfElement(patternType);
		if (level == -1) {
			return true;
		}
		return ClassListGenerator.isITypeWithElementNameInITypeList(getSimpleName(signature), configuration.get(level));
	}
}
