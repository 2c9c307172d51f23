/*
 * Checks that ÿ, U+00FF, has glyph index 188.
 */
package games.engine.render;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FontTest {
	@Test
	public void theLastLatin1CharactersHaveTheLastGlyphRows() {
		assertEquals(188, Font.getIndex('\u00ff'));
	}
}
