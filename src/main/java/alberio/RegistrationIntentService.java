/*
 * Registers the device for push messages and hands its token to the app's server. onHandleIntent
 * runs on the IntentService worker thread: it fetches an instance ID token into the token field,
 * starts sendRegistrationToServer, subscribes the token to each topic, then broadcasts
 * REGISTRATION_COMPLETE locally. The server call only starts a request and a one-second poll on
 * the main thread, so that broadcast goes out before the server answers. On an "ok" reply the
 * token is saved under "google" in the "namefamily" preferences, which Splash checks before
 * starting this service, and SENT_TOKEN_TO_SERVER is set true in the default preferences.
 */
package alberio;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import ir.fenvaza.namefamily.Other.GetData;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Each entry becomes a subscription to "/topics/" plus its name, here "/topics/global".
     */
    private static final String[] TOPICS = {"global"};
SharedPreferences sp;
  
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        sp =  getApplicationContext().getSharedPreferences("namefamily", MODE_PRIVATE);
         // sp, edit and token are fields because the polling runnable reads them after
         // onHandleIntent has returned.
         edit = sp.edit();
        try {
            // Locking on the static TAG string means every thread running this class contends for
            // the same lock, so token fetch and upload do not overlap.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
               token = instanceID.getToken( "YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                Log.i(TAG, "GCM Registration Token: " + token);
                sendRegistrationToServer();
                subscribeTopics(token);
            }
        } catch (Exception e) {
            // Any failure in the block, including an IOException from subscribeTopics, records the
            // token as not sent; the broadcast below is still sent either way.
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
    SharedPreferences.Editor edit;
    int count =0;


    private void sendRegistrationToServer() {
  
        // When offline, nothing is sent and "google" stays empty, so Splash starts this service
        // again on its next launch.
        if (isInternetOn() ) {
            final GetData gd = new GetData(sp.getString("link", "http://app.example")+"/Mobile/PutGoogle",
                    new String[]{"GoogleApi", "code"});
            gd.execute(new String[]{token, "process"});

            // Poll once a second for the server's answer, giving up after 15 tries
            final Timer tme = new Timer();
            tme.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (!gd.result.equals("")) {
                                
                                // Only "ok" stores the token; any other non-empty reply just stops
                                // polling, leaving "google" empty for a later retry.
                                switch (gd.result) {
                                    case "ok":
                                        gd.result = "";
                                        tme.cancel();
                                        count=0;
                                       
                                     edit.putString("google",token);
                                     edit.commit();
                                        // Remember that the server has taken the generated token.
                                        PreferenceManager.getDefaultSharedPreferences(RegistrationIntentService.this).edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
                                        break;
                                    default:
                                        gd.result = "";
                                        tme.cancel();
                                        count=0;
                                        
                                }
                            }
                            count++;
                            // Fifteen one-second ticks without a reply, about 15 seconds, end the
                            // poll with nothing stored.
                            if (count >= 15) {
                                gd.result = "";
                                count = 0;
                                tme.cancel();
                            }
                        }
                    });
                }
            }, 1, 1000);
        }
    }

   String token;
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    /**
     * Returns true when a mobile or Wi-Fi network is CONNECTED or CONNECTING. Mobile is read only
     * when the device reports a mobile network; otherwise Wi-Fi alone decides. Example: mobile
     * DISCONNECTED and Wi-Fi CONNECTED gives true, while both DISCONNECTED, or any other state
     * such as SUSPENDED, leaves false.
     */
    public final boolean isInternetOn() {
        boolean online=false;
        ConnectivityManager connec =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null) {
            // ARE WE CONNECTED TO THE NET
            if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                    connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING ||
                    connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
                    connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                online = true;
            } else if (
                    connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED ||
                            connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {


                // no internet call
                online = false;
            }
        }else{
            if (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
                    connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                online = true;
            } else if (
                        connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {


                    // no internet call
                    online = false;
                }
        }

        return online;
    }

}
