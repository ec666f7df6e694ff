/*
 * Robolectric tests of how MainActivity starts up. The first test checks that rows already saved
 * through ChatItemDao appear in the chat list in the order they were inserted, with the header row
 * first. The second checks that creating the activity asks for RECORD_AUDIO without blocking until
 * it gets an answer. Each test builds its activity into the shared controller, which tearDown
 * pauses, stops and destroys before TestSupport.resetDatabase clears the stored rows for the next
 * test.
 */
package com.example.lingo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.example.lingo.R;
import com.example.lingo.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every test must assign this, because tearDown calls it without a null check.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        TestSupport.resetDatabase();
    }

    @Test
    public void startShowsSavedHistoryOldestFirst() throws Exception {
        // The rows are written before the activity is built, so its start-up load already finds
        // them.
        TestSupport.onDbThread(() -> {
            ChatItemDao dao = ChatItemDatabase.getInstance(RuntimeEnvironment.getApplication()).chatItemDao();
            // This is a type-1 row with no text, and it is expected to render at position 0 as the
            // time header.
            dao.insert(TestSupport.row(1, null, null, 1));
            dao.insert(TestSupport.row(0, "你好", "Hello", 1));
            dao.insert(TestSupport.row(0, "谢谢", "Thanks", 1));
            return null;
        });

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rc_chatlist);
        // The list fills asynchronously, so the test waits for all three items before it inspects
        // any child.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Without measure and layout the RecyclerView creates no child views, and getChildAt would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals("2024-05-01 09:30:00", ((TextView) list.getChildAt(0).findViewById(R.id.rc_header_time)).getText().toString());
        assertEquals("你好", ((TextView) list.getChildAt(1).findViewById(R.id.rc_tv_speakername)).getText().toString());
        assertEquals("Hello", ((TextView) list.getChildAt(1).findViewById(R.id.rc_tv_speakcontent)).getText().toString());
        assertEquals("谢谢", ((TextView) list.getChildAt(2).findViewById(R.id.rc_tv_speakername)).getText().toString());
    }

    @Test
    public void startAsksForTheMicrophoneWithoutWaitingForIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Denying the permission forces the activity to ask for it at start.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AtomicBoolean waited = new AtomicBoolean();
        // This thread grants the permission after 5 seconds. If setup() blocked waiting for the
        // grant, the thread would release it and set waited to true.
        Thread user = new Thread(() -> {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException started) {
                return;
            }
            waited.set(true);
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO); // frees a start that waits
        });
        user.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Once setup() has returned, the interrupt cuts the sleep short, and the catch returns
        // without setting waited.
        user.interrupt();

        // A false flag shows that setup() returned within the 5 seconds, without waiting for the
        // grant.
        assertFalse(waited.get());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
    }
}
