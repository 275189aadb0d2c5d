package com.dorrira.client;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own TabHost shadow adds tab indicators to the host instead of its TabWidget, so the
 * home screen's tabs would cover it: these empty shadows let the platform's TabHost run as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
