/*
 * Turns each incoming push message into a stored message and a notification. onMessageReceived
 * reads id and title from the payload, asks the server's GetGooglePm endpoint for the message body
 * by id, then a Timer checks GetData.result once a second on the main thread. Once a non-empty
 * result appears, it posts a notification showing the title, saves the body under "pm" in the
 * "namefamily" preferences for PM to display, and stops the timer. sendNotification builds that
 * notification, and tapping it opens PM.
 */
package alberio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import ir.fenvaza.namefamily.Other.GetData;
import ir.fenvaza.namefamily.PM;
import ir.fenvaza.namefamily.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    SharedPreferences sp;
    @Override
    public void onMessageReceived(String from, final Bundle data) {
        final String id = data.getString("id");
        final String type = data.getString("type");
        final String title = data.getString("title");

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + title);

        sp =  getApplicationContext().getSharedPreferences("namefamily", MODE_PRIVATE);
        final SharedPreferences.Editor edit = sp.edit();
        edit.commit();
        // The base URL comes from the "link" preference that Splash writes. The two parameter
        // names pair by position with the values passed to execute, so id goes out as "id" and
        // "process" as "code".
        final GetData gd =new GetData(sp.getString("link", "http://app.example")+"/Mobile/GetGooglePm", 
                new String[]{"id", "code"});
        gd.execute(new String[]{id, "process"});
        // Poll once a second for the fetched message, giving up after 15 tries
        final Timer tme =new Timer();
        tme.scheduleAtFixedRate( new TimerTask() {
            // Each message counts its own tries.
            int count=0;
            public void run() {
                // Timer runs this task on its own thread, so the check on gd.result, the
                // notification and the preference write are posted to the main looper instead.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (!gd.result.equals("")) {
                            sendNotification(title);
                            edit.putString("pm", gd.result);
                            gd.result="";
                            tme.cancel();
                            edit.commit();
                            count = 0;
                        }
                        count++;
                        // With a 1000 ms period, 15 ticks give the server about 15 seconds before
                        // the timer stops and nothing is shown.
                        if (count==15){
                            gd.result="";
                            tme.cancel();
                            count = 0;
                        }
                    }});}},1,1000);
        
        
    }

    private void sendNotification(String message) {
        Intent intent = new Intent(this, PM.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.mini_logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is fixed, so a newer message replaces the one still shown.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
