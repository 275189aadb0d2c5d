// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.maps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;

public class AMapUtils {
	private static final String AMAP_PACKAGE = "com.autonavi.minimap";

	/**
	 * Starts navigation in the Gaode Map app; throws when that app is not installed.
	 */
	public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
		try {
			context.getPackageManager().getPackageInfo(AMAP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new AMapException(AMapException.AMAP_NOT_SUPPORT);
		}
		LatLng target = para.getTargetPoint();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
				+ context.getPackageName() + "&lat=" + target.latitude + "&lon=" + target.longitude + "&dev=0&style="
				+ para.getNaviStyle()));
		intent.setPackage(AMAP_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the Gaode Map download page in a browser.
	 */
	public static void getLatestAMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wap.amap.com/"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
