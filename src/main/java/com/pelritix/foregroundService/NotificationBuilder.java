/*
 * Builds the two ongoing battery-test notifications, one for the running test and one for its
 * result, and returns them without posting them. On API 26 and above, each call first registers a
 * high-importance notification channel with lights, a badge and public lock-screen visibility,
 * then builds against that channel's id. Below API 26 it uses NotificationCompat at default
 * priority instead. Both variants attach a broadcast PendingIntent with the same action and
 * request code 100, so a tap on either notification reaches the same broadcast target.
 */
package com.pelritix.foregroundService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pelritix.res.DrawableRes;
import com.pelritix.res.StringRes;

public class NotificationBuilder {
    /**
     * Returns the in-progress notification, titled from a string resource and showing message as
     * its body; the caller decides whether and when to post it.
     */
    public static Notification buildBatteryNotificationChannelOne(Context mContext,String message) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent();
            notificationIntent.setAction("BatteryFGResult");
            // The intent has no component and the flags are 0. Its action and request code match
            // the other builder's, so the system treats both PendingIntents as the same one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,100,notificationIntent,0);

            // Registering an existing channel id again keeps that channel and updates only its
            // name and description. Changes to importance or lights made here won't reach devices
            // where the channel already exists.
            NotificationChannel channel = new NotificationChannel("Blancco", "Channel One", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            // setOnlyAlertOnce lets repeated builds under the same notification id refresh the
            // text without alerting again, and setOngoing keeps the user from swiping it away.
            return new Notification.Builder(mContext, "Blancco")
                    .setContentTitle(mContext.getString(StringRes.battery_notification_title))
                    .setContentText(message)
                    .setSmallIcon(DrawableRes.notification_icon)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .build();
        } else {
            Intent notificationIntent = new Intent();
            notificationIntent.setAction("BatteryFGResult");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,100,notificationIntent,0);
            // Pre-O path: the single-argument NotificationCompat.Builder takes no channel, so
            // priority stands in for channel importance, here default rather than high.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                    .setContentTitle((CharSequence)mContext.getString(StringRes.battery_notification_title))
                    .setContentText((CharSequence)message)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setSmallIcon(DrawableRes.notification_icon)
                    .setAutoCancel(false)
                    .setOngoing(true);
            builder.setContentIntent(pendingIntent);

            return builder.build();
        }
    }

    /**
     * Same shape as the in-progress notification, but on a second channel id with the result title
     * and icon. Auto-cancel is on, so a tap removes it, while ongoing is still set.
     */
    public static Notification buildBatteryNotificationChannelTwo(Context mContext,String message) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent();
            notificationIntent.setAction("BatteryFGResult");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,100,notificationIntent,0);

            // A separate channel id lets the result notification carry its own channel settings,
            // apart from the in-progress one.
            NotificationChannel channel = new NotificationChannel("Blancco Result", "Channel Two", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            return new Notification.Builder(mContext, "Blancco Result")
                    .setContentTitle(mContext.getString(StringRes.battery_result_notification_title))
                    .setContentText(message)
                    .setSmallIcon(DrawableRes.result_notification_icon)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .build();
        } else {
            Intent notificationIntent = new Intent();
            notificationIntent.setAction("BatteryFGResult");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,100,notificationIntent,0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                    .setContentTitle((CharSequence)mContext.getString(StringRes.battery_result_notification_title))
                    .setContentText((CharSequence)message)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setSmallIcon(DrawableRes.result_notification_icon)
                    .setAutoCancel(true)
                    .setOngoing(true);
            builder.setContentIntent(pendingIntent);
            return builder.build();
        }
    }
}
