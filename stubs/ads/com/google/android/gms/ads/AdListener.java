// Stand-in for the ad SDK's ad callbacks (not served by any registry here): the stand-in ads
// never call them.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}
}
