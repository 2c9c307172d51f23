/*
 * Generates Java source for a Shader subclass from a pair of GLSL vertex and fragment files, and
 * interface sources for shaders that others include. generate preprocesses both stages, then
 * findModifier and findArrays collect the uniform and attribute declarations. From these it emits
 * fields, a constructor that looks up uniform locations and lays out interleaved vertex
 * attributes, and typed methods made by filling the "%n" placeholders of the static template
 * tables with each name. main pairs up VS/FS files in a shader directory, generates each class,
 * and derives an interface from every included shader. It then patches implements clauses with
 * addImplementation and finally writes all sources.
 */
package games.engine.render;

import games.util.Pair;

import java.io.File;
import java.io.FileWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** Generates a subclass from a {@link Shader} object who's sources are provided in the form of a vertex and fragment program file.
 * This class parses the shaders and generates sub classes of {@link Shader} that are then correctly initialized, have extra
 * uniforms in form of member variables and a simplified API of functions to update the shader's uniforms and vertices by attribute names.
 */
public class ShaderClassBuilder 
{
	/**
	 * Maps a GLSL uniform type to the Java field type declared in the generated class, e.g. vec3
	 * becomes "float []" and mat4 becomes Matrix4.
	 */
	static Map<String, String> toJavaType = new TreeMap<String, String>();
	/**
	 * Declaration templates for array uniforms: %n becomes the uniform name and %s the declared
	 * length, so sampler2D u_tex[4] gives "Texture [] u_tex = new Texture [4]". Entries exist for
	 * vec2, sampler2D and mat4.
	 */
	static Map<String, String> toJavaArrayType = new TreeMap<String, String>();
	/**
	 * Initializer expression written after "=" in each scalar uniform field, so vector and matrix
	 * fields start non-null while sampler fields start null.
	 */
	static Map<String, String> typeInitializer = new TreeMap<String, String>();
	/**
	 * Number of floats per GLSL type; generate uses it both as the component count of each mesh
	 * attribute and to advance attribute offsets, so vertexSize is the sum over all attributes.
	 */
	static Map<String, Integer> typeSize = new TreeMap<String, Integer>();
	/**
	 * Each template is the parameter list and body appended after "update" plus the capitalized
	 * uniform name, one overload per array element; every body calls ensure() before touching GL
	 * state, and the no-argument form resends the stored field value.
	 */
	static Map<String, String[]> typeSetter = new TreeMap<String, String[]>();
	/**
	 * Bodies for set<Attribute> overloads that write one vertex's components into an interleaved
	 * buffer or array at index*vertexSize + attribute offset.
	 */
	static Map<String, String[]> attribSetter = new TreeMap<String, String[]>();
	/**
	 * Pairs of return type and signature/body for get<Attribute> methods; vec3 is the only type
	 * with a getter.
	 */
	static Map<String, Pair<String, String>[]> attribGetter = new TreeMap<String, Pair<String, String>[]>();
	/**
	 * Update templates for array uniforms, where the index argument picks both the stored element
	 * and its location in the %nLoc array.
	 */
	static Map<String, String[]> arrayTypeSetter = new TreeMap<String, String[]>();	
	/**
	 * Templates for extra public members, with %n as the name and %N as the capitalized name;
	 * every entry is an empty array, so the loop in generate emits nothing from it.
	 */
	static Map<String, String[]> typeUtils = new TreeMap<String, String[]>();
	
