/*
 * Keeps the chat list and the database in step while speech sessions run. A tap on a record button
 * fixes the session's language pair from that button, starts a foreground service and hands
 * SpeechTranscriber this activity as its callback. The callbacks it handles are session begin,
 * partial and final sentence results, translations addressed by sentence index, and end or error;
 * each one posts its work to the main thread. Rows are appended to the adapter and written through
 * one background executor, which assigns ids on insert and updates afterwards. recordingColorId is
 * the shared state that says whether a session is recording and from which button.
 */
package com.example.lingo.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.lingo.BaseActivity;
import com.example.lingo.R;
import com.example.lingo.databinding.ActivityMainBinding;
import com.example.lingo.floating.FloatMessageManager;
import com.example.lingo.floating.RecordingService;
import com.example.lingo.language.Language;
import com.example.lingo.language.LanguageActivity;
import com.example.lingo.main.nui.SpeechTranscriber;
import com.example.lingo.main.nui.SpeechTranscriberCallback;
import com.example.lingo.mine.MineActivity;
import com.example.lingo.mine.MineListItem;
import com.example.lingo.mine.SwitchEvent;
import com.example.lingo.utils.StorageHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The start screen: the chat list of saved sentences and the record buttons. One recording session
 * adds a header row and a row per finished sentence, saved in the database as they come.
 */
public class MainActivity extends BaseActivity implements SpeechTranscriberCallback {
    /**
     * True while the user touches the chat list, so new rows do not scroll it away.
     */
    public boolean rc_is_touching = false;
    private ActivityMainBinding binding;
    private ChatListAdapter adapter;
    private ChatItemDao chatItemDao;
    // One thread keeps inserts ahead of the updates that need their ids.
    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    /**
     * Reloaded from storage on every resume, so a pair picked in LanguageActivity shows up on
     * return.
     */
    private Language fromLanguage;
    private Language toLanguage;
    /**
     * 0 while idle, else the colorId of the button that records: 1 the first, 2 the second.
     */
    private int recordingColorId = 0;
    /**
     * Header row of the current session, kept so the end callback can attach the voice URL to it.
     */
    private ChatItem sessionHeader;
    /**
     * Finished sentences of the current session, in the order their final results came.
     * Translation indexes are positions in this list.
     */
    private final List<ChatItem> sessionItems = new ArrayList<>();
    /**
     * Row of the sentence still being heard, or null between sentences.
     */
    private ChatItem liveItem;
    // The pair of the running session, taken when its record button starts it.
    private String sessionFromCode;
    private String sessionToCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        adapter = new ChatListAdapter(this, new ArrayList<>());
        binding.rcChatlist.setLayoutManager(new LinearLayoutManager(this));
        binding.rcChatlist.setAdapter(adapter);
        binding.rcChatlist.addOnItemTouchListener(new RecycleViewTouchListener(this, binding.rcChatlist));

        ChatItemDatabase database = ChatItemDatabase.getInstance(getApplicationContext());
        chatItemDao = database.chatItemDao();
        // History is loaded on the database executor. The fetched rows are reversed and then
        // inserted at index 0, so any rows a session appended while the load ran stay below them.
        dbExecutor.execute(() -> {
            List<ChatItem> items = database.fetchRecentData(0);
            Collections.reverse(items);
            runOnUiThread(() -> {
                adapter.mDatas.addAll(0, items);
                adapter.notifyItemRangeInserted(0, items.size());
                scrollToBottom();
            });
        });

        binding.toolbarFromLanguage.setOnClickListener(v -> openLanguage(true));
        binding.toolbarToLanguage.setOnClickListener(v -> openLanguage(false));
        // The reversed pair is written and then read back instead of only exchanging the fields,
        // so storage and the toolbar agree.
        binding.toolbarArrow.setOnClickListener(v -> {
            LanguageActivity.saveLanguages(toLanguage, fromLanguage);
            updateLanguages();
        });
        binding.toolbarMine.setOnClickListener(v -> startActivity(new Intent(this, MineActivity.class)));
        binding.mainBottomRecordBtn.setOnClickListener(v -> onRecordClick(1));
        binding.mainBottomRecordBtn2.setOnClickListener(v -> onRecordClick(2));
        // Conversation mode shows the second record button; it defaults to on and later follows
        // SwitchEvent.
        showConversationMode(StorageHelper.getStorageBool(MineListItem.CONVERSATION_MODE_KEY, true));

