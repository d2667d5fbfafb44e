// Stand-in for the ads SDK, not the real one: only the member that words3 calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
