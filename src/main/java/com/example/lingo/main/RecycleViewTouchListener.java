/*
 * Watches touches on the chat list without consuming them. It keeps MainActivity's rc_is_touching
 * flag true while a finger is down and for two seconds after it lifts. When a scroll happens with
 * the first visible position at 1 or less, it loads earlier items from ChatItemDatabase on a
 * background thread and prepends them to the ChatListAdapter. The context must be a MainActivity,
 * and the list must use a LinearLayoutManager and a ChatListAdapter.
 */
package com.example.lingo.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class  RecycleViewTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private MainActivity context;
    /**
     * Set while a load is in flight and cleared from other threads, hence volatile; it stops
     * repeated scroll events from starting overlapping loads.
     */
    private volatile boolean isLoading = false;
    private RecyclerView recyclerView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pending reset of rc_is_touching, kept so that a new touch can cancel it.
     */
    private Runnable enableScrollRunnable;

    public RecycleViewTouchListener(Context context, final RecyclerView recyclerView) {
        this.context = (MainActivity)context;
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 滑动到列表顶部附近时加载更多
                Log.d("RecycleViewTouchListener", "onScroll" + e1.getAction() + e2.getAction());
                boolean res = super.onScroll(e1, e2, distanceX, distanceY);
                LinearLayoutManager layoutManager = (LinearLayoutManager)(recyclerView.getLayoutManager());
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                Log.d("RecycleViewTouchListener", String.valueOf(firstPos));
                // Near the top, each scroll event asks for older items; isLoading filters out the
                // repeats.
                if(firstPos <= 1){
                    loadMoreData();
                }
                return res;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels the pending reset. Lifting at 0 s and touching again at 1.5
                // s keeps the flag true until 2 s after the next lift.
                if (enableScrollRunnable != null) {
                    handler.removeCallbacks(enableScrollRunnable);
                    enableScrollRunnable = null;
                }
                context.rc_is_touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                enableScrollRunnable = () -> {
                    context.rc_is_touching = false;
                    enableScrollRunnable = null;
                };
                handler.postDelayed(enableScrollRunnable, 2000);
                break;
        }
        // Returning false leaves scrolling to the RecyclerView; the detector only observes.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    private void loadMoreData() {
        if (isLoading) return;
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ChatListAdapter adapter = (ChatListAdapter) recyclerView.getAdapter();
                // The current item count is passed to the query. Inserting each result at the
                // front reverses it, so [c, b, a] becomes [a, b, c].
                List<ChatItem> items = ChatItemDatabase.getInstance(context.getApplicationContext()).fetchRecentData(adapter.getItemCount());
                if (!items.isEmpty()) {
                    final List<ChatItem> newData = new ArrayList<>();
                    for (ChatItem item : items) {
                        newData.add(0, item);
                    }

                    // The list change and its notification run on the main thread.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.mDatas.addAll(0, newData);
                            adapter.notifyItemRangeInserted(0, newData.size());

                            // isLoading is cleared 500 ms after insertion, so scroll events within
                            // that time do not start another load.
                            new Thread(() -> {
                                try {
                                    Thread.sleep(500);
                                    isLoading = false;
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                }
                            }).start();
                        }
                    });

                } else {
                    // Nothing older came back, so loading is unlocked at once.
                    isLoading = false;
                }
            }
        }).start();
    }
}
