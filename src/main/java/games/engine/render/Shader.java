/*
 * Base class for shader programs whose GLSL comes from files run through a small preprocessor,
 * with one globally bound shader tracked across all instances. Both stages are read from files
 * that may hold both stages, and #ifdef VERTEX_SHADER or FRAGMENT_SHADER blocks pick each stage's
 * part. The static current enforces strict begin/end pairing, ensure switches between shaders, and
 * dispose restores whichever shader was bound. Subclasses supply buildMesh and fill attribs and
 * vertexSize, which the getters return.
 */
package games.engine.render;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import games.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.Set;
import java.util.TreeSet;

public abstract class Shader extends ShaderProgram implements IShader {
	/**
	 * The shader begun and not yet ended, or null; shared by every Shader instance.
	 */
	static Shader current=null;
	public VertexAttrib[] attribs;
	public int vertexSize;
	public final boolean isAbstract;
	
	protected Shader(FileHandle vsFile, FileHandle fsFile, boolean isAbstract) throws Exception{
		// Abstract shaders get a main that writes zeros appended to each stage, so sources without
		// a main of their own can still compile.
		super(preprocessFile(vsFile, true, null)+(isAbstract?"\nvoid main() {gl_Position = vec4(0., 0., 0., 0.);}":""),
			  preprocessFile(fsFile, false, null)+(isAbstract?"\nvoid main() {gl_FragColor = vec4(0., 0., 0., 0.);}":""));
		this.isAbstract=isAbstract;
	}
	
	@Override
	public void setUniformf(String name, float value) {try{super.setUniformf(name, value);}catch(Exception e){}}
	@Override
	public void setUniformf(String name, float v1, float v2) {try{super.setUniformf(name, v1, v2);}catch(Exception e){}}
	@Override
	public void setUniformf(String name, float v1, float v2, float v3) {try{super.setUniformf(name, v1, v2, v3);}catch(Exception e){}}
	@Override
	public void setUniformf(String name, float v1, float v2, float v3, float v4) {try{super.setUniformf(name, v1, v2, v3, v4);}catch(Exception e){}}
	
	@Override
	public void setUniformi(String name, int value) {try{super.setUniformi(name, value);}catch(Exception e){}}
	
	@Override
	public void ensure(){
		// Ends the shader bound before this one first, because begin throws while any shader is
		// current; calling ensure on the shader already current does nothing.
		if(isAbstract)throw new RuntimeException("Trying to use abstract shader!");
		if(current!=this){
			if(current!=null)current.end();
			begin();
		}
	}
	
	@Override
	public void begin(){
		// This also throws when the same shader is begun twice.
		if(current!=null)throw new RuntimeException("Begin "+getClass().getSimpleName()+" before end "+current.getClass().getSimpleName());
		current=this;
		super.begin();
	}
	
	@Override
	public void end(){
		if(current==null)throw new RuntimeException("End "+getClass().getSimpleName()+" without begin");
		else if(current!=this)throw new RuntimeException("End "+getClass().getSimpleName()+" during "+current.getClass().getSimpleName());
		current=null;
		super.end();
	}
	
	@Override
	public void dispose(){
		// The bound shader is ended before the program is freed and begun again afterwards, unless
		// the bound shader was this one, which stays unbound.
		Shader lastCurrent=current;
		if(lastCurrent!=null)lastCurrent.end();
		super.dispose();
		if(lastCurrent!=null&&lastCurrent!=this)lastCurrent.begin();
	}
	
	@Override
	public int getVertexSize() {
		return vertexSize;
	}

	@Override
	public VertexAttrib[] attribs() {
		return attribs;
	}

	public abstract Mesh buildMesh(boolean isStatic, int maxverts, int maxindices);
	
	private static String include(String line, Object file, boolean vertex, Set<String> included)throws Exception{
		// Records the stem of stage files in the set, e.g. "waterVS.glsl" adds "water"; the path
		// is resolved against the including file's directory.
		if(included!=null&&(line.endsWith("VS.glsl")||line.endsWith("FS.glsl")))included.add(line.substring(0, line.length()-7));
		return (file instanceof File?preprocess(new File(((File)file).getParentFile(), line), vertex, included):(file instanceof FileHandle?preprocess(((FileHandle)file).parent().child(line), vertex, included):null));
	}
	private static String read(Object file)throws Exception{
		return (file instanceof File?FileUtils.readString((File)file):(file instanceof FileHandle?((FileHandle)file).readString():null));
	}
	