        EventBus.getDefault().register(this);
        // Only a close message from the floating window acts, and only while recording; other
        // messages are ignored.
        FloatMessageManager.registerFloatClickReceiver(this, msg -> {
            if ("close".equals(msg) && recordingColorId != 0) {
                stopRecording();
            }
        });

        // Asks for the microphone when it is not granted yet.
        SpeechTranscriber.INSTANCE.onCreateWithActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The floating window is only wanted while this screen is hidden: it is closed on start
        // and opened in onStop when it is enabled and overlay permission is granted.
        FloatMessageManager.stopFloat(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLanguages();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.onStop();
        if (StorageHelper.getStorageBool(MineListItem.FLOATING_ENABLED_KEY, false) && Settings.canDrawOverlays(this)) {
            FloatMessageManager.startFloat(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.onDestroy();
        EventBus.getDefault().unregister(this);
        FloatMessageManager.unregister(this, FloatMessageManager.ACTION_FLOAT_CLICKED);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchEvent(SwitchEvent event) {
        if (event.type == SwitchEvent.Type.CONVERSATION_MODE) {
            showConversationMode(event.isChecked());
        }
    }

    private void showConversationMode(boolean on) {
        binding.mainBottomRecordLayout2.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    private void openLanguage(boolean isFrom) {
        Intent intent = new Intent(this, LanguageActivity.class);
        intent.putExtra("isFrom", isFrom);
        startActivity(intent);
    }

    private void updateLanguages() {
        fromLanguage = LanguageActivity.getFromLanguage();
        toLanguage = LanguageActivity.getToLanguage();
        binding.toolbarFromLanguage.setText(fromLanguage.name);
        binding.toolbarToLanguage.setText(toLanguage.name);
        updateRecordButtons();
    }

    private void updateRecordButtons() {
        // The recording button shows the record icon and the stop hint. An idle button shows the
        // pause icon and the language it listens to: button 1 the from language, button 2 the to
        // language.
        binding.mainBottomRecordBtn.setImageResource(recordingColorId == 1 ? R.drawable.ic_record_record : R.drawable.ic_record_pause);
        binding.mainBottomRecordBtn2.setImageResource(recordingColorId == 2 ? R.drawable.ic_record_record : R.drawable.ic_record_pause);
        binding.mainBottomTextView.setText(recordingColorId == 1 ? "点击停止" : fromLanguage.name);
        binding.mainBottomTextView2.setText(recordingColorId == 2 ? "点击停止" : toLanguage.name);
    }

    /**
     * A tap on either button while recording stops the session, whichever button started it.
     * Without microphone permission, the tap only asks for it, and a later tap must start
     * recording.
     */
    private void onRecordClick(int colorId) {
        if (recordingColorId != 0) {
            stopRecording();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 321);
            return;
        }
        recordingColorId = colorId;
        // Button 2 reverses the pair. With zh to en chosen, button 1 records zh into en and button
        // 2 records en into zh. The codes go into every row of the session, while the speech
        // service is given the appKeys.
        sessionFromCode = (colorId == 2 ? toLanguage : fromLanguage).getCode();
        sessionToCode = (colorId == 2 ? fromLanguage : toLanguage).getCode();
        updateRecordButtons();
        ContextCompat.startForegroundService(this, new Intent(this, RecordingService.class));
        SpeechTranscriber.INSTANCE.callback = this;
        if (colorId == 1) {
            SpeechTranscriber.INSTANCE.initAndStart(fromLanguage.getAppKey(), toLanguage.getAppKey());
        } else {
            SpeechTranscriber.INSTANCE.initAndStart(toLanguage.getAppKey(), fromLanguage.getAppKey());
        }
    }

    private void stopRecording() {
        SpeechTranscriber.INSTANCE.stop();
        endRecording();
    }

    /**
     * Resets the UI and the service without touching the transcriber. The end and error callbacks
     * call it only while recordingColorId is not 0, so an end callback that follows stopRecording
     * does not stop the service a second time.
     */
    private void endRecording() {
        recordingColorId = 0;
        updateRecordButtons();
        stopService(new Intent(this, RecordingService.class));
    }

    private void addRow(ChatItem item) {
        adapter.mDatas.add(item);
        adapter.notifyItemInserted(adapter.mDatas.size() - 1);
        scrollToBottom();
    }

    /**
     * Skipped while the user touches the list, so reading older rows is not interrupted.
     */
    private void scrollToBottom() {
        if (!rc_is_touching && adapter.getItemCount() > 0) {
            binding.rcChatlist.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Insert or update is decided on the executor thread when the task runs, not when save is
     * called. A row saved twice, as the live row is on creation and at its sentence end, is
     * inserted by the first task, and the second task already sees its id and updates. A row
     * changed on the main thread before its task runs is written with its newest fields.
     */
    private void save(ChatItem item) {
        dbExecutor.execute(() -> {
            if (item.id == null) {
                item.id = (int) chatItemDao.insert(item);
            } else {
                chatItemDao.update(item);
            }
        });
    }

    @Override
    public void speechTranscribeBegin() {
        runOnUiThread(() -> {
            // A new session empties the sentence list, so translation indexes count from 0 again.
            // The header carries the session's pair and button color, and it is saved and shown
            // first.
            sessionItems.clear();
            liveItem = null;
            sessionHeader = new ChatItem();
            sessionHeader.type = 1;
            sessionHeader.speakTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            sessionHeader.fromCode = sessionFromCode;
            sessionHeader.toCode = sessionToCode;
            sessionHeader.colorId = recordingColorId;
            save(sessionHeader);
            addRow(sessionHeader);
        });
    }

    /**
     * The row of the sentence being heard, saved as it appears so that the list holds only saved
     * rows; the sentence end updates it.
     */
    private void startLiveItem() {
        // At most one live row exists at a time; partial results reuse it until the final result
        // detaches it.
        if (liveItem != null) return;
        liveItem = new ChatItem();
        liveItem.type = 0;
        liveItem.colorId = recordingColorId;
        liveItem.fromCode = sessionFromCode;
        liveItem.toCode = sessionToCode;
        liveItem.speakContent = "";
        save(liveItem);
        addRow(liveItem);
    }

    @Override
    public void speechTranscribePartialResult(String result) {
        runOnUiThread(() -> {
            startLiveItem();
            // Partial text replaces the original text of the live row; the floating window gets it
            // with an empty translation.
            liveItem.speakerName = result;
            adapter.notifyItemChanged(adapter.mDatas.indexOf(liveItem));
            FloatMessageManager.sendTextToFloat(this, result, "", recordingColorId);
        });
    }

    @Override
    public void speechTranscribeSuccessResult(String result, List<ChatItemWord> words) {
        runOnUiThread(() -> {
            // startLiveItem covers a final result with no partial before it. The row is detached
            // so the next partial opens a new row, and it is added to sessionItems so that its
            // index there is the sentence number used by translations: the first finished sentence
            // is 0, the second is 1.
            startLiveItem();
            ChatItem item = liveItem;
            liveItem = null;
            item.speakerName = result;
            item.words = words;
            sessionItems.add(item);
            save(item);
            adapter.notifyItemChanged(adapter.mDatas.indexOf(item));
            scrollToBottom();
            FloatMessageManager.sendTextToFloat(this, result, "", item.colorId);
        });
    }

    @Override
    public void speechTranscribeResultTranslated(List<String> results, List<Integer> indexes) {
        runOnUiThread(() -> {
            for (int i = 0; i < results.size(); i++) {
                int index = indexes.get(i);
                // results and indexes are read as parallel lists. An index outside this session's
                // finished sentences is skipped; for example, a translation for sentence 3 is
                // dropped when only 2 sentences have finished.
                if (index < 0 || index >= sessionItems.size()) continue;
                ChatItem item = sessionItems.get(index);
                item.speakContent = results.get(i);
                save(item);
                adapter.notifyItemChanged(adapter.mDatas.indexOf(item));
                FloatMessageManager.sendTextToFloat(this, item.speakerName, item.speakContent, item.colorId);
            }
            scrollToBottom();
        });
    }

    @Override
    public void speechTranscribeEnd(String voiceURL) {
        runOnUiThread(() -> {
            // A non-empty voice URL is stored on the header and on each row in sessionItems, and
            // each of these is saved again.
            if (!voiceURL.isEmpty()) {
                if (sessionHeader != null) {
                    sessionHeader.audioFilePath = voiceURL;
                    save(sessionHeader);
                }
                for (ChatItem item : sessionItems) {
                    item.audioFilePath = voiceURL;
                    save(item);
                }
                adapter.notifyDataSetChanged();
            }
            if (recordingColorId != 0) {
                endRecording();
            }
        });
    }

    @Override
    public void speechTranscribeError(String errorText) {
        // An error only ends the session in the UI; rows already saved stay in the list and the
        // database.
        runOnUiThread(() -> {
            if (recordingColorId != 0) {
                endRecording();
            }
        });
    }
}
