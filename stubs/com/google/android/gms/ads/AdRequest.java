package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's AdRequest, which is not served here: a request that asks for
 * nothing in particular.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
