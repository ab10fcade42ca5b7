/* Stand-in for Google Maps, which no registry here serves: it draws no map, it keeps what the app sets. */
package com.google.android.gms.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Kept unclamped and unwrapped, unlike Google Maps.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
