/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), which is not served here: just the
 * members the app calls. No ad network is reached; nothing is shown.
 */
package com.facebook.ads;

public interface Ad {
}
