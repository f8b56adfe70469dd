// Stand-in for the AdMob SDK's banner view, which no registry serves: an empty view that loads
// and shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	/**
	 * The size and ad unit ID are ignored, whereas the SDK's AdView uses them to request that
	 * banner.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest adRequest) {
	}

	/**
	 * Does nothing, whereas the SDK's destroy releases the ad view's resources.
	 */
	public void destroy() {
	}
}
