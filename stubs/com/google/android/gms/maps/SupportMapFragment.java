/* Stand-in for Google Maps, which no registry here serves: it draws no map, it keeps what the app sets. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** A plain coloured view in place of the map; a tap on it is handed on as the point under it. */
public class SupportMapFragment extends Fragment {
	final GoogleMap map = new GoogleMap();

	/** Hands the map on from the main looper, after the caller's onCreate, as the real one does. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(0xff9ccc65);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch that ends counts as a click here, even after a drag, where Google Maps
				// would pan instead.
				if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null)
					map.clickListener.onMapClick(pointAt(event.getX() - v.getWidth() / 2f,
							event.getY() - v.getHeight() / 2f));
				return true;
			}
		});
		return view;
	}

	/** The point dx, dy pixels from the camera target: Web Mercator, 256-pixel tiles, turned by the bearing. */
	LatLng pointAt(float dx, float dy) {
		// Tilt is left out of this sum, though Google Maps allows for it when turning a tap into a
		// point.
		CameraPosition camera = map.a();
		double world = 256 * Math.pow(2, camera.b);
		double turn = Math.toRadians(camera.bearing);
		double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
		double x = (camera.target.longitude + 180) / 360 * world + dx * Math.cos(turn) - dy * Math.sin(turn);
		double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * world
				+ dx * Math.sin(turn) + dy * Math.cos(turn);
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world)))), x / world * 360 - 180);
	}
}
