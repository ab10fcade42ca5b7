/*
 * Shows an HTML page bundled in the app's assets in a WebView with JavaScript on, loads a banner
 * ad into the layout's adView, and lets the back key step back through the page's history before
 * it closes the activity.
 */
package com.dormebex.dishlocations;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class channels extends Activity {

	public WebView webView;
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.about);

		webView = (WebView) findViewById(R.id.webView);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mAdView.loadAd(adRequest);
		// setAllowUniversalAccessFromFileURLs exists only from API 16 on, so older devices load
		// the page without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowUniversalAccessFromFileURLs(true);
		}
		webView.loadUrl("file:///android_asset/wyszukiwarka.html");
 
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	//Go back in webview history on back key press
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            // Returning true consumes the key, so the activity stays open; with no history left,
            // the default handling runs and closes it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
