/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), which is not served here: just the
 * members the app calls. No ad network is reached; nothing is shown.
 */
package com.facebook.ads;

public class AdError {

    /** The only error the stand-in reports: the ad network cannot be reached. */
    public static final AdError NETWORK_ERROR = new AdError();

    private AdError() {
    }
}
