/*
 * Loads a glyph atlas texture and a text table of 189 rows by 14 floats, one row per glyph, and
 * measures text laid out from that table. Columns 0 to 3 hold the glyph's atlas x, y, width and
 * height, and columns 4 to 13 hold five pairs of values that kern compares between neighbouring
 * glyphs. Both text walkers scale widths by h over row 0's height and advance a third of h per
 * space.
 */
package games.engine.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture.TextureFilter;

public class Font
{
	Texture texture;
	float[][] offsets;
	
	public Font(String name)
	{
		texture = new Texture(Gdx.files.internal(name+".png"), true);
		texture.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.Linear);
		String[] chars = Gdx.files.internal(name+".txt").readString().split(" ");
		offsets = new float[189][14];
		for(int i=0;i<189;i++) {
			String[] vals = chars[i].split(",");
			for(int j=0;j<14;j++) {
				offsets[i][j] = (float)Double.parseDouble(vals[j]);
			}
		}
	}
	
	public float kern(int ci, int cj)
	{
		// Fourteen columns leave (14-4)/2 = 5 band pairs after the four atlas values.
		int bands = (offsets[0].length-4)/2;
		float min = -1;
		for(int i=0;i<bands;i++) {
			// Right glyph cj's column 4+2i minus left glyph ci's column 5+2i.
			float d = offsets[cj][i*2+4] - offsets[ci][i*2+4+1];
			if(min<0 || d<min) {
				min = d;
			}
		}
		return min;
	}
	
	public float getWidth(CharSequence s, float h)
	{
		// With row 0 height 64 and h 32, k is 0.5.
		float k = h/offsets[0][3];
		
		float res=0, offset=0;
		int last=-1;
		for(int i=0;i<s.length();i++) {
			if(s.charAt(i)==' ') {
				offset += h/3f;
				// Resetting last stops kerning across a space.
				last = -1;
			} else if(s.charAt(i)=='\n') {
				// Keeps the widest line seen so far.
				res = Math.max(res, offset);
				offset = 0;
				last = -1;
			} else {
				int index = getIndex(s.charAt(i));
				if(index>=0) {
					if(last>=0) {
						// The kern value is scaled by 0.8k and subtracted.
						offset += 0-0.8f*k*kern(last,index);
					}
					offset += offsets[index][2]*k;
					last = index;
				}
			}
		}
		
		return Math.max(res, offset);
	}
	
	/**
	 * Returns the position in s of the first glyph whose right edge passes x. It returns -1 on
	 * reaching a newline or if no glyph passes x, and spaces are never returned.
	 */
	public int getIndex(CharSequence s, float h, float x)
	{
		float k = h/offsets[0][3];
		
		float offset=0;
		int last=-1;
		for(int i=0;i<s.length();i++) {
			if(s.charAt(i)==' ') {
				offset += h/3f;
				last = -1;
			} else if(s.charAt(i)=='\n') {
				return -1;
			} else {
				int index = getIndex(s.charAt(i));
				if(index>=0) {
					if(last>=0) {
						offset += 0-0.8f*k*kern(last,index);
					}
					offset += offsets[index][2]*k;
					if(offset>x) {
						return i;
					}
					last = index;
				}
			}
		}
		
		return -1;
	}
	
	// Maps printable ASCII and Latin-1 characters to glyph rows; -1 if the font has no glyph
	public static int getIndex(char c)
	{
		int i=-1;
		// Rows 0-93 are '!' through '~' and rows 94-188 are 161 through 255; codes 127-160 and above
		// 0xFF have no row.
		if(c>='!' && c<='\u00ff') {
			if(c<127) {
				i = c - 33;
			} else if(c>=161) {
				i = c - 161 + 94;
			}
		}
		return i;
	}
}
