/*
 * Stand-in for Google Play services' GCM topic subscriptions, a push service that is not served
 * here. There is no push service to tell, so a subscription is taken and kept nowhere.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

public class GcmPubSub {

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    public void subscribe(String token, String topic, Bundle extras) {
    }
}