	/**
	 * Fills the tables once at class load; keys must be the exact GLSL type tokens that
	 * findModifier returns, since generate looks each declaration's type up verbatim.
	 */
	static
	{
		toJavaType.put("float", "float");
		toJavaType.put("int", "int");
		toJavaType.put("vec2", "float []");
		toJavaType.put("vec3", "float []");
		toJavaType.put("vec4", "float []");
		toJavaType.put("sampler2D", "Texture");
		toJavaType.put("mat3", "Matrix3");
		toJavaType.put("mat4", "Matrix4");
		
		// %n and %s are substituted with String.replaceAll, so the templates must not contain
		// other regex-significant sequences in place of these markers.
		toJavaArrayType.put("vec2", "float [][] %n = new float [%s][2]");
		toJavaArrayType.put("sampler2D", "Texture [] %n = new Texture [%s]");
		toJavaArrayType.put("mat4", "FloatBuffer [] %n = buildMat4Array(%s)");
		
		typeInitializer.put("float", "0");
		typeInitializer.put("int", "0");
		typeInitializer.put("vec2", "new float [2]");
		typeInitializer.put("vec3", "new float [3]");
		typeInitializer.put("vec4", "new float [4]");
		typeInitializer.put("sampler2D", "null");
		typeInitializer.put("mat3", "new Matrix3()");
		typeInitializer.put("mat4", "new Matrix4()");
		
		typeSize.put("float", 1);
		typeSize.put("int", 1);
		typeSize.put("vec2", 2);
		typeSize.put("vec3", 3);
		typeSize.put("vec4", 4);
		typeSize.put("mat3", 9);
		typeSize.put("mat4", 16);
		
		// For uniform float u_time this yields updateU_time(float f), which stores f and sends it,
		// and updateU_time(), which resends the stored value.
		typeSetter.put("float", new String[] {"(float f) {ensure(); this.%n = f; setUniformf(this.%nLoc, f);}", "() {ensure(); setUniformf(this.%nLoc, this.%n);}"});
		typeSetter.put("int", new String[] {"(int i) {ensure(); this.%n = i; setUniformi(this.%nLoc, i);}", "() {ensure(); setUniformi(this.%nLoc, this.%n);}"});
		typeSetter.put("vec2", new String[] {"(float [] f) {ensure(); this.%n[0] = f[0]; this.%n[1] = f[1]; setUniformf(this.%nLoc, f[0], f[1]);}", 
											 "(float a, float b) {ensure(); this.%n[0] = a; this.%n[1] = b; setUniformf(this.%nLoc, a, b);}",
											 "() {ensure(); setUniformf(this.%nLoc, this.%n[0], this.%n[1]);}"});
		typeSetter.put("vec3", new String[] {"(float [] f) {ensure(); this.%n[0] = f[0]; this.%n[1] = f[1]; this.%n[2] = f[2]; setUniformf(this.%nLoc, f[0], f[1], f[2]);}", 
											 "(float a, float b, float c) {ensure(); this.%n[0] = a; this.%n[1] = b; this.%n[2] = c; setUniformf(this.%nLoc, a, b, c);}",
											 "() {ensure(); setUniformf(this.%nLoc, this.%n[0], this.%n[1], this.%n[2]);}"});
		typeSetter.put("vec4", new String[] {"(float [] f) {ensure(); this.%n[0] = f[0]; this.%n[1] = f[1]; this.%n[2] = f[2]; this.%n[3] = f[3]; setUniformf(this.%nLoc, f[0], f[1], f[2], f[3]);}", 
				 							 "(float a, float b, float c, float d) {ensure(); this.%n[0] = a; this.%n[1] = b; this.%n[2] = c; this.%n[3] = d; setUniformf(this.%nLoc, a, b, c, d);}",
				 							 "() {ensure(); setUniformf(this.%nLoc, this.%n[0], this.%n[1], this.%n[2], this.%n[3]);}"});
		// The texture is bound to the unit number assigned to this sampler in the generated %nUnit
		// field, and the sampler uniform is set to that unit index rather than to a texture id.
		typeSetter.put("sampler2D", new String[] {"(Texture texture) {ensure(); texture.bind(this.%nUnit); this.%n = texture; setUniformi(this.%nLoc, this.%nUnit);}", "() {ensure(); this.%n.bind(this.%nUnit); setUniformi(this.%nLoc, this.%nUnit);}"});
		typeSetter.put("mat3", new String[] {"(Matrix3 m) {ensure(); this.%n.set(m); setUniformMatrix(this.%nLoc, this.%n);}", "() {ensure(); setUniformMatrix(this.%nLoc, this.%n);}"});
		typeSetter.put("mat4", new String[] {"(Matrix4 m) {ensure(); this.%n.set(m); setUniformMatrix(this.%nLoc, this.%n);}", "() {ensure(); setUniformMatrix(this.%nLoc, this.%n);}"});

		// Example: with vertexSize 5 and an attribute at offset 3, vertex index 2 writes element
		// 2*5+3 = 13.
		attribSetter.put("float", new String[] {"(FloatBuffer vertices, int index, float f) {vertices.put(index*this.vertexSize+%nAtt.offset, f);}", "(float [] vertices, int index, float f) {vertices[index*this.vertexSize+%nAtt.offset] = f;}"});
		attribSetter.put("vec2", new String[] {"(FloatBuffer vertices, int index, float a, float b) {vertices.put(index*this.vertexSize+%nAtt.offset, a); vertices.put(index*this.vertexSize+%nAtt.offset+1, b);}", 
											   "(float [] vertices, int index, float a, float b) {vertices[index*this.vertexSize+%nAtt.offset] = a; vertices[index*this.vertexSize+%nAtt.offset+1] = b;}"});
		attribSetter.put("vec3", new String[] {"(FloatBuffer vertices, int index, float a, float b, float c) {vertices.put(index*this.vertexSize+%nAtt.offset, a); vertices.put(index*this.vertexSize+%nAtt.offset+1, b); vertices.put(index*this.vertexSize+%nAtt.offset+2, c);}", 
											   "(FloatBuffer vertices, int index, float [] v) {vertices.put(index*this.vertexSize+%nAtt.offset, v[0]); vertices.put(index*this.vertexSize+%nAtt.offset+1, v[1]); vertices.put(index*this.vertexSize+%nAtt.offset+2, v[2]);}", 
				   							   "(float [] vertices, int index, float a, float b, float c) {vertices[index*this.vertexSize+%nAtt.offset] = a; vertices[index*this.vertexSize+%nAtt.offset+1] = b; vertices[index*this.vertexSize+%nAtt.offset+2] = c;}",
				   							   "(float [] vertices, int index, float [] v) {vertices[index*this.vertexSize+%nAtt.offset] = v[0]; vertices[index*this.vertexSize+%nAtt.offset+1] = v[1]; vertices[index*this.vertexSize+%nAtt.offset+2] = v[2];}",
				   							   "(float [] vertices, int index, double [] v) {vertices[index*this.vertexSize+%nAtt.offset] = (float)v[0]; vertices[index*this.vertexSize+%nAtt.offset+1] = (float)v[1]; vertices[index*this.vertexSize+%nAtt.offset+2] = (float)v[2];}"});
		attribSetter.put("vec4", new String[] {"(FloatBuffer vertices, int index, float a, float b, float c, float d) {vertices.put(index*this.vertexSize+%nAtt.offset, a); vertices.put(index*this.vertexSize+%nAtt.offset+1, b); vertices.put(index*this.vertexSize+%nAtt.offset+2, c); vertices.put(index*this.vertexSize+%nAtt.offset+3, d);}", 
											   "(FloatBuffer vertices, int index, float [] v) {vertices.put(index*this.vertexSize+%nAtt.offset, v[0]); vertices.put(index*this.vertexSize+%nAtt.offset+1, v[1]); vertices.put(index*this.vertexSize+%nAtt.offset+2, v[2]); vertices.put(index*this.vertexSize+%nAtt.offset+3, v[3]);}",
				   							   "(float [] vertices, int index, float a, float b, float c, float d) {vertices[index*this.vertexSize+%nAtt.offset] = a; vertices[index*this.vertexSize+%nAtt.offset+1] = b; vertices[index*this.vertexSize+%nAtt.offset+2] = c; vertices[index*this.vertexSize+%nAtt.offset+3] = d;}",
				   							   "(float [] vertices, int index, float [] v) {vertices[index*this.vertexSize+%nAtt.offset] = v[0]; vertices[index*this.vertexSize+%nAtt.offset+1] = v[1]; vertices[index*this.vertexSize+%nAtt.offset+2] = v[2]; vertices[index*this.vertexSize+%nAtt.offset+3] = v[3];}"});
		
		attribGetter.put("float", new Pair[] {});
		attribGetter.put("vec2", new Pair[] {});
		// The getter fills and returns the caller's array v, so repeated reads need no allocation.
		attribGetter.put("vec3", new Pair[] { new Pair("float []", "(float [] vertices, int index, float [] v) {v[0] = vertices[index*this.vertexSize+%nAtt.offset]; v[1] = vertices[index*this.vertexSize+%nAtt.offset+1]; v[2] = vertices[index*this.vertexSize+%nAtt.offset+2]; return v;}")});
		attribGetter.put("vec4", new Pair[] {});
		
		arrayTypeSetter.put("vec2", new String[] {"(int index, float a, float b) {ensure(); this.%n[index][0] = a; this.%n[index][1] = b; setUniformf(this.%nLoc[index], a, b);}"});
		// Unlike scalar samplers, these bind with tex.bind() and send tex.unit, the unit the
		// Texture object itself carries.
		arrayTypeSetter.put("sampler2D", new String[] {"(Texture ... tex) {ensure(); for (int i=0;i<tex.length;i++) {ensure(); tex[i].bind(); this.%n[i] = tex[i]; GL20.glUniform1i(this.%nLoc[i], tex[i].unit);}}","(int index, Texture tex) {ensure(); tex.bind(); this.%n[index] = tex; GL20.glUniform1i(this.%nLoc[index], tex.unit);}"});
		// The FloatBuffer overload copies f into the stored buffer and flips both, leaving the
		// stored one readable for glUniformMatrix4 and f rewound for reuse by the caller.
		arrayTypeSetter.put("mat4", new String[] {"(int index, boolean transpose) {ensure(); GL20.glUniformMatrix4(this.%nLoc[index], transpose, this.%n[index]);}", "(int index, FloatBuffer f, boolean transpose) {ensure(); this.%n[index].put(f).flip(); f.flip(); GL20.glUniformMatrix4(this.%nLoc[index], transpose, this.%n[index]);}"});
	
		typeUtils.put("float", new String[] {});
		typeUtils.put("int", new String[] {});
		typeUtils.put("vec2", new String[] {});
		typeUtils.put("vec3", new String[] {});
		typeUtils.put("vec4", new String[] {});
		typeUtils.put("sampler2D", new String[] {});
		typeUtils.put("mat3", new String[] {});
		typeUtils.put("mat4", new String[] {});
	}
	
