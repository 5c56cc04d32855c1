package norrevio;

import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;

/** Java projects in the test workspace, as a user makes them: a src folder and the JRE. */
public class TestProjects {

	/** A hand-written Composite beside a client and two unrelated classes. */
	public static final String[] SHAPES = { "Shape", "public abstract class Shape { public abstract void draw(); }",
			"Circle", "public class Circle extends Shape { public void draw() { } }",
			"Square", "public class Square extends Shape { public void draw() { } }",
			"Group", "import java.util.*;\npublic class Group extends Shape {\n"
					+ "	private List<Shape> children = new ArrayList<Shape>();\n"
					+ "	public void add(Shape shape) { children.add(shape); }\n"
					+ "	public void remove(Shape shape) { children.remove(shape); }\n"
					+ "	public Shape getChild(int index) { return children.get(index); }\n"
					+ "	public void draw() { for (Shape shape : children) shape.draw(); }\n}",
			"Drawing", "public class Drawing { private Shape shape; public void paint() { shape.draw(); } }",
			"Counter", "public class Counter { private int count; public void increment() { count++; } }",
			"Names", "public class Names { public String first() { return \"\"; } }" };

	public static IJavaProject create(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IJavaProject javaProject = JavaCore.create(project);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) },
				project.getFolder("bin").getFullPath(), null);
		// The project's Java level is the JRE's: a fresh workspace takes it over only once JDT has
		// looked the JRE up, which may come after the first build and fail generics as Java 1.4.
		Map<String, String> options = javaProject.getOptions(false);
		JavaCore.setComplianceOptions(JavaCore.VERSION_17, options);
		javaProject.setOptions(options);
		return javaProject;
	}

	/** A package of the project's src folder holding the given classes: name, source, name, ... */
	public static IPackageFragment createPackage(IJavaProject project, String name, String... classes)
			throws CoreException {
		IPackageFragment fragment = project.getPackageFragmentRoot(project.getProject().getFolder("src"))
				.createPackageFragment(name, true, null);
		for (int i = 0; i < classes.length; i += 2) {
			fragment.createCompilationUnit(classes[i] + ".java", "package " + name + ";\n" + classes[i + 1], true, null);
		}
		return fragment;
	}

	/** Builds the project and returns the messages of its error markers. */
	public static String buildErrors(IProject project) throws CoreException {
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		String errors = "";
		IMarker[] markers = project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
		for (int i = 0; i < markers.length; i++) {
			if (markers[i].getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR) {
				errors += markers[i].getResource().getName() + ": " + markers[i].getAttribute(IMarker.MESSAGE, "") + "\n";
			}
		}
		return errors;
	}
}
