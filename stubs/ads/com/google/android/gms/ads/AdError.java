// Stand-in for the Google Mobile Ads SDK, which no registry serves: the members the app calls, nothing more.
// Loads succeed at once; showing an ad reports it shown, hands out the reward where there is one, then dismisses it.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