	/**
	 * Returns the complete source of the class named by qualClassName; included receives the
	 * include names that both stages pulled in, which main turns into interfaces.
	 */
	public String generate(String qualClassName, String vertexPath, String fragPath, String shaderDirName, Set<String> included) throws Exception
	{
		// Each stage's include set is collected separately; only names present in both sets are
		// reported, so a file included by just one stage does not count.
		Set<String> vsIncluded = new TreeSet<String>();
		Set<String> fsIncluded = new TreeSet<String>();
		String vertexSource = Shader.preprocessFile(new File(vertexPath), true, vsIncluded);
		String fragSource = Shader.preprocessFile(new File(fragPath), false, fsIncluded);
		for (String include: vsIncluded)
		{
			if (fsIncluded.contains(include)) 
				included.add(include);
		}
	
		boolean isAbstract = false;
		// If either stage lacks a main function the flag written as the third Shader constructor
		// argument becomes true.
		if (vertexSource.indexOf("void main()") < 0 || fragSource.indexOf("void main()") < 0) isAbstract = true;		
		// Fragment uniforms are merged over vertex ones, so a uniform declared in both stages
		// becomes a single field, typed as the fragment stage declares it.
		Map<String, String> uniforms = findModifier("uniform", vertexSource);			
		uniforms.putAll(findModifier("uniform", fragSource));
		Map<String, Pair<String, Integer>> uniformArrays = new TreeMap<String, Pair<String, Integer>>();
		Map<String, String> attributes = findModifier("attribute", vertexSource);
		Map<String, Pair<String, Integer>> attributeArrays = new TreeMap<String, Pair<String, Integer>>();
		// a_position is forced to vec3 whatever its declared type, keeping its stride at 3 floats
		// to agree with VertexAttribute.Position() used in buildMesh.
		if (attributes.containsKey("a_position")) attributes.put("a_position", "vec3");
		// Array declarations are moved out of the scalar maps here, so every later loop over
		// uniforms or attributes sees only non-array entries.
		findArrays(uniforms, uniformArrays);
		findArrays(attributes, attributeArrays);
		
		StringBuffer source = new StringBuffer();
		// The package is everything before the last dot, so qualClassName must be
		// package-qualified.
		String pack = qualClassName.substring(0, qualClassName.lastIndexOf('.'));
		source.append("package "); source.append(pack); source.append(";\n\n");
		source.append("import games.engine.render.Shader;\n" +
					  "import games.engine.render.Mesh;\n" +
				      "import games.engine.render.VertexAttrib;\n" +
					  "import games.engine.render.Texture;\n" +
					  "import com.badlogic.gdx.Gdx;\n" + 
					  "import com.badlogic.gdx.graphics.VertexAttribute;\n" + 
					  "import com.badlogic.gdx.graphics.VertexAttributes;\n" +
					  "import com.badlogic.gdx.math.Matrix3;\n" +
					  "import com.badlogic.gdx.math.Matrix4;\n" +
					  "import java.nio.FloatBuffer;\n" +
					  "import java.nio.ShortBuffer;\n" +
					  "import java.util.Arrays;\n");
		source.append("\n@SuppressWarnings(\"unused\")\npublic class "); String className = qualClassName.substring(qualClassName.lastIndexOf('.')+1); source.append(className); source.append(" extends Shader\n{\n");
		for (Entry<String, String> pair: uniforms.entrySet())
		{
			// Uniform maps are TreeMaps, so fields, locations and methods all appear in
			// alphabetical order of the GLSL names.
			source.append("\tpublic ").append(toJavaType.get(pair.getValue())).append(" ").append(pair.getKey()).append(" = ").append(typeInitializer.get(pair.getValue())).append(";\n");		
		}
		for (Entry<String, Pair<String, Integer>> pair: uniformArrays.entrySet())
		{
			source.append("\tpublic ").append(toJavaArrayType.get(pair.getValue().first).replaceAll("%n", pair.getKey()).
																							   replaceAll("%s", ""+pair.getValue().second)).append(";\n");
		}
		source.append("\n");
		// Each sampler2D gets the next texture unit in alphabetical order, e.g. u_diffuse gets 0
		// and u_normal gets 1.
		int unitCnt = 0;
		for (Entry<String, String> pair: uniforms.entrySet())
		{
			source.append("\tpublic int ").append(pair.getKey()).append("Loc;\n");
			if (pair.getValue().equals("sampler2D")) source.append("\tpublic int ").append(pair.getKey()).append("Unit = ").append(unitCnt++).append(";\n");
		}
		for (Entry<String, Pair<String, Integer>> pair: uniformArrays.entrySet())
		{
			// Location arrays are sized from the declared array length so the constructor can fill
			// one slot per element.
			source.append("\tpublic int [] ").append(pair.getKey()).append("Loc = new int [").append(pair.getValue().second).append("];\n");		
		}
		source.append("\n");
		for (Entry<String, String> pair: attributes.entrySet())
		{			
			source.append("\tpublic VertexAttrib ").append(pair.getKey()).append("Att").append(";\n");
		}
		for (Entry<String, Pair<String, Integer>> pair: attributeArrays.entrySet())
		{
			source.append("\tpublic VertexAttrib [] ").append(pair.getKey()).append("Att = new VertexAttrib [").append(pair.getValue().second).append("];\n");		
		}
		source.append("\n");
		source.append("\tpublic "); source.append(className);
		String vertexFile = new File(vertexPath).getName();
		String fragFile = new File(fragPath).getName();
		// Only the file name is kept, and the shader is loaded from the internal assets path
		// shaderDirName/file.
		source.append("() throws Exception\n" + "\t{\n" + "\t\tsuper(Gdx.files.internal(\"").append(shaderDirName).append("/").append(vertexFile).append("\"), Gdx.files.internal(\"").append(shaderDirName).append("/").append(fragFile).append("\"), ").append(isAbstract).append(");\n\n");
		// The generated constructor checks compilation before any location lookup and reports the
		// shader log in the exception.
		source.append("\t\tif (!isCompiled())\n");
		source.append("\t\t\tthrow new Exception(\"Problem loading ").append(className).append(": \"+getLog());\n\n");
		for (Entry<String, String> pair: uniforms.entrySet())
		{
			source.append("\t\t").append(pair.getKey()).append("Loc = getUniformLocation(\"").append(pair.getKey()).append("\");\n");
		}
		for (Entry<String, Pair<String, Integer>> pair: uniformArrays.entrySet())
		{
			// Array elements are looked up one by one under names of the form u_x[i], using the
			// declared length as the bound.
			source.append("\t\tfor (int i=0;i<").append(pair.getValue().second).append(";i++) ").append(pair.getKey()).append("Loc[i] = getUniformLocation(\"").append(pair.getKey()).append("[\"+i+\"]\");\n");
		}
		source.append("\n");
		source.append("\t\tattribs = new VertexAttrib [").append(attributes.size()).append("];\n");
		// Offsets accumulate in alphabetical attribute order; e.g. a_position (vec3) and a_uv
		// (vec2) get offsets 0 and 3 and a vertexSize of 5.
		int offset = 0;
		int cnt = 0;
		for (Entry<String, String> pair: attributes.entrySet())
		{
			source.append("\t\t").append(pair.getKey()).append("Att").append(" = attribs[").append(cnt++).append("] = new VertexAttrib(this, \"").append(pair.getKey()).append("\", ").append(offset).append(", ").append(typeSize.get(pair.getValue())).append(");\n");
			offset += typeSize.get(pair.getValue());
		}
		// vertexSize is the per-vertex float stride used by every generated set and get method.
		source.append("\t\n\t\tthis.vertexSize = ").append(offset).append(";\n");
		source.append("\t}\n\n");			
		
		for (Entry<String, String> pair: uniforms.entrySet())
		{
			String [] funcs = typeSetter.get(pair.getValue());
			for (String func: funcs)
			{
				// Method name is "update" plus the uniform name with its first letter capitalized,
				// followed by the filled template signature and body.
				source.append("\tpublic void update").append(pair.getKey().substring(0, 1).toUpperCase()).append(pair.getKey().substring(1)).append(func.replaceAll("%n", pair.getKey())).append("\n");
			}
		}
		for (Entry<String, Pair<String, Integer>> pair: uniformArrays.entrySet())
		{
			String [] funcs = arrayTypeSetter.get(pair.getValue().first);
			for (String func: funcs)
			{
				source.append("\tpublic void update").append(pair.getKey().substring(0, 1).toUpperCase()).append(pair.getKey().substring(1)).append(func.replaceAll("%n", pair.getKey())).append("\n");
			}
		}
		source.append("\n");
		for (Entry<String, String> pair: uniforms.entrySet())
		{
			String [] funcs = typeUtils.get(pair.getValue());
			for (String func: funcs)
			{
				source.append("\tpublic ").append(func.replaceAll("%n", pair.getKey()).replaceAll("%N", pair.getKey().substring(0, 1).toUpperCase()+pair.getKey().substring(1))).append("\n");
			}
		}
		
		// buildMesh declares attributes in the same alphabetical order used for the offsets, so
		// the mesh layout matches what the set methods write; limits are raised to capacity so
		// absolute puts can reach any element.
		source.append("\t\n\tpublic Mesh buildMesh(boolean isStatic, int nVertices, int nIndices)\n" +
				"\t{\n" +
				"\t\tMesh mesh = new Mesh(isStatic, nVertices, nIndices");
		for (Entry<String, String> pair: attributes.entrySet())
		{
			source.append(", \n\t\t\t");
			// a_position uses the standard position attribute; every other attribute is generic
			// with typeSize components under its GLSL name.
			if (pair.getKey().equals("a_position"))
				source.append("VertexAttribute.Position()");
			else
				source.append("new VertexAttribute(VertexAttributes.Usage.Generic, ").append(typeSize.get(pair.getValue())).append(", \"").append(pair.getKey()).append("\")");
		}
		source.append(");\n");
		source.append("\t\tFloatBuffer vertices = mesh.getVerticesBuffer();\n\t\tvertices.limit(vertices.capacity());\n");
		source.append("\t\tShortBuffer indices = mesh.getIndicesBuffer();\n\t\tindices.limit(indices.capacity());\n");
		source.append("\t\treturn mesh;\n");
		source.append("\t}\n\n");
		
		for (Entry<String, String> pair: attributes.entrySet())
		{
			String [] funcs = attribSetter.get(pair.getValue());
			for (String func: funcs)
			{
				// Setter names follow the update convention: "set" plus the capitalized attribute
				// name.
				source.append("\tpublic void set").append(pair.getKey().substring(0, 1).toUpperCase()).append(pair.getKey().substring(1)).append(func.replaceAll("%n", pair.getKey())).append("\n");
			}
		}
		
		for (Entry<String, String> pair: attributes.entrySet())
		{
			Pair<String, String> [] getters = attribGetter.get(pair.getValue());
			for (Pair<String, String> func: getters)
			{
				source.append("\tpublic ").append(func.first).append(" get").append(pair.getKey().substring(0, 1).toUpperCase()).append(pair.getKey().substring(1)).append(func.second.replaceAll("%n", pair.getKey())).append("\n");
			}
		}
		source.append("}\n");
		return source.toString();
	}
	

