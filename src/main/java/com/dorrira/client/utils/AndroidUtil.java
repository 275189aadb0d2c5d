package com.dorrira.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * Unit conversion, the installed version code, and the sticky tab-strip check.
 */
public class AndroidUtil {

	/**
	 * dp to px, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px to dp, rounded to the nearest whole dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * The versionCode of the installed app, or 0 if the package information cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Whether view has been scrolled up under the top edge of the area that scrolls it (its nearest
	 * ScrollView ancestor, else the activity's content area), so that a sticky copy of it should be
	 * shown there.
	 *
	 * @param stickyVisibility visibility of the sticky copy. While it is VISIBLE it lies over the top
	 *                         of that area with the same height as view, so view counts as covered
	 *                         until it lies wholly below the copy.
	 */
	public static boolean isViewCovered(Activity activity, View view, int stickyVisibility) {
		View area = null;
		ViewParent parent = view.getParent();
		while (parent != null) {
			if (parent instanceof ScrollView) {
				area = (View) parent;
				break;
			}
			parent = parent.getParent();
		}
		if (area == null) {
			area = activity.findViewById(android.R.id.content);
		}
		int[] areaLocation = new int[2];
		area.getLocationOnScreen(areaLocation);
		int[] viewLocation = new int[2];
		view.getLocationOnScreen(viewLocation);

		int top = areaLocation[1];
		if (stickyVisibility == View.VISIBLE) {
			top += view.getHeight();
		}
		return viewLocation[1] < top;
	}

}
