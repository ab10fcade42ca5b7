/*
 * Shows the bundled help page and asks for one banner ad, both in onCreate after setContentView,
 * because the two views are looked up from that layout.
 */
package com.dormebex.dishlocations;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Help: the bundled help page in the about layout, with the ad banner.
 */
public class about extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((WebView) findViewById(R.id.webView)).loadUrl("file:///android_asset/about.html");
		AdView mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
	}
}
