// Stand-in for AdMob's AdRequest of the pre-v20 API (not served): the builder AdMobImpl uses.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * The id is ignored, unlike AdMob, which serves that device test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
