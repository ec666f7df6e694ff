/*
 * Robolectric tests for the floating result window shown while the app is in the background. One
 * path turns the feature on through MineActivity's switch and the overlay permission screen.
 * Another records one sentence in MainActivity and leaves the app, which must start MainService.
 * The tests then check that later results appear in the window, that closing it stops
 * transcription and the service, that returning to the app removes it while recording goes on, and
 * that leaving without a recording starts nothing. Setup starts BackendServer and grants the
 * microphone permission; teardown stops any transcription, destroys MainActivity and resets the
 * database.
 */
package com.example.lingo.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.idst.nui.NativeNui;
import com.example.lingo.R;
import com.example.lingo.TestSupport;
import com.example.lingo.main.ChatListAdapter;
import com.example.lingo.main.MainActivity;
import com.example.lingo.main.nui.SpeechTranscriber;
import com.example.lingo.mine.MineActivity;
import com.example.lingo.mine.MineListItem;
import com.example.lingo.server.BackendServer;
import com.example.lingo.utils.StorageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // BackendServer is started before every test so the activities under test can reach it.
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // Granting RECORD_AUDIO up front lets the record button start without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        // isTranscribing is static, so a transcription still running would carry into the next
        // test unless it is stopped and awaited here.
        if (SpeechTranscriber.isTranscribing) {
            SpeechTranscriber.INSTANCE.stop();
            TestSupport.waitUntil(() -> !SpeechTranscriber.isTranscribing);
        }
        if (main != null) main.destroy();
        TestSupport.resetDatabase();
    }

    /** Turns the MineActivity switch on, answers the dialog and comes back from settings with the given choice. */
    private SwitchCompat switchFloating(boolean grant) {
        ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class).setup();
        // The floating-window switch is in the third row, index 2, of the settings list.
        SwitchCompat floating = ((ListView) mine.get().findViewById(R.id.mine_listView)).getChildAt(2).findViewById(R.id.mine_list_switchButton);
        floating.performClick();
        // Accepts the explanation dialog. The looper is then idled so the settings intent gets
        // started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(mine.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings screen must be opened for this package's own overlay permission.
        assertEquals("package:com.example.lingo", settings.getDataString());
        // The permission answer is set before the activity comes back, so the return path sees it.
        ShadowSettings.setCanDrawOverlays(grant);
        // Walks MineActivity back from settings and then closes it; the switch is returned so the
        // caller can check its final state.
        mine.pause().stop().restart().resume().pause().stop().destroy();
        return floating;
    }

    /** Starts MainActivity, records one sentence and leaves the app; returns the started MainService. */
    private ServiceController<MainService> recordAndLeave() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Supplies NativeNui with the source sentence and its translation before the record button
        // is pressed.
        NativeNui.speak("你好世界", "Hello world");
        main.get().findViewById(R.id.main_bottom_record_btn).performClick();
        RecyclerView list = main.get().findViewById(R.id.rc_chatlist);
        // Waits until the list holds two items and the second has its words filled, meaning a
        // result has been delivered.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2 && ((ChatListAdapter) list.getAdapter()).mDatas.get(1).words != null);
        // Pausing and stopping the activity is how leaving the app is simulated. Other services
        // may have been started too, so the loop skips until the MainService intent.
        main.pause().stop();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(MainService.class.getName()));
        // Builds the service from the captured intent and runs create and onStartCommand, as the
        // system would.
        return Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
    }

    private static View floatView() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Searches every view the shadow window manager holds and returns the one containing
        // floating_root, or null when none is attached.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.floating_root) != null) return view;
        }
        return null;
    }

    private static String floatText(int id) {
        return ((TextView) floatView().findViewById(id)).getText().toString();
    }

    @Test
    public void floatingWindowShowsResultsWhileAwayAndItsCloseStopsRecording() throws Exception {
        assertTrue(switchFloating(true).isChecked());
        // The switch and the stored flag must agree that the feature is on.
        assertTrue(StorageHelper.getStorageBool(MineListItem.FLOATING_ENABLED_KEY, false));

        ServiceController<MainService> service = recordAndLeave();
        // The window must be added once the app is left while recording.
        assertTrue(FloatViewManager.isAdded);
        NativeNui.speak("谢谢", "Thanks");
        // A sentence spoken after leaving must show in the floating window, with its source and
        // its translation.
        TestSupport.waitUntil(() -> floatText(R.id.floating_tv_speakername).equals("谢谢")
                && floatText(R.id.floating_tv_speakcontent).equals("Thanks"));

        // The close button must stop transcription and MainService; the view itself is removed
        // when the service is destroyed.
        floatView().findViewById(R.id.float_close).performClick();
        TestSupport.waitUntil(() -> !SpeechTranscriber.isTranscribing);
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(floatView());
    }

    @Test
    public void deniedPermissionTurnsTheSwitchBackOff() {
        assertFalse(switchFloating(false).isChecked());
        // Reading with a default of true proves that false was stored, not merely left unset.
        assertFalse(StorageHelper.getStorageBool(MineListItem.FLOATING_ENABLED_KEY, true));
    }

    @Test
    public void returningToTheAppRemovesTheWindowAndKeepsRecording() throws Exception {
        // Presets the stored flag and the permission, skipping the switch flow so the test covers
        // only the return to the app.
        StorageHelper.saveStorageBool(MineListItem.FLOATING_ENABLED_KEY, true);
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<MainService> service = recordAndLeave();

        main.restart();
        // idleFor advances the looper clock by 500 ms so delayed work on return also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(FloatViewManager.isAdded);
        assertNull(floatView());
        // Coming back must remove the window and stop the service without ending transcription.
        assertTrue(SpeechTranscriber.isTranscribing);
    }

    @Test
    public void leavingWithoutARecordingShowsNoWindow() {
        StorageHelper.saveStorageBool(MineListItem.FLOATING_ENABLED_KEY, true);
        ShadowSettings.setCanDrawOverlays(true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        // With the feature on but nothing recorded, leaving must not start any service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