	/**
	 * Splits sized types such as "mat4[3]" into base type and length, e.g. ("mat4", 3), reading
	 * the number between '[' and the type's last character.
	 */
	void findArrays(Map<String, String> in, Map<String, Pair<String, Integer>> arrays)
	{
		Set<String> arrayNames = new TreeSet<String>();
		for (Entry<String, String> pair: in.entrySet())
		{
			String type = pair.getValue();
			int i = type.indexOf('[');
			if (i >= 0)
			{
				int size = Integer.parseInt(type.substring(i+1, type.length()-1));
				arrays.put(pair.getKey(), new Pair(type.substring(0, i), size));
				arrayNames.add(pair.getKey());
			}
		}
		
		// Names are removed after the loop because removing from in while iterating its entry set
		// would throw ConcurrentModificationException.
		for (String arrayName: arrayNames)
			in.remove(arrayName);
	}
	
	/**
	 * Finds each occurrence of modifier, reads the type token, an optional [N] suffix on the type,
	 * then the comma-separated names up to the next ';'; "uniform vec2 a, b;" maps both a and b to
	 * vec2.
	 */
	Map<String, String> findModifier(String modifier, String source)
	{
		TreeMap<String, String> res = new TreeMap<String, String>();
		int occ = 0;
		while (true)
		{
			occ = source.indexOf(modifier, occ);
			if (occ == -1) return res;
			int i = consumeWhitespace(source, occ + modifier.length());
			String type = consumeToken(source, i);
			i = consumeWhitespace(source, i+type.length());
			// A bracket directly after the type is folded into the type string so findArrays can
			// later recognise it as an array.
			if (source.charAt(i)=='[')
			{
				int j = source.indexOf(']', i);
				type += source.substring(i, j+1).trim();
				i = consumeWhitespace(source, j+1);
			}
			int end = source.indexOf(";", i);			
			String [] names = source.substring(i, end).split(",");
			for (String name: names)
			{
				res.put(name.trim(), type);
			}
			// Searching resumes past the semicolon so the next match starts after this
			// declaration.
			occ = end+1;
		}
	}
	
