package norrevio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norrevio.TestProjects;
import norrevio.core.datatypes.EvaluatedConfiguration;
import norrevio.view.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.junit.Test;

/** Pattern Discovery's search on real Java projects (J1, J2). */
public class SearchTest {

	/** The view as the search thread sees it, recording what it is handed. */
	static class RecordingView extends SearchView {
		List<EvaluatedConfiguration> results;
		long checked;
		long cancelAfter = Long.MAX_VALUE;

		public void setResults(List<EvaluatedConfiguration> confList) {
			results = confList;
		}

		public synchronized int setConfCounterAndGetCompStatus(long counter) {
			if (getComputationStatus() == CHECKING_CONFIGURATIONS && (checked = counter) >= cancelAfter) {
				setComputationStatus(END_OF_COMPUTATIONS);
			}
			return super.setConfCounterAndGetCompStatus(counter);
		}
	}

	static RecordingView search(IPackageFragment fragment, int pattern, double treshold, long cancelAfter) {
		RecordingView view = new RecordingView();
		view.cancelAfter = cancelAfter;
		new Search().findPatternInProject(fragment.getJavaProject().getProject(), fragment, pattern, true, treshold,
				view, Thread.currentThread());
		assertEquals(SearchView.END_OF_COMPUTATIONS, view.getComputationStatus());
		return view;
	}

	@Test
	public void listsOpenJavaProjectsAndTheirSourcePackages() throws Exception {
		IJavaProject shapes = TestProjects.create("Listed");
		TestProjects.createPackage(shapes, "shapes");
		TestProjects.create("Closed").getProject().close(null);
		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("Plain");
		plain.create(null);
		plain.open(null);

		List<IProject> projects = Search.getOpenProjectsWithAtLeastOneSourcePackage();
		assertTrue(projects.contains(shapes.getProject()));
		assertTrue(!projects.contains(plain) && !projects.contains(ResourcesPlugin.getWorkspace().getRoot().getProject("Closed")));
		List<String> names = new ArrayList<String>();
		for (IPackageFragment fragment : Search.getSourceOrientedPackageFragmentsFromProject(shapes.getProject())) {
			names.add(fragment.getElementName());
		}
		assertEquals("[, shapes]", names.toString());
	}

	/** The result whose parts are exactly these, e.g. "Leaf=(Circle,Square)" (names sorted). */
	static EvaluatedConfiguration find(List<EvaluatedConfiguration> results, String... parts) {
		for (EvaluatedConfiguration result : results) {
			java.util.Set<String> resultParts = new java.util.HashSet<String>();
			for (int i = 0; i < result.configuration.size(); i++) {
				java.util.Set<String> names = new java.util.TreeSet<String>();
				for (org.eclipse.jdt.core.IType type : result.configuration.get(i)) {
					names.add(type.getElementName());
				}
				resultParts.add(result.objElements.get(i).name + "=(" + String.join(",", names) + ")");
			}
			if (resultParts.equals(new java.util.HashSet<String>(java.util.Arrays.asList(parts)))) {
				return result;
			}
		}
		throw new AssertionError(java.util.Arrays.toString(parts) + " not in " + results);
	}

	@Test
	public void similarityIsTheShareOfDemandsMet() throws Exception {
		IPackageFragment fragment = TestProjects.createPackage(TestProjects.create("Shapes"), "shapes", TestProjects.SHAPES);
		List<EvaluatedConfiguration> results = search(fragment, XmlReader.COMPOSITE_PATTERN, 0.8, Long.MAX_VALUE).results;
		// Client 3 demands, Component 3, each Leaf 4, Composite 6: 20 in all
		assertEquals(1.0, find(results, "Component=(Shape)", "Leaf=(Circle,Square)", "Composite=(Group)", "Client=(Drawing)").correctness, 1e-9);
		// no field of Shape's type in the client
		assertEquals(0.95, find(results, "Component=(Shape)", "Leaf=(Circle,Square)", "Composite=(Group)", "Client=(Counter)").correctness, 1e-9);
		// no list of Shapes (list reference, high level list) in the composite
		assertEquals(0.9, find(results, "Component=(Shape)", "Leaf=(Group,Square)", "Composite=(Circle)", "Client=(Drawing)").correctness, 1e-9);

		fragment = TestProjects.createPackage(TestProjects.create("Flawed"), "flawed",
				"Shape", "public class Shape { public void draw() { } }",
				"Circle", "public class Circle extends Shape { public void draw(int size) { } }",
				"Group", "public class Group extends Shape { Shape[] parts; public void draw() { } }",
				"Drawing", "public class Drawing { Shape shape; }");
		results = search(fragment, XmlReader.COMPOSITE_PATTERN, 0.0, Long.MAX_VALUE).results;
		// Shape is not abstract, Circle's draw takes a parameter; an array is a list: 14 of 16
		assertEquals(0.875, find(results, "Component=(Shape)", "Leaf=(Circle)", "Composite=(Group)", "Client=(Drawing)").correctness, 1e-9);
	}

	@Test
	public void cancelEndsTheSearchWithWhatWasFound() throws Exception {
		IPackageFragment fragment = TestProjects.createPackage(TestProjects.create("Cancelled"), "shapes", TestProjects.SHAPES);
		RecordingView whole = search(fragment, XmlReader.COMPOSITE_PATTERN, 0.0, Long.MAX_VALUE);
		assertEquals(whole.getMaxConfigurationCounter(), whole.checked);
		RecordingView cancelled = search(fragment, XmlReader.COMPOSITE_PATTERN, 0.0, 3);
		assertEquals(3, cancelled.checked);
		assertTrue(whole.checked > 3);
		assertTrue(cancelled.results.size() > 0 && cancelled.results.size() <= 3);
	}

	@Test
	public void everyOrderOfTheLevelsChecksTheSameConfigurations() throws Exception {
		// The composite level, when it comes before the component level, ends on Wide and so
		// requires Group there; a composite level built anew must not keep that requirement.
		String[] classes = java.util.Arrays.copyOf(TestProjects.SHAPES, TestProjects.SHAPES.length + 2);
		classes[classes.length - 2] = "Wide";
		classes[classes.length - 1] = "public class Wide extends Group { }";
		IPackageFragment fragment = TestProjects.createPackage(TestProjects.create("Subclassed"), "shapes", classes);
		// the levels' order changes with each search, which reads the definition again
		for (int i = 0; i < 100; i++) {
			assertEquals(42, search(fragment, XmlReader.COMPOSITE_PATTERN, 0.99, Long.MAX_VALUE).checked);
		}
	}
}
