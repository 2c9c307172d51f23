/*
 * Draws text through a static FontShader and Font, which must both be set first: draw returns 0
 * without a shader, and a null font throws. draw repeats Font.getWidth's layout, including spaces,
 * kerning and the scale k, and sends one textured rectangle per glyph. drawCentered cuts the text
 * at newlines into one shared static buffer and draws each line centred.
 */
package games.engine.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class FontRenderer
{
	/**
	 * draw calls updateTex once with the font texture before any doRect calls. doRect receives the
	 * screen rectangle, then the atlas rectangle taken straight from the table, then the colour.
	 */
	public interface FontShader
	{
		public void updateTex(Texture texture);
		
		public void doRect(float x0, float y0, float x1, float y1, float tx0, float ty0, float tx1, float ty1, float r, float g, float b, float a);
	}

	public static FontShader fontShader;
	
	/**
	 * Holds every character that getIndex can map, in row order, though nothing reads it.
	 */
	static String allChars;
	static {
		StringBuffer sb = new StringBuffer();
		int i;
		for(i=33;i<127;i++) {
			sb.append((char)i);
		}
		for(i=161;i<256;i++) {
			sb.append((char)i);
		}
		allChars = sb.toString();
	}
	
	static Font font=null;
	
	public static void setShader(FontShader fontShader)
	{
		FontRenderer.fontShader = fontShader;
	}
	
	public static void setFont(Font font)
	{
		FontRenderer.font = font;
	}
	
	public static float getWidth(CharSequence s, float h) 
	{ return font.getWidth(s, h); }
	
	/**
	 * Holds one line at a time and is reused by every drawCentered call.
	 */
	static StringBuffer buf = new StringBuffer(256);
	
	public static float drawCentered(CharSequence s, float x, float y, float w, float h, float[] col) 
	{ return drawCentered(s,x,y,w,h,col[0],col[1],col[2],col[3]); }
	
	/**
	 * Returns the width of the widest line. With w 100 and a line width of 60, that line starts at
	 * x+20.
	 */
	public static float drawCentered(CharSequence s, float x, float y, float w, float h, float r, float g, float b, float a) 
	{ 
		float res = 0;

		buf.setLength(0);
		for(int i=0;i<s.length();i++) {
			if(s.charAt(i)=='\n') {
				float tw = getWidth(buf,h);
				draw(buf, x + 0.5f*(w-tw), y, h, r,g,b,a);
				buf.setLength(0);
				// Each following line sits h further along y.
				y += h;
				res = Math.max(res, tw);
			} else {
				buf.append(s.charAt(i));
			}
		}
		float tw = getWidth(buf,h);
		draw(buf, x + 0.5f*(w-tw), y, h, r,g,b,a);
		res = Math.max(res, tw);
		return res;
	}
	
	public static float draw(CharSequence s, float x, float y, float h, float[] col) 
	{ return draw(s, x, y, h, col[0],col[1],col[2],col[3]); }
	
	public static float draw(CharSequence s, float x, float y, float h, float r, float g, float b, float a) 
	{ 
		if(fontShader==null) return 0;
		
		// Disables face culling so quads draw whatever their winding.
		Gdx.gl20.glDisable(GL20.GL_CULL_FACE);
		fontShader.updateTex(font.texture);
		
		float k = h/font.offsets[0][3];
		
		float offset=x;
		int last=-1;
		for(int i=0;i<s.length();i++) {
			if(s.charAt(i)==' ') {
				offset += h/3f;
				last = -1;
			} else if(s.charAt(i)=='\n') {
				offset = x;
				y += h;
				last = -1;
			} else {
				int index = Font.getIndex(s.charAt(i));
				if(index>=0) {
					float w = k*font.offsets[index][2];
					if(last>=0) {
						offset += 0-0.8f*k*font.kern(last,index);
					}
					
					fontShader.doRect(offset,y, offset+w, y+h, font.offsets[index][0], font.offsets[index][1], font.offsets[index][0]+font.offsets[index][2], font.offsets[index][1]+font.offsets[index][3], r,g,b,a);

					offset+=w;
					last = index;
				}
			}
		}
		
		// A newline resets offset to x, so this is the width of the last line only.
		return offset-x;
	}
}
