/*
 * Drives the chat list in MainActivity row by row: replaying a sentence's recording with the
 * current character highlighted, speaking the translation, copying both texts, and opening
 * DetailActivity for a row's section or a header's section. Rows are written to the database
 * first, then MainActivity starts, and the test waits until the adapter holds every row. Each
 * MediaPlayer that Robolectric creates is captured in the static players list, which
 * DetailActivityTest also clears and fills. sentence, showRows and row are static so that test can
 * reuse them.
 */
package com.example.lingo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lingo.R;
import com.example.lingo.TestSupport;
import com.example.lingo.main.detail.DetailActivity;

import net.gotev.speech.Speech;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChatListAdapterTest {
    /**
     * Players are added in creation order, so the first one made after start is at index 0.
     */
    static final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() {
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        try {
            Speech.getInstance().shutdown(); // left by a test that did not destroy its activity
        } catch (IllegalStateException none) {
            // not started
        }
    }

    @After
    public void tearDown() throws Exception {
        // Every test calls start, so controller is set by this point; the activity is destroyed
        // before the database is reset.
        controller.pause().stop().destroy();
        TestSupport.resetDatabase();
    }

    /** A sentence to Japanese whose characters are words of 250 ms from startMs. */
    static ChatItem sentence(String original, String translation, String wav, int startMs) {
        // Type 0 makes a sentence row, while the header rows here use 1.
        ChatItem item = TestSupport.row(0, original, translation, 1);
        item.toCode = "jp";
        item.audioFilePath = wav;
        item.words = new ArrayList<>();
        for (int i = 0; i < original.length(); i++) {
            ChatItemWord word = new ChatItemWord();
            word.text = original.substring(i, i + 1);
            // Each character gets 250 ms: "你好世界" starting at 1000 gets 1000–1250, 1250–1500,
            // 1500–1750 and 1750–2000.
            word.startTime = startMs + 250 * i;
            word.endTime = word.startTime + 250;
            item.words.add(word);
        }
        return item;
    }

    /** Saves the rows and starts MainActivity with them in its list. */
    static ActivityController<MainActivity> showRows(ChatItem... rows) throws Exception {
        TestSupport.onDbThread(() -> {
            // Rows are inserted in argument order, so later rows get higher ids and fall under the
            // header before them.
            for (ChatItem row : rows) ChatItemDatabase.getInstance(RuntimeEnvironment.getApplication()).chatItemDao().insert(row);
            return null;
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rc_chatlist);
        // The adapter fills from the database asynchronously, so starting the activity is not
        // enough.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == rows.length);
        return controller;
    }

    static View row(RecyclerView list, int position) {
        // A fixed 1080 by 1920 layout makes the RecyclerView bind its visible rows; without a
        // layout pass there are no view holders to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int position, int id) {
        row(list, position).findViewById(id).performClick();
        // Runs the work the click posted to the main thread before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text under the highlight of the row's original, "" when none. */
    private String highlighted(int position) {
        TextView name = row(list, position).findViewById(R.id.rc_tv_speakername);
        // Text that was never highlighted is not a Spanned, which gives the empty result.
        if (!(name.getText() instanceof Spanned)) return "";
        Spanned text = (Spanned) name.getText();
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        return spans.length == 0 ? "" : text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
    }

    /**
     * Lays out five rows at positions 0 to 4: a header, two timed sentences sharing one WAV
     * (starting at 1000 and 2500 ms), a second header with a later time, and an untimed sentence
     * to French under it.
     */
    private void start(String wav) throws Exception {
        ChatItem header = TestSupport.row(1, null, null, 1);
        ChatItem later = TestSupport.row(1, null, null, 1);
        later.speakTime = "2024-05-01 10:00:00";
        ChatItem french = TestSupport.row(0, "再见", "Au revoir", 1);
        french.toCode = "fra";
        controller = showRows(header, sentence("你好世界", "こんにちは", wav, 1000), sentence("谢谢", "ありがとう", wav, 2500),
                later, french);
        list = controller.get().findViewById(R.id.rc_chatlist);
    }

    @Test
    public void rowActionsReplaySpeakCopyAndOpenDetail() throws Exception {
        String wav = DetailActivityTest.silentWav("chat", 4000);
        start(wav);
        MediaPlayer player = players.get(0);

        // Replay starts at the row's first word, 1000 ms, and highlights its first character.
        click(1, R.id.rc_gif_name);
        assertTrue(player.isPlaying());
        assertEquals(1000, player.getCurrentPosition(), 100);
        assertEquals("你", highlighted(1));
        // 375 ms later the position is about 1375, which is inside the second word's 1250–1500
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(375));
        assertEquals("好", highlighted(1));
        // A second tap pauses playback, and a second later the highlight is cleared.
        click(1, R.id.rc_gif_name);
        assertFalse(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", highlighted(1));

        // The speaker icon reads the translation aloud in the language of the row's toCode: "jp"
        // gives ja and "fra" gives fr.
        click(1, R.id.rc_gif_content);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("こんにちは", tts.getLastSpokenText());
        assertEquals(new Locale("ja"), tts.getCurrentLanguage());
        click(4, R.id.rc_gif_content);
        assertEquals("Au revoir", tts.getLastSpokenText());
        assertEquals(new Locale("fr"), tts.getCurrentLanguage());

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The title copy takes the original text, and the content copy takes the translation.
        click(1, R.id.rc_copy_title);
        assertEquals("你好世界", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(1, R.id.rc_copy_content);
        assertEquals("こんにちは", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Tapping the second sentence sends its whole section: the row's own start as startTime,
        // each sentence's start in timeList and both text lists. Nothing comes from the section
        // after the next header.
        click(2, R.id.rc_content);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2024-05-01 09:30:00", intent.getStringExtra("title"));
        assertEquals(wav, intent.getStringExtra("filePath"));
        assertEquals(2500, intent.getIntExtra("startTime", 0));
        assertEquals(Arrays.asList(1000.0, 2500.0), intent.getSerializableExtra("timeList"));
        assertEquals(Arrays.asList("你好世界", "谢谢"), intent.getStringArrayListExtra("textFromList"));
        assertEquals(Arrays.asList("こんにちは", "ありがとう"), intent.getStringArrayListExtra("textToList"));
    }

    @Test
    public void replayEndsAtTheRowsLastWordNotTheFileEnd() throws Exception {
        start(DetailActivityTest.silentWav("chat", 4000));
        MediaPlayer player = players.get(0);

        // Starting from 1000 ms, 875 ms later is 1875, inside the last word (1750–2000). Another
        // 250 ms reaches 2125, past that word's end, so playback stops even though the file runs
        // to 4000.
        click(1, R.id.rc_gif_name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(875));
        assertEquals("界", highlighted(1));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertFalse(player.isPlaying());
        assertEquals("", highlighted(1));
    }

    @Test
    public void headerOpensItsSectionAndUntimedRowsSortLast() throws Exception {
        start(DetailActivityTest.silentWav("chat", 4000));
        // The untimed row hides its replay icon but keeps its space in the layout.
        assertEquals(View.INVISIBLE, row(list, 4).findViewById(R.id.rc_gif_name).getVisibility());

        // Tapping a header opens its section. The title is the header's time, there is no file
        // path because its only sentence has no audio, and that sentence's time is sent as
        // 999999.0.
        click(3, R.id.rc_header_time);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("2024-05-01 10:00:00", intent.getStringExtra("title"));
        assertEquals(null, intent.getStringExtra("filePath"));
        assertEquals(Arrays.asList(999999.0), intent.getSerializableExtra("timeList"));
        assertEquals(Arrays.asList("再见"), intent.getStringArrayListExtra("textFromList"));
    }
}
