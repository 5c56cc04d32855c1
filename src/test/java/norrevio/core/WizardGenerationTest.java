/*
 * Checks that loading a pattern definition, answering its creation options and writing it out give
 * the expected Java sources. The helpers load a built-in definition by type number, set one answer
 * on every option of an option type, generate into a fresh temporary directory and read a
 * generated file back by class name. Some tests write into an Eclipse project and require it to
 * build with no errors. Others rename objects, methods or help label values before generating;
 * each such change is followed by updateOfLabelDependantOutpuNames, so that dependent names follow
 * before the output is written.
 */
package norrevio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import norrevio.TestProjects;
import norrevio.core.datatypes.ObjectElement;
import norrevio.core.datatypes.Pattern;
import norrevio.core.datatypes.Reference;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.junit.Test;

/**
 * What the New-wizards write, through XmlReader, CreationOptions and JavaOutputWriter as
 * WizardGenerator joins them (J3-J6).
 */
public class WizardGenerationTest {

	static Pattern load(int type) {
		// Reads the built-in definition for a type number through its input stream. A null result
		// fails the test here, so callers can use the pattern without a null check.
		Pattern pattern = XmlReader.getPattern(XmlReader.getPatternInputStream(type), true);
		assertNotNull("definition " + type + " loads", pattern);
		return pattern;
	}

	/** Sets the answer of every option of the type: an int, or the string of a string option. */
	static void answer(CreationOptions options, int type, Object answer) {
		// If no option has the given type, nothing changes. A String answer overwrites the first
		// entry of listStringAnswer, so that list must already hold at least one element. Any
		// other answer is cast to Integer and throws ClassCastException if it is of another type.
		for (CreationOption option : options.getOptionsByOptionType(type)) {
			if (answer instanceof String) {
				option.listStringAnswer.set(0, (String) answer);
			} else {
				option.answer = (Integer) answer;
			}
		}
	}

	/** Generates into a new directory named like the package and returns it. */
	static File generate(Pattern pattern, CreationOptions options, String packageName) throws Exception {
		// A new temporary parent is made on each call. Two generations with the same package name,
		// or a second generation after answers change, therefore never see each other's files.
		File directory = new File(Files.createTempDirectory("norrevio").toFile(), packageName);
		directory.mkdir();
		options.setOutputPath(directory.getPath());
		JavaOutputWriter.createJavaOutput(pattern, options);
		return directory;
	}

	static String read(File directory, String name) throws Exception {
		// A class name becomes name + ".java". A missing file throws NoSuchFileException, so an
		// absent class fails the test instead of reading as empty.
		return new String(Files.readAllBytes(new File(directory, name + ".java").toPath()));
	}

	@Test
	public void everyWizardWritesClassesThatBuild() throws Exception {
		IJavaProject project = TestProjects.create("Generated");
		// Covers every type number from DECORATOR_PATTERN to COMMAND_PATTERN inclusive. Each
		// pattern goes into its own package "pattern" + type, so class names shared across
		// patterns do not clash in the one project.
		for (int type = XmlReader.DECORATOR_PATTERN; type <= XmlReader.COMMAND_PATTERN; type++) {
			Pattern pattern = load(type);
			CreationOptions options = new CreationOptions(pattern);
			// the interface variable page completes only with an initialisation
			answer(options, CreationOption.IVAR_INICIALIZATION_STRING, "1");
			IPackageFragment fragment = TestProjects.createPackage(project, "pattern" + type);
			options.setOutputPath(fragment);
			JavaOutputWriter.createJavaOutput(pattern, options);
			// The expected count is the sum of all output names over all objects. For example, an
			// object with two output names adds two compilation units. A mismatch is reported
			// under the pattern's name.
			int classes = 0;
			for (ObjectElement element : pattern.getAllObjects()) {
				classes += element.outputNames.size();
			}
			assertEquals(pattern.name, classes, fragment.getCompilationUnits().length);
		}
		// Checked once, after every pattern is written, so any build error in any of the generated
		// packages shows up in one non-empty string.
		assertEquals("", TestProjects.buildErrors(project.getProject()));
	}

