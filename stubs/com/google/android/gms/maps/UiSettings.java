/* Stand-in for Google Maps, which no registry here serves: it draws no map, it keeps what the app sets. */
package com.google.android.gms.maps;

/** The map's four gesture and control flags. */
public class UiSettings {
	/**
	 * Only stored; no gesture or control changes.
	 */
	public final boolean[] flags = new boolean[4];

	public void a(boolean on) {
		flags[0] = on;
	}

	public void b(boolean on) {
		flags[1] = on;
	}

	public void c(boolean on) {
		flags[2] = on;
	}

	public void d(boolean on) {
		flags[3] = on;
	}
}
