/*
 * Starts an ad load on the given view with a default request.
 */
package com.talvarex.app.ui.util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdHelper {
    public static void loadAd(NativeExpressAdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
