/*
 * Hosts the floating overlay while the service runs. onCreate builds the FloatViewManager,
 * registers for text-update broadcasts and shows the overlay with a placeholder name. onDestroy
 * removes the view and unregisters that receiver, so starting and stopping the service is how the
 * overlay appears and goes away.
 */
package com.example.lingo.floating;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MainService extends Service {
    private FloatViewManager floatViewManager;

    @Override
    public void onCreate() {
        super.onCreate();
        floatViewManager = new FloatViewManager(this);

        FloatMessageManager.registerTextUpdateReceiver(this, (name, content, colorId) -> {
            if (floatViewManager != null) {
                floatViewManager.updateTextName(name, colorId);
                floatViewManager.updateTextContent(content);
            }
        });

        floatViewManager.show();
        // Color code 1 gives the placeholder the default badge shape.
        floatViewManager.updateTextName("...", 1);
        floatViewManager.updateTextContent("");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (floatViewManager == null) {
            floatViewManager = new FloatViewManager(this);
        }

        // A repeated start adds the overlay again only if its window is no longer attached.
        if (floatViewManager.isShowing() == false) {
            floatViewManager.show();
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatViewManager != null) {
            floatViewManager.remove();
        }
        FloatMessageManager.unregister(this,FloatMessageManager.ACTION_UPDATE_FLOAT_TEXT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