	@Test
	public void directoryOutputLandsInThePackageFolderAndCompiles() throws Exception {
		IJavaProject project = TestProjects.create("Files");
		IFolder folder = project.getProject().getFolder("src/shapes");
		folder.create(true, true, null);
		Pattern pattern = load(XmlReader.COMPOSITE_PATTERN);
		CreationOptions options = new CreationOptions(pattern);
		// The output path here is a file system path string rather than a package fragment. The
		// package declaration checked below must still come out as shapes, the folder's name.
		options.setOutputPath(folder.getLocation().toOSString());
		JavaOutputWriter.createJavaOutput(pattern, options);

		// With untouched answers the composite definition gives six files, and each is checked to
		// sit directly in the folder.
		assertEquals(6, JavaOutputWriter.getRecentlyCreatedFiles().size());
		for (String path : JavaOutputWriter.getRecentlyCreatedFiles()) {
			File file = new File(path);
			assertEquals(folder.getLocation().toFile(), file.getParentFile());
			assertTrue(path, new String(Files.readAllBytes(file.toPath())).startsWith("package shapes;"));
		}
		assertEquals("", TestProjects.buildErrors(project.getProject()));
	}

	@Test
	public void optionAnswersChangeTheGeneratedCode() throws Exception {
		Pattern composite = load(XmlReader.COMPOSITE_PATTERN);
		CreationOptions options = new CreationOptions(composite);
		// The first generation keeps the default answers. It is expected to give the Client a
		// getter for its component and the Composite an ArrayList of children with an
		// isComponentEmpty check.
		File defaults = generate(composite, options, "defaults");
		assertTrue(read(defaults, "Client").contains("private Component component;"));
		assertTrue(read(defaults, "Client").contains("public Component getComponent()"));
		assertTrue(read(defaults, "Composite").contains("ArrayList<Component> children;"));
		assertTrue(read(defaults, "Composite").contains("isComponentEmpty()"));

		// The same options object is reused, so these answers stack on the defaults. The next
		// generation expects the getter gone, LinkedList in place of ArrayList, and no
		// isComponentEmpty.
		answer(options, CreationOption.ACCESS_TO_REFERENCE, 0);
		answer(options, CreationOption.KIND_OF_LIST_OF_REFERENCES, 1);
		answer(options, CreationOption.TYPE_OF_HIGH_LEVEL_LIST, 0);
		File answered = generate(composite, options, "answered");
		assertFalse(read(answered, "Client").contains("getComponent"));
		assertTrue(read(answered, "Composite").contains("LinkedList<Component> children;"));
		assertFalse(read(answered, "Composite").contains("isComponentEmpty()"));

		Pattern decorator = load(XmlReader.DECORATOR_PATTERN);
		options = new CreationOptions(decorator);
		answer(options, CreationOption.ACCESS_TO_UVAR, 0);
		answer(options, CreationOption.TYPE_OF_UVAR, 0);
		// The field is expected as a tab followed by "int addedState;", with no access modifier
		// before the type.
		assertTrue(read(generate(decorator, options, "decorator"), "ConcreteDecorator2").contains("\tint addedState;"));

		Pattern bridge = load(XmlReader.BRIDGE_PATTERN);
		options = new CreationOptions(bridge);
		answer(options, CreationOption.TYPE_OF_IVAR, 1);
		// The string answer becomes the initialiser, and the type answer is expected to make the
		// constant a long: VERSION=7.
		answer(options, CreationOption.IVAR_INICIALIZATION_STRING, "7");
		assertTrue(read(generate(bridge, options, "bridge"), "Implementor").contains("static final long VERSION=7;"));
	}

	@Test
	public void namePageNamesReachTheFiles() throws Exception {
		Pattern pattern = load(XmlReader.COMPOSITE_PATTERN);
		// Only the first output name of Component is replaced. Leaf gains Triangle and loses
		// Leaf3.
		pattern.findObjectByName("Component").outputNames.set(0, "Shape");
		ObjectElement leaf = pattern.findObjectByName("Leaf");
		leaf.outputNames.add("Triangle");
		leaf.outputNames.remove("Leaf3");
		// Without this update, Composite's list type and Triangle's parent would still name
		// Component instead of Shape.
		XmlReader.updateOfLabelDependantOutpuNames(pattern.getAllObjects(), pattern, true);
		File directory = generate(pattern, new CreationOptions(pattern), "renamed");

		assertTrue(read(directory, "Triangle").contains("public class Triangle extends Shape"));
		assertTrue(read(directory, "Composite").contains("ArrayList<Shape> children;"));
		assertFalse(new File(directory, "Leaf3.java").exists());
		assertFalse(new File(directory, "Component.java").exists());
	}

