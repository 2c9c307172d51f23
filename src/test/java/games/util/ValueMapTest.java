/*
 * Checks that blur(0) on a 2 by 1 map leaves its values 0 and 3 as they were.
 */
package games.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ValueMapTest {
	@Test
	public void blurOfRadiusZeroLeavesTheMapUnchanged() {
		ValueMap map = new ValueMap(2, 1);
		map.values[1][0] = 3;
		map.blur(0);
		assertArrayEquals(new float[] {0, 3}, new float[] {map.values[0][0], map.values[1][0]}, 0);
	}
}
