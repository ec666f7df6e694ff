/*
 * Tests DetailActivity with intents shaped like those the chat list sends. It covers playback that
 * highlights the sentence being heard, the toggle between both languages, original only and
 * translation only, the skip buttons, seeking by dragging, sharing the audio and the copy-mode
 * menu. silentWav writes a real WAV of silence and registers its length with the shadow
 * MediaPlayer, and created players are collected in ChatListAdapterTest.players. Each test opens
 * the activity and idles the main looper, and tearDown destroys whichever activities were created
 * before resetting the database.
 */
package com.example.lingo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;


import com.example.lingo.R;
import com.example.lingo.TestSupport;
import com.example.lingo.main.detail.DetailActivity;
import com.example.lingo.main.nui.PcmToWavUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private ActivityController<MainActivity> main;
    private ActivityController<DetailActivity> controller;
    private DetailActivity detail;

    @Before
    public void setUp() {
        ChatListAdapterTest.players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ChatListAdapterTest.players.add(player));
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        TestSupport.resetDatabase();
    }

    /** A WAV of silence in the recordings folder, known to Robolectric's MediaPlayer. */
    static String silentWav(String name, int ms) throws IOException {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        File pcm = new File(dir, name + ".pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            // 32 bytes per millisecond equals 16000 two-byte samples a second, so 4000 ms writes
            // 128000 zero bytes.
            out.write(new byte[ms * 32]);
        }
        String wav = new File(dir, name + ".wav").getAbsolutePath();
        // The conversion uses the same 16000 rate and 16-bit encoding that the byte count assumes.
        new PcmToWavUtil(16000, 1, AudioFormat.ENCODING_PCM_16BIT, 4096).pcmToWav(pcm.getPath(), wav, true);
        // The shadow player needs media info for a data source before it can play it. The info
        // also sets the duration, so 6000 ms shows as 00:06.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return wav;
    }

    /** What ChatListAdapter sends for a section of two timed sentences. */
    private static Intent section(String wav, int startTime) {
        // These match the extras ChatListAdapter sent in its own test: start times 1000 and 2500
        // for the two sentences, and each text list in the same order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("filePath", wav);
        intent.putExtra("startTime", startTime);
        intent.putExtra("timeList", new ArrayList<>(Arrays.asList(1000.0, 2500.0)));
        intent.putStringArrayListExtra("textFromList", new ArrayList<>(Arrays.asList("你好世界", "谢谢")));
        intent.putStringArrayListExtra("textToList", new ArrayList<>(Arrays.asList("こんにちは", "ありがとう")));
        return intent;
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        detail = controller.get();
        // Idling 300 ms lets the activity's posted setup run before anything is checked.
        idle(300);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        detail.findViewById(id).performClick();
        idle(10);
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private String highlighted() {
        Spanned text = (Spanned) ((TextView) detail.findViewById(R.id.detail_tv)).getText();
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        // The text is trimmed because each sentence sits between newlines in the view.
        return spans.length == 0 ? "" : text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString().trim();
    }

    private View menu(int id) {
        // The share button opens a popup menu, and its items are read from the latest popup
        // window.
        click(R.id.detail_btn_share);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void openedFromARowPlaysAndFollowsTheCurrentSentence() throws Exception {
        String wav = silentWav("detail", 6000);
        main = ChatListAdapterTest.showRows(TestSupport.row(1, null, null, 1),
                ChatListAdapterTest.sentence("你好世界", "こんにちは", wav, 1000), ChatListAdapterTest.sentence("谢谢", "ありがとう", wav, 2500));
        // Opens the detail view the same way the list does, from the first sentence row, so
        // startTime is 1000.
        ChatListAdapterTest.row(main.get().findViewById(R.id.rc_chatlist), 1).findViewById(R.id.rc_content).performClick();
        open(shadowOf(main.get()).getNextStartedActivity());
        MediaPlayer player = ChatListAdapterTest.players.get(ChatListAdapterTest.players.size() - 1);

        assertEquals("2024-05-01 09:30:00", text(R.id.toolbar_detail_title));
        // Before playback starts, the sentence at the start time is highlighted and the clock
        // shows 00:01.
        assertEquals("你好世界", highlighted());
        assertEquals("00:06", text(R.id.detail_tvTotalTime));
        assertEquals("00:01", text(R.id.detail_tvCurrentTime));

        click(R.id.detail_play_btn);
        assertTrue(player.isPlaying());
        // Two seconds after 1000 ms is about 3000, past the second sentence's start at 2500.
        idle(2000);
        assertEquals("谢谢", highlighted());
        int progress = ((SeekBar) detail.findViewById(R.id.detail_seekBar)).getProgress();
        // The seek bar can lag behind the player, so its progress lies between that start and the
        // player's position.
        assertTrue(progress >= 2500 && progress <= player.getCurrentPosition());
        assertEquals(String.format("00:%02d", progress / 1000), text(R.id.detail_tvCurrentTime));
        click(R.id.detail_play_btn);
        assertFalse(player.isPlaying());
    }

    @Test
    public void toggleCyclesAllOriginalTranslationKeepingTheHighlight() throws Exception {
        // Starting at 2500 puts the highlight on the second sentence, and each toggle keeps it on
        // that sentence in whichever text is shown.
        open(section(silentWav("detail", 6000), 2500));
        TextView view = detail.findViewById(R.id.detail_tv);

        click(R.id.detail_btn_type);
        assertEquals("原文", text(R.id.detail_btn_type));
        assertEquals("\n你好世界\n\n谢谢\n", view.getText().toString());
        assertEquals("谢谢", highlighted());
        click(R.id.detail_btn_type);
        assertEquals("译文", text(R.id.detail_btn_type));
        assertEquals("\nこんにちは\n\nありがとう\n", view.getText().toString());
        assertEquals("ありがとう", highlighted());
        click(R.id.detail_btn_type);
        assertEquals("双语", text(R.id.detail_btn_type));
        assertEquals("谢谢", highlighted());
    }

    @Test
    public void skipButtonsStepFiveSecondsWithinTheFile() throws Exception {
        open(section(silentWav("detail", 6000), 1000));
        MediaPlayer player = ChatListAdapterTest.players.get(0);

        // From 1000 ms, detail_add5_btn lands at 0, which is 1000 − 5000 held at the start. Two
        // presses of detail_minus5_btn then go 0 → 5000 → 6000, held at the file's 6000 ms end.
        click(R.id.detail_add5_btn);
        assertEquals(0, player.getCurrentPosition());
        assertEquals("00:00", text(R.id.detail_tvCurrentTime));
        click(R.id.detail_minus5_btn);
        click(R.id.detail_minus5_btn);
        assertEquals(6000, player.getCurrentPosition());
        assertEquals(6000, ((SeekBar) detail.findViewById(R.id.detail_seekBar)).getProgress());
        assertEquals("00:06", text(R.id.detail_tvCurrentTime));
    }

    @Test
    public void draggingTheSeekBarSeeksAndMovesTheHighlight() throws Exception {
        open(section(silentWav("detail", 6000), 0));
        MediaPlayer player = ChatListAdapterTest.players.get(0);
        SeekBar seekBar = detail.findViewById(R.id.detail_seekBar);
        // At time 0, before the first sentence starts at 1000, nothing is highlighted.
        assertEquals("", highlighted());

        long t = SystemClock.uptimeMillis();
        // A tap at 80% of the width is about 4800 ms of 6000, past the second sentence's start.
        float x = seekBar.getWidth() * 0.8f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));
        idle(10);
        assertTrue(seekBar.getProgress() > 2500);
        assertEquals(seekBar.getProgress(), player.getCurrentPosition());
        assertEquals("谢谢", highlighted());
    }

    @Test
    public void shareSendsTheAudioThroughTheFileProvider() throws Exception {
        open(section(silentWav("detail", 6000), 0));

        menu(R.id.menu_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file in the external music folder is shared under the app's FileProvider authority,
        // with a read grant so the receiving app can open it.
        assertEquals("content://com.example.lingo.fileprovider/music/detail.wav", uri.toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withoutAudioThePlayerBarIsHiddenAndShareSaysSo() {
        // A null filePath hides the player bar, and sharing then shows a toast without starting
        // anything.
        open(section(null, 0));

        assertEquals(View.GONE, detail.findViewById(R.id.detail_bottom).getVisibility());
        menu(R.id.menu_share).performClick();
        assertEquals("音频文件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void copyModeTurnsOnAndOff() {
        open(section(null, 0));
        TextView view = detail.findViewById(R.id.detail_tv);

        // The copy item's label reflects the current mode, and each tap flips the view's
        // selectability and shows a toast.
        TextView item = (TextView) menu(R.id.menu_copy);
        assertEquals("开启复制", item.getText().toString());
        item.performClick();
        assertTrue(view.isTextSelectable());
        assertEquals("长按文字可以复制", ShadowToast.getTextOfLatestToast());
        item = (TextView) menu(R.id.menu_copy);
        assertEquals("关闭复制", item.getText().toString());
        item.performClick();
        assertFalse(view.isTextSelectable());
        assertEquals("复制功能已关闭", ShadowToast.getTextOfLatestToast());
    }
}
