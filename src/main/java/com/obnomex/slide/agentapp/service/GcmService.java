/*
 * Handles legacy GCM downstream messages. onMessageReceived reads the "message" and "tag" strings
 * from the payload bundle and saves them to the chat log. It then always calls showNotification,
 * even when either value is absent. The notification carries the app name as its title and the
 * message as its text, and opens SuperMainActivity with the tag as an extra.
 */
package com.obnomex.slide.agentapp.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.fenroren.util.log.helper.LogUtils;

public class GcmService extends GcmListenerService {
    private LoggingService.Logger logger = new LoggingService.Logger(this);

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        String tag = data.getString("tag");
        // Null or empty values are logged as "" but passed to showNotification unchanged.
        LogUtils.saveChatLog(this,"NOTIF","onMessageReceived: tag->"+(AppUtils.isEmpty(tag)?"":tag)+"\n\nmessage->"+(AppUtils.isEmpty(message)?"":message));
        showNotification(message,tag);
    }

    public void showNotification(String message, String tag) {

        Intent intent = new Intent(this, SuperMainActivity.class);
        // SINGLE_TOP delivers the tap to an activity instance already on top through onNewIntent
        // instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tag", tag);
        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent whose tag extra is overwritten by the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        // Pre-Lollipop uses the agent logo as the small icon. Later versions use the silhouette
        // icon, the logo as the large icon and the brand colour as the accent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icn_agent_notification_logo)
                    .setContentTitle(getResources().getString(R.string.app_name)).setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        } else {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icn_agent_notification_logo);
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.slide_appicon_silhoutte)
                    .setLargeIcon(icon)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent).setColor(ContextCompat.getColor(getApplicationContext(),R.color.slide_logobg_color));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On Android O and later a notification needs a channel to appear. Re-creating the
        // existing "default" channel keeps it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("default", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            notificationBuilder.setChannelId("default");
        }
        // The id is the current time truncated to int, so successive notifications stack instead
        // of replacing one another.
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());

    }

    /**
     * Left empty: upstream send results, send errors and deleted-message notices trigger nothing.
     */
    @Override
    public void onMessageSent(String msgId) {

    }

    @Override
    public void onSendError(String msgId, String error) {

    }

    @Override
    public void onDeletedMessages() {

    }
}
