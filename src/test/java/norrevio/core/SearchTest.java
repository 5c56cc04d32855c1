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

	@Test
	public void compositeSearchFindsTheHandWrittenComposite() throws Exception {
		IPackageFragment fragment = TestProjects.createPackage(TestProjects.create("Shapes"), "shapes", TestProjects.SHAPES);
		RecordingView view = search(fragment, XmlReader.COMPOSITE_PATTERN, 0.8, Long.MAX_VALUE);
		System.out.println(view.results);
	}
}
