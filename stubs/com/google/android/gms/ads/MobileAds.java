// Stand-in for the ad service's MobileAds (stubs/): the app's own code calls it, no ad service is
// rebuilt here. It starts nothing and makes no network call.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
