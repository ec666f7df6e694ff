/*
 * Routes messages between the floating overlay and the rest of the app through
 * LocalBroadcastManager, and starts or stops MainService, which owns the overlay. Senders pack a
 * speaker name, text and color code into an ACTION_UPDATE_FLOAT_TEXT intent. The receiver made by
 * registerTextUpdateReceiver unpacks that intent into a callback. Overlay clicks travel the other
 * way as ACTION_FLOAT_CLICKED. Receivers are kept in a static map keyed by action, so that
 * unregister can find them later with only a context and the action string.
 */
package com.example.lingo.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.lingo.main.nui.SpeechTranscriber;

import java.util.HashMap;
import java.util.Map;

public class FloatMessageManager {
    public static final String ACTION_UPDATE_FLOAT_TEXT = "ACTION_UPDATE_FLOAT_TEXT";
    public static final String KEY_NAME = "name";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_COLOR_ID = "colorId";
    public static final String ACTION_FLOAT_CLICKED = "ACTION_FLOAT_CLICKED";
    /**
     * Keyed by action string, so the map holds one receiver per action. A later registration for
     * the same action overwrites the stored entry.
     */
    private static final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    public interface FloatActivityEventCallback {
        void onReceive(String userName, String content, Integer colorId);
    }

    public interface FloatViewEventCallback {
        void onReceive(String msg);
    }

    public static void sendTextToFloat(Context context, String userName, String content, Integer colorId) {
        // 如果未展示那么不处理
        if (FloatViewManager.isAdded == false) return;
        Intent intent = new Intent(ACTION_UPDATE_FLOAT_TEXT);
        intent.putExtra(KEY_NAME, userName);
        intent.putExtra(KEY_CONTENT, content);
        intent.putExtra(KEY_COLOR_ID, colorId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void stopFloat(Context context) {
        if (FloatViewManager.isAdded == false) return;

        // The stop is delayed 500 ms on a Handler tied to the calling thread's Looper, so the
        // caller must run on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, MainService.class);
                context.stopService(intent);
            }
        }, 500);
    }

    public static void startFloat(Context context) {
        // The overlay only starts while SpeechTranscriber reports transcription in progress.
        // Otherwise the call does nothing.
        if (SpeechTranscriber.isTranscribing == false) return;

        // Starting MainService creates and shows the overlay in its onCreate. The check skips the
        // start when a view is already on screen.
        if (FloatViewManager.isAdded == false) {
            Intent intent = new Intent(context, MainService.class);
            context.startService(intent);
        }
    }

    public static void sendClickToActivity(Context context, String msg) {
        Intent intent = new Intent(FloatMessageManager.ACTION_FLOAT_CLICKED);
        // The click payload reuses KEY_NAME. FloatViewManager sends "close" here when its close
        // button is tapped.
        intent.putExtra(FloatMessageManager.KEY_NAME, msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerFloatClickReceiver(Context context, FloatViewEventCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The IntentFilter already limits delivery to this action. The check ignores any
                // other intent that reaches the receiver.
                if (ACTION_FLOAT_CLICKED.equals(intent.getAction())) {
                    String name = intent.getStringExtra(KEY_NAME);
                    callback.onReceive(name);
                }
            }
        };
        receivers.put(ACTION_FLOAT_CLICKED, receiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_FLOAT_CLICKED));
    }

    public static void registerTextUpdateReceiver(Context context, FloatActivityEventCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_UPDATE_FLOAT_TEXT.equals(intent.getAction())) {
                    String name = intent.getStringExtra(KEY_NAME);
                    String content = intent.getStringExtra(KEY_CONTENT);
                    // A missing color extra reads as 0, which FloatViewManager.updateTextName
                    // treats as no badge background.
                    Integer colorId = intent.getIntExtra(KEY_COLOR_ID, 0);
                    callback.onReceive(name, content, colorId);
                }
            }
        };
        receivers.put(ACTION_UPDATE_FLOAT_TEXT, receiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_UPDATE_FLOAT_TEXT));
    }

    /**
     * Unregisters the receiver stored for the action and drops it from the map. An action with no
     * stored receiver is ignored.
     */
    public static void unregister(Context context, String action) {
        BroadcastReceiver receiver = receivers.get(action);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receivers.remove(action);
        }
    }

}
