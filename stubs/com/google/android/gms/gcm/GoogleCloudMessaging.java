/*
 * Stand-in for Google Play services' GCM, a push service that is not served here: only the scope
 * name that the app asks a token for.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
