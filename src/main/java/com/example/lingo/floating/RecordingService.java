/*
 * Runs as a foreground service with a low-importance notification during live translation. From
 * Android 11 it declares microphone use as its foreground type. It does no work of its own beyond
 * posting that notification in onStartCommand.
 */
package com.example.lingo.floating;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.example.lingo.R;
import com.example.lingo.utils.LGEvent;

public class RecordingService extends Service {

    private final static int NOTIF_ID = 1002;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // 创建 Notification 渠道（8.0+ 需要）
            createNotificationChannel();
            // 前台通知样式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android 11 the foreground service type is passed explicitly as microphone.
                // Earlier versions use the two-argument form.
                startForeground(NOTIF_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(NOTIF_ID, buildNotification());
            }
        } catch (Exception e) {
            // A failure to enter the foreground is logged as an event instead of crashing. The
            // service still returns START_STICKY.
            LGEvent.addAction("crash_onStartCommand", e.toString());
        }

        //返回服务状态，一旦服务被杀死，系统会尝试重新启动这个服务，但不会重新传递原来的Intent
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private Notification buildNotification() {
        // The channel id must match the one created in createNotificationChannel, or the
        // notification has no channel on Android 8.0 and later.
        return new NotificationCompat.Builder(this, "record_channel")
                .setContentTitle("实时翻译中...")
                .setSmallIcon(R.drawable.ic_record_pause)
                .build();
    }

    private void createNotificationChannel() {
        // Channels exist only from Android 8.0 onward. Creating a channel with an existing id
        // again does not fail, so this can run on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "record_channel",
                    "翻译服务",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
