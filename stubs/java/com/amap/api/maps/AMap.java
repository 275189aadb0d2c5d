// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * The map's state: markers, camera, listeners and the "my location" layer. Nothing is drawn
 * except an open info window, shown as a child of the MapView; a tap on it calls
 * OnInfoWindowClickListener. Camera and load callbacks come on the main thread.
 */
public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;
	public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
	public static final int LOCATION_TYPE_MAP_ROTATE = 3;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);

	private OnCameraChangeListener cameraChangeListener;
	private OnMapLoadedListener mapLoadedListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean locationActive;
	private boolean locatedOnce;
	private Location myLocation;
	private MyLocationStyle myLocationStyle;
	private float myLocationRotateAngle;
	private int myLocationType = LOCATION_TYPE_LOCATE;

	private Marker infoWindowMarker;
	private View infoWindowView;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location == null || !locationActive) {
				return;
			}
			myLocation = location;
			// LOCATION_TYPE_LOCATE centres the map on the first fix only.
			if (myLocationType != LOCATION_TYPE_LOCATE || !locatedOnce) {
				locatedOnce = true;
				// For the follow and rotate types, the camera moves to every fix, but the map's
				// bearing never changes. The SDK's LOCATION_TYPE_MAP_ROTATE also turns the map
				// with the device's heading.
				moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
			}
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/**
	 * The markers on the map, in the order they were added.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/**
	 * Removes every marker (and its info window).
	 */
	public void clear() {
		hideInfoWindowView();
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
		final CameraPosition position = cameraPosition;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
					cameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		if (locationActive && locationSource != null && locationSource != source) {
			locationActive = false;
			locationSource.deactivate();
		}
		locationSource = source;
		if (myLocationEnabled) {
			activateLocation();
		}
	}

	/**
	 * true activates the LocationSource (its activate gets the map's listener); false deactivates it.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			activateLocation();
		} else if (locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/**
	 * The last position given by the LocationSource.
	 */
	public Location getMyLocation() {
		return myLocation;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		// This stub only stores the style and never reads it, because no my-location icon is
		// drawn. The SDK uses it to draw that icon.
		myLocationStyle = style;
	}

	public void setMyLocationRotateAngle(float angle) {
		// This stub only stores the angle and never reads it. The SDK turns the my-location icon
		// by this angle.
		myLocationRotateAngle = angle;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/**
	 * Marker.showInfoWindow: builds the window now (adapter's getInfoWindow, else getInfoContents in
	 * a plain frame, else title and snippet) and shows it in place of any other open window.
	 */
	public void showInfoWindow(final Marker marker) {
		View content = null;
		boolean framed = true;
		if (infoWindowAdapter != null) {
			content = infoWindowAdapter.getInfoWindow(marker);
			if (content != null) {
				framed = false;
			} else {
				content = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (content == null) {
			if (marker.getTitle() == null && marker.getSnippet() == null) {
				return;
			}
			LinearLayout texts = new LinearLayout(mapView.getContext());
			texts.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(mapView.getContext());
			title.setText(marker.getTitle());
			TextView snippet = new TextView(mapView.getContext());
			snippet.setText(marker.getSnippet());
			texts.addView(title);
			texts.addView(snippet);
			content = texts;
		}
		hideInfoWindowView();
		FrameLayout window = new FrameLayout(mapView.getContext());
		if (framed) {
			window.setBackgroundColor(Color.WHITE);
		}
		window.addView(content);
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		mapView.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		infoWindowMarker = marker;
		infoWindowView = window;
	}

	/**
	 * Marker.hideInfoWindow.
	 */
	public void hideInfoWindow(Marker marker) {
		if (infoWindowMarker == marker) {
			hideInfoWindowView();
		}
	}

	public boolean isInfoWindowShown(Marker marker) {
		return infoWindowMarker == marker;
	}

	/**
	 * Marker.remove.
	 */
	public void removeMarker(Marker marker) {
		hideInfoWindow(marker);
		markers.remove(marker);
	}

	private void hideInfoWindowView() {
		if (infoWindowView != null) {
			mapView.removeView(infoWindowView);
		}
		infoWindowView = null;
		infoWindowMarker = null;
	}

	private void activateLocation() {
		if (locationSource != null && !locationActive) {
			locationActive = true;
			locatedOnce = false;
			locationSource.activate(myLocationListener);
		}
	}

	/**
	 * A tap on the MapView: a tap at the camera's centre.
	 */
	void performMapClick() {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(cameraPosition.target);
		}
	}

	void onCreate() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mapLoadedListener != null) {
					mapLoadedListener.onMapLoaded();
				}
			}
		});
	}

	void destroy() {
		handler.removeCallbacksAndMessages(null);
		if (locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
		clear();
	}
}
