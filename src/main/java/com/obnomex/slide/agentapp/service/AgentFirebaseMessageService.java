/*
 * Receives Firebase Cloud Messaging messages and turns their notification part into a system
 * notification. onMessageReceived logs the notification, the sender and any data. When a
 * notification payload exists, it hands the title, body and tag to showNotification. Tapping the
 * notification opens SuperMainActivity with the tag as an extra.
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

import androidx.core.app.NotificationCompat;

import com.app.slide.util.DebugLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.helper.AppUtils;

public class AgentFirebaseMessageService extends FirebaseMessagingService {
    private LoggingService.Logger logger = new LoggingService.Logger(this);
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        DebugLog.logInfo("notification:"+new Gson().toJson(remoteMessage.getNotification()));
        DebugLog.logInfo("From:"+remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            DebugLog.logInfo("Data:"+remoteMessage.getData());
        }
        // Data-only messages are logged above but post no notification.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTag());
        }
    }

    public void showNotification(String tittle,String body,String tag) {

        Intent intent = new Intent(this, SuperMainActivity.class);
        // With SINGLE_TOP, an instance already on top of the task receives the intent through
        // onNewIntent instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tag", tag);
        // Every notification uses request code 0 and the same target, so they share one
        // PendingIntent. FLAG_UPDATE_CURRENT replaces its extras, so tapping an older notification
        // delivers the newest tag.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A missing or empty title falls back to the app name.
        if(AppUtils.isEmpty(tittle)){
            tittle = getResources().getString(R.string.app_name);
        }
        NotificationCompat.Builder notificationBuilder;
        // Only Lollipop and later set a large icon, decoded from the same drawable as the small
        // icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(tittle).setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        } else {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification);
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(icon)
                    .setContentTitle(tittle)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later drop notifications that have no channel. Creating the "default"
            // channel again on each call leaves an existing channel in place.
            notificationManager.createNotificationChannel(new NotificationChannel("default", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            notificationBuilder.setChannelId("default");
        }
        // The int cast keeps the low 32 bits of the current time, giving each notification its own
        // id so a new one does not replace an earlier one.
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());

    }
}
