// Stand-in for the Umeng share SDK (not the real one): no share platform app is here, so every share reports an error.
package com.umeng.socialize;

/**
 * Platform keys; the stand-in keeps none.
 */
public class PlatformConfig {
	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}
}
