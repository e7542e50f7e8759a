/*
 * Converts dp to pixels, rounding to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
 */
package com.drabedex.zhizhu.utils;

import android.content.Context;

public class PhoneUtil {
	public static int dipToPixel(int dip, Context context) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
