/*
 * For modes 0, 1 and 2, DecrementClamp takes one off and stops at zero: 3 gives 2, and 0 and -5
 * give 0.
 */
package app.sync;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecrementClampTest {
	@Test
	public void everyModeLowersByOneButNotBelowZero() {
		for (int mode = 0; mode < 3; mode++) {
			DecrementClamp clamp = new DecrementClamp(mode);
			assertEquals(2, clamp.applyAsInt(3));
			assertEquals(0, clamp.applyAsInt(0));
			assertEquals(0, clamp.applyAsInt(-5));
		}
	}
}
