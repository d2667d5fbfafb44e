// Stand-in for the ads SDK, not the real one: only the member that words3 calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
