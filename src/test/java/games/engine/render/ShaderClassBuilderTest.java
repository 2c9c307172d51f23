package games.engine.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;

/** The shader class generator on the project's GLSL files, against the shader classes the game uses. */
public class ShaderClassBuilderTest {
	static final File GLSL = new File("src/main/assets/shaders");
	static final String SHADERS = "com.dalmevel.neondash.shaders.";
	Path dir;

	@After
	public void deleteFolder() throws Exception {
		if (dir != null)
			try (Stream<Path> files = Files.walk(dir)) {
				// Reverse order deletes files before their folders, because a folder that is not
				// empty cannot be deleted.
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
	}

	@Test
	public void generateGivesEachShaderClassTheUniformsAttributesAndMethodsItHas() throws Exception {
		String[] vertexFiles = GLSL.list((folder, name) -> name.endsWith("VS.glsl"));
		// There are 14 vertex shaders, the same 14 counted in the output of the main test.
		assertEquals(14, vertexFiles.length);
		for (String vertexFile : vertexFiles) {
			// XVS.glsl gives the class XShader and the fragment file XFS.glsl.
			String name = vertexFile.replace("VS.glsl", "Shader");
			String source = new ShaderClassBuilder().generate(SHADERS + name, new File(GLSL, vertexFile).getPath(),
					new File(GLSL, vertexFile.replace("VS", "FS")).getPath(), "shaders", new TreeSet<String>());
			// false loads the class without running its static initializers.
			Class<?> shader = Class.forName(SHADERS + name, false, getClass().getClassLoader());
			assertEquals(name, members(shader), members(source));
			// the files it loads, whether it is abstract, and its vertex layout
			String written = Files.readString(new File("src/main/java/" + SHADERS.replace('.', '/') + name + ".java").toPath()).replaceAll("\\s", "");
			Matcher code = Pattern.compile("super\\(.*\\)|VertexAttrib\\(this.*\\)|vertexSize = \\d+").matcher(source);
			while (code.find())
				assertTrue(name + ": " + code.group(), written.contains(code.group().replaceAll("\\s", "")));
		}
	}

	@Test
	public void mainWritesTheShaderClassesWithTheirInterfacesFromTheFoldersItNames() throws Exception {
		dir = Files.createTempDirectory("shaders");
		// main runs with dir as its working folder, so the folders it names resolve inside dir.
		// Where the separator is /, each backslash path is one folder name.
		Path glsl = Files.createDirectories(dir.resolve("D:\\user\\workspace-J\\NeonDash-android\\assets").resolve("shaders"));
		Path out = Files.createDirectories(dir.resolve("D:\\user\\workspace-J\\NeonDash\\src").resolve("com\\example\\neondash\\shaders"));
		for (File file : GLSL.listFiles())
			Files.copy(file.toPath(), glsl.resolve(file.getName()));
		// main runs in a separate JVM on this classpath. Its output and errors go to the log,
		// which is shown if the exit value is not 0.
		Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				ShaderClassBuilder.class.getName()).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("log").toFile()).start();
		// waitFor gives false if 60 seconds pass first.
		assertTrue(main.waitFor(60, TimeUnit.SECONDS));
		assertEquals(Files.readString(dir.resolve("log")), 0, main.exitValue());

		for (String vertexFile : GLSL.list((folder, name) -> name.endsWith("VS.glsl"))) {
			String name = vertexFile.replace("VS.glsl", "Shader");
			String written = Files.readString(out.resolve(name + ".java"));
			assertTrue(name, written.contains("Gdx.files.internal(\"shaders/" + vertexFile + "\")"));
			// group(1) is the rest of the declaration line. It is compared with the compiled
			// interfaces in declaration order, joined by ", ".
			Matcher declaration = Pattern.compile("class " + name + " extends Shader implements (.*)").matcher(written);
			assertTrue(name, declaration.find());
			String interfaces = Arrays.stream(Class.forName(SHADERS + name).getInterfaces()).map(Class::getSimpleName).collect(Collectors.joining(", "));
			assertEquals(name, interfaces, declaration.group(1));
		}
		for (String name : new String[] {"ICommon2DShader", "ILevelSurfaceShader", "IFloorShader"})
			assertEquals(name, members(Class.forName(SHADERS + name)), members(Files.readString(out.resolve(name + ".java"))));
		// 14 shader classes plus the 3 interfaces above; any other file fails the test.
		assertEquals(14 + 3, out.toFile().list().length);
	}

	@Test
	public void preprocessLeavesOutTheOtherStagesBlockWithAnIfdefNestedInIt() throws Exception {
		dir = Files.createTempDirectory("shaders");
		Path glsl = Files.writeString(dir.resolve("nested.glsl"), "#ifdef VERTEX_SHADER\n#ifdef A\nattribute float a;\n#endif\nuniform float v;\n#endif\nvoid main() {}\n");
		// With false, the VERTEX_SHADER block, nested #ifdef A included, drops out whole.
		assertEquals("void main() {}\n", Shader.preprocessFile(glsl.toFile(), false, new TreeSet<String>()));
	}

	/** The public fields and the update and set methods a class or interface declares, as "type name" and "name(types)". */
	static Set<String> members(Class<?> type) {
		// A TreeSet, so declaration order plays no part in the comparison.
		Set<String> members = new TreeSet<String>();
		for (Field field : type.getDeclaredFields())
			if (Modifier.isPublic(field.getModifiers()))
				members.add(field.getType().getSimpleName() + " " + field.getName());
		for (Method method : type.getDeclaredMethods())
			if (Modifier.isPublic(method.getModifiers()) && method.getName().matches("(update|set).*"))
				members.add(method.getName() + Arrays.stream(method.getParameterTypes()).map(Class::getSimpleName).collect(Collectors.joining(",", "(", ")")));
		return members;
	}

	/** The same members, read from generated source. */
	static Set<String> members(String source) {
		Set<String> members = new TreeSet<String>();
		// "float []" becomes "float[]", matching getSimpleName. Only tab-indented lines count.
		for (Matcher field = Pattern.compile("(?m)^\tpublic (\\w+(?: \\[\\])?) (\\w+)( = .*)?;$").matcher(source); field.find();)
			members.add(field.group(1).replace(" ", "") + " " + field.group(2));
		for (Matcher method = Pattern.compile("public void ((?:update|set)\\w*)\\(([^)]*)\\)").matcher(source); method.find();)
			members.add(method.group(1) + Arrays.stream(method.group(2).split(",")).map(parameter -> parameter.trim().replaceAll("\\s*\\w+$", "").replace(" ", ""))
					.filter(parameter -> !parameter.isEmpty()).collect(Collectors.joining(",", "(", ")")));
		return members;
	}
}
