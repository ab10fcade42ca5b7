/* Stand-in for Google Maps, which no registry here serves: it draws no map, it keeps what the app sets. */
package com.google.android.gms.maps.model;

/** An image laid on the ground: shown or not (a), its width in metres (a(float)) and bearing (b). */
public class GroundOverlay {
	public final BitmapDescriptor image;
	public final LatLng position;
	public boolean visible = true;
	public float width;
	public float bearing;

	public GroundOverlay(GroundOverlayOptions options) {
		image = options.image;
		position = options.position;
		width = options.width;
	}

	public void a(boolean visible) {
		this.visible = visible;
	}

	public boolean a() {
		return visible;
	}

	public void a(float width) {
		this.width = width;
	}

	public void b(float bearing) {
		this.bearing = bearing;
	}
}