	/**
	 * Returns the index of the first non-whitespace character at or after i, or s.length() if
	 * none.
	 */
	static int consumeWhitespace(String s, int i)
	{
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		return i;
	}

	/**
	 * Returns the run of identifier characters starting at i, empty if s.charAt(i) is not one;
	 * GLSL type names such as vec3 or sampler2D fit this rule.
	 */
	static String consumeToken(String s, int i)
	{
		int j = i;
		while (j < s.length() && Character.isJavaIdentifierPart(s.charAt(j))) j++;
		return s.substring(i, j);
	}
	
	/**
	 * Builds interface I<name> extending IShader by copying each generated update and set method
	 * header, up to its first ')', from the class text and ending it with ';'; this relies on
	 * generated signatures being one line with no ')' inside the parameter list.
	 */
	public static String extractInterface(String name, String classSource, String pack)
	{
		StringBuffer source = new StringBuffer();
		source.append("package "); source.append(pack); source.append(";\n\n");
		source.append(
			      "import games.engine.render.Texture;\n" +
				  "import games.engine.render.IShader;\n" +
				  "import com.badlogic.gdx.math.Matrix3;\n" +
				  "import com.badlogic.gdx.math.Matrix4;\n" +
				  "import java.nio.FloatBuffer;\n");
		source.append("\npublic interface I"); source.append(name); source.append(" extends IShader\n{\n");
		int index = 0;
		while (true)
		{
			index = classSource.indexOf("public void update", index);
			if (index <= 0) break;
			int end = classSource.indexOf(")", index);
			source.append("\t").append(classSource.substring(index, end+1)).append(";\n");
			// Continuing from end moves the search past the header just copied.
			index = end;
		}
		index = 0;
		while (true)
		{
			index = classSource.indexOf("public void set", index);
			if (index <= 0) break;
			int end = classSource.indexOf(")", index);
			source.append("\t").append(classSource.substring(index, end+1)).append(";\n");
			index = end;
		}
		source.append("}\n");
		return source.toString();
	}
	
