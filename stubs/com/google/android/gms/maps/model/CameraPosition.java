/* Stand-in for Google Maps, which no registry here serves: it draws no map, it keeps what the app sets. */
package com.google.android.gms.maps.model;

/** Camera: target, zoom (b), tilt (c_3) and bearing. */
public class CameraPosition {
	public final LatLng target;
	public final float b;
	public final float c_3;
	public final float bearing;

	CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.b = zoom;
		this.c_3 = tilt;
		// Kept as given; Google Maps reduces the bearing into 0 to 360.
		this.bearing = bearing;
	}

	public static class Builder {
		LatLng target;
		float zoom, tilt, bearing;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder a(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder b(float tilt) {
			this.tilt = tilt;
			return this;
		}

		public Builder c(float bearing) {
			this.bearing = bearing;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom, tilt, bearing);
		}
	}
}