	public static String preprocessFile(File file, boolean vertex, Set<String> included)throws Exception{
		return preprocess(file, vertex, included);
	}
	public static String preprocessFile(FileHandle file, boolean vertex, Set<String> included)throws Exception{
		return preprocess(file, vertex, included);
	}
	
	/**
	 * Strips comments, then copies lines while resolving directives: stage #ifdef blocks keep or
	 * drop their contents and lose their directive lines, other #ifdef lines pass through with
	 * their #endif, #include is inlined, and any other directive, such as #version or #else,
	 * throws.
	 */
	private static String preprocess(Object file, boolean vertex, Set<String> included)throws Exception{
		String code=read(file);
		StringBuilder output=new StringBuilder();
		BufferedReader reader=new BufferedReader(new StringReader(removeComments(code)));
		// nestLevel counts open #ifdef blocks; cancelNest is the level at which the skipping stage
		// block opened.
		int nestLevel=0;
		int cancelNest=-1;
		boolean cancel=false;
		String line=null;
		String[] args=null;
		Set<Integer> unhandledNest=new TreeSet<Integer>();
		while((line=reader.readLine())!=null){//TODO refactor, clean-phase gets called multiple times, refactor ugly else if cascades with a function call, refactor for removing code duplication
			String trimmed=line.trim();
			if(trimmed.startsWith("#")){
				args=trimmed.split(" ");
				if(args[0].equals("#endif")&&args.length==1){
					// While a block is being skipped, an #endif that does not close the stage block
					// closes an #ifdef nested inside it and is only counted.
					if(!cancel||cancelNest==nestLevel-1){//TODO handle ifdef-preprocess across includes
						if(nestLevel==0)throw new Exception("Misplaced #endif");
						nestLevel--;
						// Trace for the vertex pass: "#ifdef FRAGMENT_SHADER" at level 0 sets
						// cancelNest=0 and nestLevel=1, a nested #ifdef raises the level to 2, its
						// #endif lowers it to 1, and the outer #endif reaches 0 and stops
						// skipping.
						if(nestLevel==cancelNest){
							cancel=false;
							cancelNest=-1;
						}else if(unhandledNest.contains(nestLevel)){
							unhandledNest.remove(nestLevel);
							output.append(line).append("\n");
						}
					}else nestLevel--;
				}else if(!cancel){
					if(args[0].equals("#ifdef")&&args.length==2){
						if(args[1].equals("VERTEX_SHADER")){
							if(vertex)cancel=false;//do not cancel contents
							else cancel=true;
							cancelNest=nestLevel++;//cancel later #endif
						}else if(args[1].equals("FRAGMENT_SHADER")){
							if(vertex)cancel=true;
							else cancel=false;
							cancelNest=nestLevel++;//cancel later #endif
						}else {
							unhandledNest.add(nestLevel);
							nestLevel++;
							output.append(line).append("\n");
						}
					}else if(args[0].equals("#include")&&args.length==2){
						// Each included file is preprocessed by a fresh call with the same stage
						// flag and its own nesting counters.
						output.append(include(args[1], file, vertex, included)).append("\n");
					}else throw new Exception("Unknown directive: "+trimmed);
				}else if(args[0].equals("#ifdef"))nestLevel++;
			}else if(!cancel){
				output.append(line).append("\n");
			}
		}
		// An #ifdef still open at the end of the file raises no error.
		return output.toString();
	}
	/**
	 * Replaces comment characters with spaces but keeps newlines and tabs, so lines keep their
	 * count and positions; mode 1 is a line comment and mode 2 a block comment. For example,
	 * "a//b\nc" becomes "a   \nc".
	 */
	public static String removeComments(String code) {
		StringBuilder cleaned=new StringBuilder(code);
		byte mode=0;//0 for not in comment
		boolean inComment=false;
		char last='\n';
		for(int i=0;i<cleaned.length();i++){
			char ch=cleaned.charAt(i);
			inComment=false;
			if(mode==0){
				if(ch=='*'&&last=='/')mode=2;
				else if(ch=='/'&&last=='/')mode=1;
				else mode=0;
				if(mode!=0){
					inComment=true;
					// The comment opener is only seen at its second character, so the first '/' is
					// blanked here, one position back.
					cleaned.setCharAt(i-1, ' ');
				}
			}
			if(mode==2){//in block comment
				inComment=true;
				if(ch=='/'&&last=='*')mode=0;
				else mode=2;
			}else if(mode==1){//comment to end of line
				inComment=true;
				if(ch=='\n')mode=0;
				else mode=1;
			}
			if(inComment&&ch!='\n'&&ch!='\t')cleaned.setCharAt(i, ' ');
			last=ch;
		}
		return cleaned.toString();
	}
}
