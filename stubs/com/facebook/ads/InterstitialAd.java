/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), which is not served here: just the
 * members the app calls. No ad network is reached; nothing is shown.
 */
package com.facebook.ads;

import android.content.Context;

/** Every load reports the ad network as unreachable through the listener's onError. */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NETWORK_ERROR);
        }
    }

    public boolean show() {
        return false;
    }
}
