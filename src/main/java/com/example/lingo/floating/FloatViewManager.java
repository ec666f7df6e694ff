/*
 * Creates, moves and removes a small overlay window that shows a speaker name in a colored badge
 * and the spoken text, on behalf of MainService. The constructor prepares one set of window layout
 * parameters. show inflates the layout, wires up dragging and the close button, and adds the view
 * to the WindowManager. The update methods change the text of the view already added. The static
 * isAdded flag records whether a view is on screen, and FloatMessageManager reads it to decide
 * whether to send text or stop the service.
 */
package com.example.lingo.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lingo.R;
import com.example.lingo.utils.LGEvent;

public class FloatViewManager {
    /**
     * Static, so it is shared by all instances and readable without a manager reference. show sets
     * it and remove clears it.
     */
    public static boolean isAdded = false;
    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private View floatView;
    private final MainService service;

    public FloatViewManager(MainService service) {
        this.context = service.getApplicationContext();
        this.service = service;
        windowManager = (WindowManager)service.getSystemService(Context.WINDOW_SERVICE);

        // TYPE_APPLICATION_OVERLAY is required from Android 8.0 onward; older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;

        // FLAG_NOT_FOCUSABLE keeps key input going to the app behind the overlay.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // With START|TOP gravity, x and y are pixel offsets from the top-left corner, so the
        // window first appears 50 px right and 300 px down.
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 50;
        params.y = 300;
    }

    public void show() {
        if (isAdded) return;

        LGEvent.addAction("add float", null);
        LayoutInflater inflater = LayoutInflater.from(context);
        floatView = inflater.inflate(R.layout.floating_layout, null);

        ImageView closeBtn = floatView.findViewById(R.id.float_close);
        View root = floatView.findViewById(R.id.floating_root);

        LinearLayout contentNameSpeaker = floatView.findViewById(R.id.floating_content_name);
        // The name badge has no background until updateTextName sets one.
        contentNameSpeaker.setBackground(null);

        root.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int lastX, lastY;
            private boolean isMoving;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The window position and raw touch point are saved at touch-down, and
                        // each move is measured against them rather than against the previous
                        // event.
                        lastX = params.x;
                        lastY = params.y;
                        downX = event.getRawX();
                        downY = event.getRawY();
                        isMoving = false;
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // A finger that stays within 5 px of touch-down counts as a tap. Example:
                        // at x=50, a drag of 40 px to the right gives dx=40, so params.x becomes
                        // 90.
                        if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
                            isMoving = true;
                            params.x = lastX + (int) dx;
                            params.y = lastY + (int) dy;
                            windowManager.updateViewLayout(floatView, params);
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                        // A release without a drag toggles the close button between visible and
                        // invisible.
                        if (!isMoving) {
                            closeBtn.setVisibility(closeBtn.getVisibility() != View.INVISIBLE ? View.INVISIBLE : View.VISIBLE);
                        }
                        return true;
                }
                return false;
            }
        });

        closeBtn.setOnClickListener(v -> {
            // The activity is told about the close before the service stops. The service's
            // onDestroy then removes this view.
            FloatMessageManager.sendClickToActivity(context, "close");

            Intent intent = new Intent(context, MainService.class);
            context.stopService(intent);
        });

        windowManager.addView(floatView, params);
        // Set only after addView returns, so a failed add leaves the flag false.
        isAdded = true;
    }

    public void remove() {
        if (isAdded == false || floatView == null) return;
        windowManager.removeView(floatView);
        isAdded = false;
    }

    public boolean isShowing() {
        // Also requires an attached window token, so a view that is no longer attached counts as
        // not showing even while isAdded is true.
        return isAdded && floatView != null && floatView.getWindowToken() != null;
    }


    public void updateTextName(String userName, Integer colorId) {
        if (floatView != null) {
            TextView tvSpeaker = floatView.findViewById(R.id.floating_tv_speakername);
            tvSpeaker.setText(userName);

            LinearLayout contentNameSpeaker = floatView.findViewById(R.id.floating_content_name);

            // 1 selects the default badge shape, any other positive value the purple one, and 0 or
            // less clears the background.
            if (colorId > 0) {
                int nameBgColor = colorId == 1 ? R.drawable.shape_chat_speakname_bg : R.drawable.shape_chat_speakname_purple_bg;
                contentNameSpeaker.setBackgroundResource(nameBgColor);
            } else {
                contentNameSpeaker.setBackground(null);
            }
        }
    }

    public void updateTextContent(String content) {
        if (floatView != null) {
            TextView tvContent = floatView.findViewById(R.id.floating_tv_speakcontent);
            tvContent.setText(content);
        }
    }
}
