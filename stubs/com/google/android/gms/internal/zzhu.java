/*
 * Stand-in for the Google Play services helper that the app uses to run code on the main thread.
 */
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public class zzhu {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
