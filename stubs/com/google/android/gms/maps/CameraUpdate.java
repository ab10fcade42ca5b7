/* Stand-in for Google Maps, which no registry here serves: it draws no map, it keeps what the app sets. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** A camera move: a new position, or a new target and zoom that keep the tilt and bearing. */
public class CameraUpdate {
	final CameraPosition position;
	final LatLng target;
	final float zoom;

	CameraUpdate(CameraPosition position, LatLng target, float zoom) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition camera) {
		if (position != null)
			return position;
		return new CameraPosition.Builder().target(target).a(zoom).b(camera.c_3).c(camera.bearing).build();
	}
}
