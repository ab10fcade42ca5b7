/* Stand-in for Google Maps, which no registry here serves: it draws no map, it keeps what the app sets. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line's options: its flag, points, width and colour. */
public class k {
	public boolean flag;
	public final List<LatLng> points = new ArrayList<LatLng>();
	public float width;
	public int colour;

	public k a(boolean flag) {
		this.flag = flag;
		return this;
	}

	public k a(LatLng point) {
		points.add(point);
		return this;
	}

	public k a(float width) {
		this.width = width;
		return this;
	}

	public k a(int colour) {
		this.colour = colour;
		return this;
	}
}
