// Stand-in for the StartApp ad SDK's interstitial: it shows no ad, it logs what it was asked.
// It is built before its activity's onCreate, so it leaves the context unused.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StartAppAd {
    static final String TAG = "StartAppAd";

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "showSplash");
    }

    public void showAd() {
        Log.i(TAG, "showAd");
    }

    public void loadAd() {
        Log.i(TAG, "loadAd");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
    }
}