	/**
	 * Inserts the interface at the end of the line holding "extends Shader"; e.g. "extends
	 * Shader\n" becomes "extends Shader implements IFooShader\n", and if "implements" already
	 * appears later in the text it appends ", IFooShader" instead.
	 */
	public static String addImplementation(String source, String interfaze)
	{
		int index = source.indexOf("extends Shader");
		boolean multiple = false;
		if (source.indexOf("implements", index) > 0) multiple = true;
		int insert = source.indexOf("\n", index);
		return source.substring(0, insert) + (multiple?", " :" implements ") + interfaze + source.substring(insert);
	}
	
	public static void main(String [] args) throws Exception
	{		
		String outPack = "com.example.neondash.shaders";
		File assetsDir = new File("D:\\user\\workspace-J\\NeonDash-android\\assets");
		String shaderDirName = "shaders";
		File glslDir = new File(assetsDir, shaderDirName);
		File srcDir = new File("D:\\user\\workspace-J\\NeonDash\\src");
		File outDir = new File(srcDir, outPack.replace('.', '\\'));
		

		Set<String> names = new TreeSet<String>();
		Map<String, String> classSources = new TreeMap<String, String>();
		Map<String, List<String>> inheritances = new TreeMap<String, List<String>>();
		for (File file: glslDir.listFiles())
		{
			// Both stage files share a base name with a seven-character suffix, e.g. BlurVS.glsl
			// and BlurFS.glsl give the base Blur.
			if (!file.getName().endsWith("VS.glsl") && !file.getName().endsWith("FS.glsl")) continue;
			String name = file.getName().substring(0, file.getName().length()-7);
			// The second file of a pair is skipped here because its base name was already
			// generated from the first.
			if (names.contains(name)) continue;
			File vertex = new File(glslDir, name + "VS.glsl");
			File frag = new File(glslDir, name + "FS.glsl");
			// Bases lacking either stage are skipped.
			if (!vertex.exists() || !frag.exists()) continue;
			names.add(name);
			String className = name + "Shader";
			System.out.println("Generating "+className+"...");
			Set<String> includes = new TreeSet<String>();
			// Include names reported by generate are recorded per class so the including class can
			// later implement each included shader's interface.
			String source = new ShaderClassBuilder().generate(outPack + "." + className, vertex.getAbsolutePath(), frag.getAbsolutePath(), shaderDirName, includes);
			classSources.put(className, source);
			for (String include: includes)
			{
				List<String> list = inheritances.get(className);
				if (list ==  null)
				{
					list = new LinkedList<String>();
					inheritances.put(className, list);
				}
				list.add(include);				
			}
		}
		
		// Duplicate include names collapse to one, so each interface is generated once even when
		// many shaders include it.
		Set<String> interfaces = new TreeSet<String>();
		for (List<String> interfaze: inheritances.values())
		{
			for (String in: interfaze)
				interfaces.add(in);
		}
		for (String interfaze: interfaces)
		{
			System.out.println("Generating I"+interfaze+"Shader...");
			// The interface is extracted from the included class before addImplementation alters
			// that class, and that class is then made to implement its own interface.
			String source = extractInterface(interfaze+"Shader", classSources.get(interfaze+"Shader"), outPack);
			classSources.put(interfaze+"Shader", addImplementation(classSources.get(interfaze+"Shader"), "I"+interfaze+"Shader"));
			FileWriter writer = new FileWriter(new File(outDir, "I" + interfaze+"Shader.java"));
			writer.write(source);
			writer.close();
		}
		
		for (String name: inheritances.keySet())
		{
			System.out.println(name + " inherits " + inheritances.get(name));
			for (String interfaze: inheritances.get(name))
			{
				// Each including class implements every interface it included; after the first,
				// addImplementation finds "implements" and appends with a comma.
				classSources.put(name, addImplementation(classSources.get(name), "I"+interfaze+"Shader"));
			}			
		}
		
		// Files are written only after all implements clauses are patched, so each written class
		// carries its final declaration.
		for (String className: classSources.keySet())
		{			
			FileWriter writer = new FileWriter(new File(outDir, className + ".java"));
			writer.write(classSources.get(className));
			writer.close();
		}
		System.out.println("Done");
	}
}
