/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves. An ad
 * service is not rebuilt: a request carries nothing, and NativeExpressAdView never serves an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
