/* Stand-in for Google Maps, which no registry here serves: it draws no map, it keeps what the app sets. */
package com.google.android.gms.maps.model;

public class GroundOverlayOptions {
	BitmapDescriptor image;
	LatLng position;
	float width;

	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}

	/** Centred on position, width by height metres. */
	public GroundOverlayOptions position(LatLng position, float width, float height) {
		this.position = position;
		// Height is dropped; Google Maps keeps it.
		this.width = width;
		return this;
	}
}
