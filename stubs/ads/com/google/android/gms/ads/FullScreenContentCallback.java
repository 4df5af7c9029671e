// Stand-in for the Google Mobile Ads SDK, which no registry serves: the members the app calls, nothing more.
// Loads succeed at once; showing an ad reports it shown, hands out the reward where there is one, then dismisses it.
package com.google.android.gms.ads;

/** The app overrides the events it wants; the others do nothing. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
