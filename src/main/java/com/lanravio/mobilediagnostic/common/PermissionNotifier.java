/*
 * Builds and posts notifications: a static method builds a running-status notification, and an
 * instance method posts a permission reminder that opens PinPageActivity in a fresh task when
 * tapped. On Android 8.0 (O) and later both paths create a high-importance channel under the same
 * channel id before use, on every call. Re-creating an existing channel only updates its name and
 * description, so whichever path ran last decides the channel name shown in system settings.
 * showPermissionNotification fills appContext and notificationBuilder, which
 * createPermissionChannel and postNotification then read, so those two only work after it.
 */
package com.lanravio.mobilediagnostic.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.PinPageActivity;

public class PermissionNotifier {

    private static final String CHANNEL_ID = "Blancco";
    private Context appContext;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * A fixed id, so each new permission notification replaces the previous one instead of adding
     * another.
     */
    private int notificationId = 1;


    /**
     * Builds but does not post the notification; on O and later it also creates the channel and
     * makes a tap open this app's page in system settings.
     */
    public static Notification buildRunningNotification(Context context){
        final Notification notification;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent applicationInfoIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI narrows the settings screen to this app's details page.
            applicationInfoIntent.setData(Uri.parse("package:" + context.getPackageName()));
            PendingIntent pending = PendingIntent.getActivity(context, 0, applicationInfoIntent, 0);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel(
                    "Blancco",
                    "Channel One",
                    NotificationManager.IMPORTANCE_HIGH);

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);

            // setOnlyAlertOnce keeps later updates of this notification silent, and
            // setAutoCancel(false) keeps it shown after a tap.
            notification = new Notification.Builder(context, "Blancco")
                    .setContentTitle(context.getString(R.string.app_name) +" " +context.getString(R.string.blancco_is_running))
                    .setContentText(context.getString(R.string.Touch_for_more_information_or_to_stop_the_app))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(false)
                    .setContentIntent(pending)
                    .setOnlyAlertOnce(true)
                    .build();
        } else {
            // Before O there are no channels; this builder uses a fixed title, default priority 0,
            // no timestamp and is ongoing, so the user cannot swipe it away.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle((CharSequence) "collecting data in background").setPriority(0).setShowWhen(false).setOngoing(true);
            notification = builder.build();
        }

        return notification;

    }

    public void showPermissionNotification(Context context) {
        this.appContext = context;

        Intent intent = new Intent(appContext, PinPageActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK with
        // it removes the existing task stack first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, 0);

        notificationBuilder = new NotificationCompat.Builder(appContext, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle((CharSequence) appContext.getString(R.string.permission_notification_title));
        notificationBuilder.setContentText((CharSequence) appContext.getString(R.string.permission_notification_content_text));
        // 2 is PRIORITY_MAX, which governs how the notification appears before O; from O on the
        // channel importance decides instead.
        notificationBuilder.setPriority(2);
        notificationBuilder.setVibrate(new long[0]);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setColor(ContextCompat.getColor(appContext, R.color.blancco_blue_basic));
        notificationBuilder.setAutoCancel(true);
        // When expanded, BigTextStyle shows the whole content text rather than a single truncated
        // line.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(appContext.getString(R.string.permission_notification_content_text)));
        notificationBuilder.setShowWhen(true);

        // On O and later the channel must exist before notify, otherwise the system does not show
        // the notification.
        createPermissionChannel();
        postNotification();
    }

    private void postNotification() {
        NotificationManagerCompat.from(appContext).notify(notificationId, notificationBuilder.build());
    }

    private void createPermissionChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = "Required permission";
            String description = "";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = appContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
