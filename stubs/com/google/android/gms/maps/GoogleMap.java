/* Stand-in for Google Maps, which no registry here serves: it draws no map, it keeps what the app sets. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.k;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	final UiSettings uiSettings = new UiSettings();
	public CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
	public int mapType;
	OnMapClickListener clickListener;
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public final List<k> lines = new ArrayList<k>();
	public final List<GroundOverlay> overlays = new ArrayList<GroundOverlay>();

	public UiSettings c() {
		return uiSettings;
	}

	/**
	 * Only stored here, whereas Google Maps would switch the tiles it draws.
	 */
	public void setMapType(int type) {
		mapType = type;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	/** The current camera. */
	public CameraPosition a() {
		return camera;
	}

	/** Moves the camera at once. */
	public void a(CameraUpdate update) {
		camera = update.applyTo(camera);
	}

	/** Animates the camera; with nothing drawn, it simply moves. */
	public void b(CameraUpdate update) {
		a(update);
	}

	/** Removes every marker, line and overlay. */
	public void b() {
		markers.clear();
		lines.clear();
		overlays.clear();
	}

	/**
	 * Returns nothing here, unlike Google Maps, where addMarker returns the Marker it placed.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void a(k line) {
		lines.add(line);
	}

	public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		GroundOverlay overlay = new GroundOverlay(options);
		overlays.add(overlay);
		return overlay;
	}
}
