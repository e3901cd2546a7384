// Stand-in for the StartApp ad SDK, which is not served here: it shows no ad, it logs what it was asked.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String devId, String appId, boolean returnAds) {
        Log.i("StartAppAd", "init " + devId + " " + appId);
    }
}
