/*
 * Fills the database with 84 rows in twelve sections and checks two behaviours of MainActivity's
 * chat list. First, dragging down at the top loads the older rows above the first page without
 * changing that page. Second, a touch holds automatic scrolling until two seconds after the last
 * finger lifts. start writes the rows and waits for the first page, and drag sends one synthetic
 * stroke and idles the main looper.
 */
package com.example.lingo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lingo.R;
import com.example.lingo.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryPagingTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        TestSupport.resetDatabase();
    }

    /** 12 sections of a header and 6 sentences (ids 1..84, headers 1, 8, 15, ...), then MainActivity. */
    private RecyclerView start() throws Exception {
        TestSupport.onDbThread(() -> {
            ChatItemDao dao = ChatItemDatabase.getInstance(RuntimeEnvironment.getApplication()).chatItemDao();
            // i % 7 == 0 makes rows 0, 7, 14 … into headers, which get ids 1, 8, 15 … 78.
            for (int i = 0; i < 84; i++) dao.insert(TestSupport.row(i % 7 == 0 ? 1 : 0, "s" + i, "t" + i, 1));
            return null;
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rc_chatlist);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static void touch(RecyclerView list, long downTime, long offset, int action, int y) {
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + offset, action, 160, y, 0));
    }

    /** One finger stroke pulling the content down by 300 px, held still before lifting. */
    private static void drag(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        touch(list, t, 0, MotionEvent.ACTION_DOWN, 50);
        // Six moves of 50 px each bring the finger from 50 to 350, a pull of 300 px.
        for (int i = 1; i <= 6; i++) touch(list, t, i * 50, MotionEvent.ACTION_MOVE, 50 + i * 50);
        // Holding at 350 for 200 ms before lifting means the release carries little speed, so only
        // the drag itself counts.
        touch(list, t, 500, MotionEvent.ACTION_MOVE, 350);
        touch(list, t, 510, MotionEvent.ACTION_UP, 350);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggingToTheTopLoadsTheOlderPageAbove() throws Exception {
        RecyclerView list = start();
        ChatListAdapter adapter = (ChatListAdapter) list.getAdapter();
        List<ChatItem> firstPage = new ArrayList<>(adapter.mDatas);
        // The newest 50 rows and the rest of the section they cut into, from its header.
        assertEquals(56, firstPage.size());
        assertEquals(Integer.valueOf(29), firstPage.get(0).id);

        // Drags repeat, up to 60 times, until the item count changes; the load then finishes
        // asynchronously.
        for (int i = 0; i < 60 && adapter.getItemCount() == firstPage.size(); i++) drag(list);
        TestSupport.waitUntil(() -> adapter.getItemCount() > firstPage.size());

        assertEquals(84, adapter.getItemCount());
        assertEquals(Integer.valueOf(1), adapter.mDatas.get(0).id);
        // The 28 older rows, ids 1 to 28, go in front, and the first page stays unchanged behind
        // them.
        assertEquals(firstPage, adapter.mDatas.subList(28, 84));
    }

    @Test
    public void touchingHoldsAutoScrollUntilTwoSecondsAfterLifting() throws Exception {
        RecyclerView list = start();
        MainActivity activity = controller.get();
        long t = SystemClock.uptimeMillis();
        touch(list, t, 0, MotionEvent.ACTION_DOWN, 100);
        assertTrue(activity.rc_is_touching);
        touch(list, t, 0, MotionEvent.ACTION_UP, 100);
        // 1900 ms is just short of two seconds after the first lift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        t = SystemClock.uptimeMillis();
        touch(list, t, 0, MotionEvent.ACTION_DOWN, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // At 2400 ms after the first lift the flag is still set, because a finger is down again.
        assertTrue(activity.rc_is_touching);
        touch(list, t, 500, MotionEvent.ACTION_UP, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Two seconds after the second lift, the flag clears.
        assertFalse(activity.rc_is_touching);
    }
}
