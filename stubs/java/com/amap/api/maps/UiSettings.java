// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.maps;

/**
 * Map controls and gestures; kept only (the stand-in draws no controls).
 */
public class UiSettings {
	private boolean myLocationButtonEnabled;
	private boolean zoomControlsEnabled = true;
	private boolean scaleControlsEnabled;
	private boolean compassEnabled;
	private boolean rotateGesturesEnabled = true;
	private boolean tiltGesturesEnabled = true;
	private boolean zoomGesturesEnabled = true;
	private boolean scrollGesturesEnabled = true;
	private int logoPosition;
	private int zoomPosition;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public void setLogoPosition(int position) {
		logoPosition = position;
	}

	public void setZoomPosition(int position) {
		zoomPosition = position;
	}
}
