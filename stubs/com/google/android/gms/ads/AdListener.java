// Stand-in for Play Services ads' AdListener (ad services are not rebuilt).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
