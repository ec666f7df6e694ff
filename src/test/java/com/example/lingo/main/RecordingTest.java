/*
 * Robolectric tests of recording sessions in MainActivity, run against BackendServer and
 * NativeNui. Each pair passed to NativeNui.speak is a sentence and translation the session is
 * expected to produce. start saves a language pair and builds the activity. record queues
 * sentences and clicks a record button. finish waits until the expected rows are complete, clicks
 * the same button again to stop, waits for the audio path, and reads the newest database rows. The
 * tests then check row contents, colour ids, language codes, row ids and the WAV header, including
 * sessions that swap direction or fail for lack of a token.
 */
package com.example.lingo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.NativeNui;
import com.example.lingo.R;
import com.example.lingo.TestSupport;
import com.example.lingo.floating.RecordingService;
import com.example.lingo.language.Language;
import com.example.lingo.language.LanguageActivity;
import com.example.lingo.language.LanguageToMgr;
import com.example.lingo.main.nui.Auth;
import com.example.lingo.main.nui.SpeechTranscriber;
import com.example.lingo.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * These three fields are set by start(), and tearDown skips the controller while it is still
     * null.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ChatListAdapter adapter;

    @Before
    public void setUp() {
        // The backend is started and the microphone permission granted before each test, so a
        // record click goes straight into a session.
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.resetDatabase();
    }

    private void start(String fromCode, String toCode) {
        // The pair is saved before the activity is built, so the activity reads it when it is
        // created.
        LanguageActivity.saveLanguages(language(fromCode), language(toCode));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The adapter is cast to ChatListAdapter so the tests can read its mDatas list directly.
        adapter = (ChatListAdapter) activity.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.rc_chatlist).getAdapter();
    }

    private static Language language(String code) {
        // This is a linear search by code. An unknown code throws IllegalArgumentException
        // carrying that code, so a bad test input fails at once.
        for (Language language : LanguageToMgr.INSTANCE.allLanguages) {
            if (language.getCode().equals(code)) return language;
        }
        throw new IllegalArgumentException(code);
    }

    /** Records the given sentences with the button, stops when they are in, waits for the audio. */
    private List<ChatItem> record(int buttonId, int rows, boolean translated, String... sentences) throws Exception {
        // The arguments are read in pairs of sentence and translation. An odd count makes
        // sentences[i + 1] run past the array.
        for (int i = 0; i < sentences.length; i += 2) NativeNui.speak(sentences[i], sentences[i + 1]);
        activity.findViewById(buttonId).performClick();
        return finish(buttonId, rows, translated);
    }

    /** Waits for the rows of the running session, stops it, waits for the audio. */
    private List<ChatItem> finish(int buttonId, int rows, boolean translated) throws Exception {
        // The row count includes the header, so rows - 1 indexes the newest sentence. The wait
        // ends once that row has words, and also a non-empty translation when translated is true.
        TestSupport.waitUntil(() -> adapter.getItemCount() == rows
                && adapter.mDatas.get(rows - 1).words != null
                && (!translated || !adapter.mDatas.get(rows - 1).speakContent.isEmpty()));
        // A second click on the same button stops the session.
        activity.findViewById(buttonId).performClick();
        // A non-null audioFilePath on the last row shows that the session's audio file has been
        // written.
        TestSupport.waitUntil(() -> adapter.mDatas.get(rows - 1).audioFilePath != null);
        // The query returns up to 10 rows, newest first, as the assertions on saved.get(0) rely
        // on.
        return TestSupport.onDbThread(() -> ChatItemDatabase.getInstance(activity).chatItemDao().queryLatestItemWithLength(10));
    }

    @Test
    public void meetingSessionSavesRowsTranslationsAndWav() throws Exception {
        start("zh", "en");
        // Two sentences plus the header give three rows.
        List<ChatItem> saved = record(R.id.main_bottom_record_btn, 3, true, "你好世界", "Hello world", "谢谢", "Thanks");

        assertEquals(Integer.valueOf(1), adapter.mDatas.get(0).type);
        ChatItem first = adapter.mDatas.get(1);
        assertEquals("你好世界", first.speakerName);
        assertEquals("Hello world", first.speakContent);
        assertEquals(4, first.words.size());
        // The first button gives colour id 1, and the second button gives 2.
        assertEquals(Integer.valueOf(1), first.colorId);
        assertEquals("Thanks", adapter.mDatas.get(2).speakContent);
        // The word timings must not overlap: the first sentence's last word ends no later than the
        // second sentence's first word starts.
        assertTrue(first.words.get(3).endTime <= adapter.mDatas.get(2).words.get(0).startTime);

        assertEquals(3, saved.size());
        assertEquals("谢谢", saved.get(0).speakerName);
        assertEquals("Thanks", saved.get(0).speakContent);
        assertEquals("zh", saved.get(0).fromCode);
        // saved.get(2) is the oldest row, the header. It holds the same path as the first
        // sentence, so one file covers the whole session.
        assertEquals(first.audioFilePath, saved.get(2).audioFilePath);

        try (RandomAccessFile wav = new RandomAccessFile(first.audioFilePath, "r")) {
            byte[] header = new byte[44];
            wav.readFully(header);
            ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            // The RIFF size at offset 4 is the file length minus 8, and the data size at offset 40
            // is the length minus the 44-byte header.
            assertEquals("RIFF", new String(header, 0, 4));
            assertEquals(wav.length() - 8, buffer.getInt(4));
            assertEquals(16000, buffer.getInt(24));
            assertEquals(wav.length() - 44, buffer.getInt(40));
            // The data must be at least 16000 * 2 * 3 / 2 = 48000 bytes, which is 1.5 s of
            // two-byte samples at 16000 per second.
            assertTrue(wav.length() - 44 >= 16000 * 2 * 3 / 2);
        }
        // The transcriber flag must be cleared once the session has stopped.
        assertFalse(SpeechTranscriber.isTranscribing);
    }

    @Test
    public void secondButtonSpeaksTheOtherWay() throws Exception {
        start("zh", "en");
        // The second button reverses the saved pair: English is spoken and Chinese is the
        // translation.
        record(R.id.main_bottom_record_btn2, 2, true, "Good morning", "早上好");

        ChatItem row = adapter.mDatas.get(1);
        assertEquals(Integer.valueOf(2), row.colorId);
        assertEquals("en", row.fromCode);
        assertEquals("zh", row.toCode);
        assertEquals("早上好", row.speakContent);
    }

    @Test
    public void sentenceBeingHeardIsAlreadySaved() throws Exception {
        start("zh", "en");
        NativeNui.speak("今天我们一起讨论这个项目的进度安排", "Today we discuss the schedule");
        activity.findViewById(R.id.main_bottom_record_btn).performClick();
        // A non-null id shows the sentence row was inserted into the database while the sentence
        // is still being heard.
        TestSupport.waitUntil(() -> adapter.getItemCount() == 2 && adapter.mDatas.get(1).id != null);

        ChatItem live = adapter.mDatas.get(1);
        // A words list that is still null means the sentence has not ended yet.
        assertNull(live.words);
        List<ChatItem> saved = TestSupport.onDbThread(() -> ChatItemDatabase.getInstance(activity).chatItemDao().queryLatestItemWithLength(10));
        assertEquals(2, saved.size());
        // The newest stored row is the live row itself.
        assertEquals(live.id, saved.get(0).id);

        // After the sentence ends there are still two rows, so the live row was updated in place
        // rather than saved a second time.
        saved = finish(R.id.main_bottom_record_btn, 2, true);
        assertEquals(2, saved.size());
        assertEquals("今天我们一起讨论这个项目的进度安排", saved.get(0).speakerName);
    }

    @Test
    public void swappingThePairMidSessionKeepsTheSessionsCodes() throws Exception {
        start("zh", "en");
        NativeNui.speak("你好", "Hello");
        NativeNui.speak("我们开始开会吧", "Let's start the meeting");
        activity.findViewById(R.id.main_bottom_record_btn).performClick();
        // The test waits until the first sentence has ended before it swaps the pair mid-session.
        TestSupport.waitUntil(() -> adapter.getItemCount() == 2 && adapter.mDatas.get(1).words != null);
        // The toolbar arrow swaps the saved pair, as the from-language check below confirms.
        activity.findViewById(R.id.toolbar_arrow).performClick();
        List<ChatItem> saved = finish(R.id.main_bottom_record_btn, 3, true);

        assertEquals("en", LanguageActivity.getFromLanguage().getCode());
        assertEquals("我们开始开会吧", saved.get(0).speakerName);
        // Even though the sentence came after the swap, it keeps the codes the session started
        // with.
        assertEquals("zh", saved.get(0).fromCode);
        assertEquals("en", saved.get(0).toCode);
    }

    @Test
    public void sentenceEndWithoutWordsStillBecomesARow() throws Exception {
        start("zh", "en");
        activity.findViewById(R.id.main_bottom_record_btn).performClick();
        // Only the header row exists at this point.
        TestSupport.waitUntil(() -> adapter.getItemCount() == 1);
        // The meeting path asks for no word list, so its sentence end may carry none.
        SpeechTranscriber.INSTANCE.onNuiEventCallback(Constants.NuiEvent.EVENT_SENTENCE_END, 0, 0, null,
                new AsrResult("{\"payload\":{\"index\":0,\"result\":\"你好\"}}"));
        // translated is false because no translation was queued, so finish waits only for words.
        List<ChatItem> saved = finish(R.id.main_bottom_record_btn, 2, false);
        assertEquals("你好", saved.get(0).speakerName);
        // A sentence end with no word list gives an empty list, not null.
        assertTrue(saved.get(0).words.isEmpty());
    }

    @Test
    public void plainRecogniserGivesRowsWithoutTranslation() throws Exception {
        start("fra", "zh");
        // A token is fetched and awaited first, so the session can start on this language pair.
        Auth.hasValidToken();
        TestSupport.waitUntil(() -> Auth.INSTANCE.token != null);
        record(R.id.main_bottom_record_btn, 2, false, "Bonjour tout le monde", "你好");

        ChatItem row = adapter.mDatas.get(1);
        assertEquals("Bonjour tout le monde", row.speakerName);
        assertEquals(4, row.words.size());
        // The translation stays an empty string even though a translation was queued with
        // NativeNui.speak.
        assertEquals("", row.speakContent);
    }

    @Test
    public void startWithoutTokenShowsErrorAndRecordsNothing() throws Exception {
        // Clearing the token makes starting a session fail.
        Auth.INSTANCE.token = null;
        start("fra", "zh");
        activity.findViewById(R.id.main_bottom_record_btn).performClick();
        // Idling the main looper runs the posted toast and view updates before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("try again later"));
        assertEquals(language("fra").name, activity.<TextView>findViewById(R.id.main_bottom_textView).getText().toString());
        // The RecordingService that was started is stopped again.
        assertEquals(RecordingService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, adapter.getItemCount());
        assertFalse(SpeechTranscriber.isTranscribing);
        // This query reads at most one row and maps an empty result to null, so the assertNull
        // passes only if nothing was saved.
        assertNull(TestSupport.onDbThread(() -> {
            List<ChatItem> rows = ChatItemDatabase.getInstance(activity).chatItemDao().queryLatestItemWithLength(1);
            return rows.isEmpty() ? null : rows.get(0);
        }));
    }
}
