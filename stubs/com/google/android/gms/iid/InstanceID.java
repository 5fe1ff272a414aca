/*
 * Stand-in for Google Play services' instance ID, a sign-in service that is not served here. The
 * token is made on the device instead of by Google's servers.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    /**
     * New every call; Google caches tokens.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        return UUID.randomUUID().toString();
    }
}
