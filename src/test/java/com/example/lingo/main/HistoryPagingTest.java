package com.example.lingo.main;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lingo.R;
import com.example.lingo.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryPagingTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetDatabase();
    }

    /** 12 sections of a header and 6 sentences, ids 1..84 oldest first. */
    private static void seed() throws Exception {
        TestSupport.onDbThread(() -> {
            ChatItemDao dao = ChatItemDatabase.getInstance(RuntimeEnvironment.getApplication()).chatItemDao();
            for (int i = 0; i < 84; i++) {
                dao.insert(TestSupport.row(i % 7 == 0 ? 1 : 0, "s" + (i + 1), "t" + (i + 1), 1));
            }
            return null;
        });
    }

    /** One finger stroke pulling the content down by 300 px. */
    private static void drag(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 100, 0));
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 160, 100 + i * 50, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 160, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, 160, 400, 0));
    }

    @Test
    public void draggingToTopLoadsOlderPageAbove() throws Exception {
        seed();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_chatlist);
        ChatListAdapter adapter = (ChatListAdapter) list.getAdapter();
        TestSupport.waitUntil(() -> adapter.getItemCount() > 0);
        System.out.println("count " + adapter.getItemCount() + " h " + list.getHeight() + " first " + ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        List<ChatItem> firstPage = new ArrayList<>(adapter.mDatas);
        for (int i = 0; i < 100 && adapter.getItemCount() == firstPage.size(); i++) {
            drag(list);
            TestSupport.waitUntil(() -> true);
            System.out.println("first " + ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() + " touching " + activity.rc_is_touching);
        }
        TestSupport.waitUntil(() -> adapter.getItemCount() != firstPage.size());
        System.out.println("count " + adapter.getItemCount());
    }
}
