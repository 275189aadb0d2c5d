// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.util;

import java.math.BigDecimal;

/**
 * String and number helpers.
 */
public class TXStringUtils {

	/** value rounded half up to the given number of decimal digits. */
	public static double numberFormat(double value, int digits) {
		return new BigDecimal(Double.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