	@Test
	public void helpLabelValuesExpandIntoClassesAndMethods() throws Exception {
		Pattern factory = load(XmlReader.ABSTRACT_FACTORY_PATTERN);
		// Adding the value ProductC to the Product help label is expected to add product classes,
		// and a create method with a matching return statement in each concrete factory.
		factory.findHelpLabelByLabel("Product").outputNames.add("ProductC");
		XmlReader.updateOfLabelDependantOutpuNames(factory.getAllObjects(), factory, true);
		File directory = generate(factory, new CreationOptions(factory), "factory");
		// '*' in the parent: each concrete product extends the product its name is built from
		assertTrue(read(directory, "ProductC2").contains("public class ProductC2 extends ProductC"));
		assertTrue(read(directory, "ConcreteFactory2").contains("createProductC()"));
		assertTrue(read(directory, "ConcreteFactory2").contains("return new ProductC2()"));

		// Removing ProductA is expected to drop its classes and its create method from
		// AbstractFactory alike.
		factory.findHelpLabelByLabel("Product").outputNames.remove("ProductA");
		XmlReader.updateOfLabelDependantOutpuNames(factory.getAllObjects(), factory, true);
		directory = generate(factory, new CreationOptions(factory), "cleared");
		assertFalse(new File(directory, "ProductA1.java").exists());
		assertFalse(read(directory, "AbstractFactory").contains("createProductA"));

		Pattern visitor = load(XmlReader.VISITOR_PATTERN);
		// A new ConcreteElement value is expected to add a visit method to Visitor and a call
		// passing this in the new element class.
		visitor.findHelpLabelByLabel("ConcreteElement").outputNames.add("Paragraph");
		XmlReader.updateOfLabelDependantOutpuNames(visitor.getAllObjects(), visitor, true);
		directory = generate(visitor, new CreationOptions(visitor), "visitor");
		assertTrue(read(directory, "Visitor").contains("visitParagraph(Paragraph"));
		assertTrue(read(directory, "Paragraph").contains("visitParagraph(this)"));
	}

	/** Reads a definition written here, as XmlReader reads one by path. */
	static Pattern define(String objects) throws Exception {
		// The given objects are wrapped as client objects of a pattern named Test, with an empty
		// nonclientobjects element, and read back through the path form of getPattern.
		File file = Files.createTempFile("norrevio", ".xml").toFile();
		Files.write(file.toPath(), ("<pattern name=\"Test\"><clientobjects>" + objects
				+ "</clientobjects><nonclientobjects/></pattern>").getBytes());
		return XmlReader.getPattern(file.getPath(), true);
	}

	@Test
	public void unusualDefinitionsAndNamesAreWrittenOrRefused() throws Exception {
		// labels that name each other are refused
		assertNull(define("<object name=\"#B#x\" parent=\"null\" abstract=\"false\" label=\"A\"/>"
				+ "<object name=\"#A#y\" parent=\"null\" abstract=\"false\" label=\"B\"/>"));

		// a call on a parameter takes the called method's output name
		Pattern calls = define("<object name=\"Worker\" parent=\"null\" abstract=\"false\"><method name=\"work\">"
				+ "<return_type>void</return_type><list_of_parameters/><demands/></method></object>"
				+ "<object name=\"Boss\" parent=\"null\" abstract=\"false\"><method name=\"order\"><return_type>void</return_type>"
				+ "<list_of_parameters><parameter type=\"Worker\">worker</parameter></list_of_parameters><demands>"
				+ "<call_method use_reference=\"worker\" method_name=\"work\" is_return_call=\"false\"/></demands></method></object>");
		// The XML calls the method by its definition name, work. The rename happens only
		// afterwards on the loaded pattern, so doWork can only reach Boss through the output name.
		calls.findObjectByName("Worker").getMethodWithName("work").outputNames.set(0, "doWork");
		assertTrue(read(generate(calls, new CreationOptions(calls), "calls"), "Boss").contains("worker.doWork("));

		// every file of an interface declares the name it is named after
		Pattern strategy = load(XmlReader.STRATEGY_PATTERN);
		// Strategy gains a second output name. Its file must declare Policy rather than Strategy.
		strategy.findObjectByName("Strategy").outputNames.add("Policy");
		assertTrue(read(generate(strategy, new CreationOptions(strategy), "strategy"), "Policy").contains("public interface Policy"));

		// a list reference without a list kind answer is left out, as writeReference does
		Pattern composite = load(XmlReader.COMPOSITE_PATTERN);
		CreationOptions options = new CreationOptions(composite);
		// The first reference of Client is the component reference that the default output
		// declares as "private Component component;".
		Reference component = composite.findObjectByName("Client").references.get(0);
		// The flag is set directly on the loaded reference after the options object was built from
		// the pattern.
		component.is_list = true;
		assertFalse(read(generate(composite, options, "unanswered"), "Client").contains("component"));
	}
}
