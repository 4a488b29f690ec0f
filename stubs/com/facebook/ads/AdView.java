/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), which is not served here: just the
 * members the app calls. No ad network is reached; nothing is shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner that never fills: a view that stays gone, so it takes no room. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }
}
