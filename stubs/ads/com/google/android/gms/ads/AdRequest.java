// Stand-in for the ad SDK's ad request, which no registry here serves: nothing is requested.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int GENDER_MALE = 1;

    public static class Builder {

        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
