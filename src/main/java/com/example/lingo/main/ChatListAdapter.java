/*
 * Binds a chat list of message rows and section header rows, and drives two kinds of playback from
 * each message row. Tapping the name icon plays that row's slice of a recorded audio file through
 * one shared MediaPlayer, and highlights each word of the name on main-thread timers. Tapping the
 * content icon reads the content aloud through the Speech text-to-speech singleton. The fields
 * speakingString, lastPlayingHolder and the two speaking icons are shared by both paths, so
 * starting one playback stops or cleans up the other. Tapping a row or header opens DetailActivity
 * with the whole section's texts and start times.
 */
package com.example.lingo.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.lingo.R;
import com.example.lingo.main.detail.DetailActivity;
import com.example.lingo.main.stickyheaders.AdapterDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import net.gotev.speech.Speech;
import net.gotev.speech.TextToSpeechCallback;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterDataProvider {

    /**
     * Backing list, headers included, indexed directly by adapter position;
     * RecycleViewTouchListener prepends older items to it on the main thread.
     */
    public List<ChatItem> mDatas;
    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * View types: TYPE_HEADER is chosen for items whose getType() is 1, and TYPE_ITEM for
     * everything else.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_HEADER = 2;
    /**
     * Text of whatever is playing: a speaker name for recorded audio, a content string for
     * text-to-speech, or empty when stopped. Click handlers and timed tasks compare against it to
     * tell whether their own row is still the one playing.
     */
    private String speakingString = "";
    /**
     * Row last started by a name-icon click; clearPlayingHighlight resets its name text.
     */
    private MyViewHolder lastPlayingHolder;

    /**
     * Icons last animated by a name or content click, set back to static images by stopLastGif
     * before any new playback.
     */
    private ImageView speakingNameView;
    private ImageView speakingContentView;
    /**
     * One player is reused for every row, so starting a new slice replaces the previous one; it is
     * released in onDestroy.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Time sent to the detail screen for messages that have no word timings.
     */
    private static final int MAX_TIME = 999999;
    /**
     * Every highlight and stop runnable posted to highlightHandler, kept so that
     * clearPlayingHighlight can cancel them.
     */
    private final List<Runnable> highlightTasks = new ArrayList<>();
    private Handler highlightHandler = new Handler(Looper.getMainLooper());

    public ChatListAdapter(Context context, List<ChatItem> datas) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(context);
        // Sets up the text-to-speech singleton that the content-icon handler, onStop and onDestroy
        // reach through Speech.getInstance().
        Speech.init(context, context.getPackageName());
    }

    /**
     * Resets the speaking icons and stops text-to-speech, ignoring any exception from the speech
     * engine; the MediaPlayer is not touched here.
     */
    public void onStop(){
        stopLastGif();

        try {
            Speech.getInstance().stopTextToSpeech();
        }
        catch (Exception err){}
    }

    /**
     * Releases the TTS engine, the player and the pending highlight tasks. After this, a later
     * getInstance() call in a click handler may throw.
     */
    public void onDestroy(){
        try {
            Speech.getInstance().shutdown();
        }
        catch (Exception err){}
        // Drops every pending highlight and stop task before the player they would call stop() on
        // is released.
        highlightHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown view types get no holder; getItemViewType produces only these two.
        if(viewType == TYPE_ITEM){
            View view = inflater.inflate(R.layout.rc_chat_item_layout,parent,false);
            return new MyViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.rc_chat_header,parent, false);
            return new HeaderViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MyViewHolder) {
            final ChatItem chatItem = mDatas.get(position);
            final MyViewHolder itemHolder = (MyViewHolder) holder;
            itemHolder.speakername.setText(chatItem.getSpeakerName());
            itemHolder.speakcontent.setText(chatItem.getSpeakContent());
            // Tapping anywhere in the bubble opens the detail screen for this message's section.
            View.OnClickListener jumpToDetail = v -> jumpToDetail(chatItem);
            itemHolder.layout.setOnClickListener(jumpToDetail);

            // colorId 1 puts the bubble on the left with the default name background; any other
            // value puts it on the right with the purple one.
            if (chatItem.getColorId() == 1) {
                itemHolder.layoutName.setBackgroundResource(R.drawable.shape_chat_speakname_bg);
                itemHolder.layout.setGravity(Gravity.START);
            } else {
                itemHolder.layoutName.setBackgroundResource(R.drawable.shape_chat_speakname_purple_bg);
                itemHolder.layout.setGravity(Gravity.END);
            }
            // Gravity is set both inside the bubble and on its layout params, so the bubble moves
            // within its parent as well as its content moving within it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemHolder.layout.getLayoutParams();
            layoutParams.gravity = (chatItem.getColorId() == 1) ? Gravity.LEFT : Gravity.RIGHT;
            itemHolder.layout.setLayoutParams(layoutParams);

            // The name icon is hidden for rows without an audio path or word timings, so the
            // handler below, which loops over getWords(), is reached only for rows that have both.
            itemHolder.nameGif.setVisibility(chatItem.audioFilePath == null || chatItem.getWords() == null ? View.INVISIBLE : View.VISIBLE);
            itemHolder.nameGif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any running text-to-speech is stopped first, so only one kind of playback
                    // runs at a time.
                    stopLastGif();
                    if (Speech.getInstance().isSpeaking()) {
                        Speech.getInstance().stopTextToSpeech();
                    }

                    // A second tap on the row that is playing acts as stop: the slice ends and the
                    // highlight is cleared.
                    if (mediaPlayer.isPlaying() && Objects.equals(speakingString, chatItem.getSpeakerName())) {
                        mediaPlayer.stop();

                        speakingString = "";
                        clearPlayingHighlight();
                    }
                    else {
                        // Another row is playing: cancel its pending highlights and restore its
                        // name before this row takes over.
                        if (mediaPlayer.isPlaying() && !Objects.equals(speakingString, chatItem.getSpeakerName())) {
                            clearPlayingHighlight();
                        }
                        lastPlayingHolder = itemHolder;
                        speakingNameView = itemHolder.nameGif;
                        speakingString = chatItem.getSpeakerName();
                        // The slice runs from the first word's startTime to the last word's
                        // endTime. Example: words at 1200–1500 and 1600–2000 give startTime 1200
                        // and endTime 2000. With no words, both stay -1.
                        int startTime = -1;
                        int endTime = -1;
                        for (ChatItemWord word : chatItem.getWords()) {
                            if (startTime == -1) {
                                startTime = (int)word.startTime;
                            }
                            endTime = (int)word.endTime;
                        }
                        playWavWithMediaPlayer(chatItem.getAudioFilePath());
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // Restores the plain name only if this row is still the one
                                // playing, that is, no other row has taken over speakingString.
                                if (!Objects.equals(speakingString, itemHolder.speakername.getText().toString())) return;
                                stopGif(itemHolder.nameGif, R.mipmap.title_speak_stic);
                                itemHolder.speakername.setText(chatItem.speakerName);
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                Toast.makeText(itemHolder.nameGif.getContext(),"播放出错",Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        });
                        // Length of the slice; with the example above, 2000 - 1200 = 800.
                        final int time = endTime - startTime;
                        final int finalStartTime = startTime;
                        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mediaPlayer) {
                                // 跳转完成后显示播放动画
                                startGif(itemHolder.nameGif, R.mipmap.title_speak);
                                // 按词逐个高亮，并设置定时器在范围结束时停止播放

                                final AtomicInteger index = new AtomicInteger();
                                // Each word's highlight is posted at its offset from the slice
                                // start, so words starting at 1200 and 1600 fire 0 and 400 ms
                                // after the seek completes. The lambda reads the speakingString
                                // field when it runs, not when it is posted.
                                for (ChatItemWord word : chatItem.getWords()) {
                                    Runnable highlightTask = () -> updateSpeakerName(word, speakingString, itemHolder, index, chatItem, finalStartTime);
                                    highlightTasks.add(highlightTask);
                                    highlightHandler.postDelayed(highlightTask, (long) (word.startTime - finalStartTime));
                                }

                                // Stops playback at the slice end (800 ms in the example) even if
                                // the file goes on, then restores the plain name if this row is
                                // still the one playing.
                                Runnable task = new Runnable() {
                                    @Override
                                    public void run() {
                                        mediaPlayer.stop();
                                        if (!Objects.equals(speakingString, itemHolder.speakername.getText().toString())) return;
                                        stopGif(itemHolder.nameGif, R.mipmap.title_speak_stic);
                                        itemHolder.speakername.setText(chatItem.speakerName);
                                    }
                                };
                                highlightTasks.add(task);
                                highlightHandler.postDelayed(task, time);
                            }
                        });
                        // Seeking before start makes playback begin at the first word; the
                        // seek-complete listener above then starts the animation and the timers.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                // 跳转到指定时间
                                mediaPlayer.seekTo(finalStartTime);
                                // 开始播放
                                mediaPlayer.start();
                            }
                        });
                    }
                }
            });

            itemHolder.contentGif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops any recorded slice and its highlights, so only the spoken content
                    // plays.
                    stopLastGif();
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        clearPlayingHighlight();
                    }
                    // A second tap on the content being spoken stops it.
                    if (Speech.getInstance().isSpeaking() && Objects.equals(speakingString, chatItem.getSpeakContent())) {
                        Speech.getInstance().stopTextToSpeech();
                        speakingString = "";
                    } else {
                        // The speech language comes from the item's toCode. When it matches the
                        // device's default language, the default locale is used so its country is
                        // kept: a default of en_GB with language en gives en_GB rather than a bare
                        // en. With no language, the engine keeps its previous locale.
                        String language = SpeechLanguageFromCode.from(chatItem.toCode);
                        if (language != null && !language.isEmpty()) {
                            Locale locale = new Locale(language);
                            if (Objects.equals(Locale.getDefault().getLanguage(), language)) {
                                locale = Locale.getDefault();
                            }
                            Speech.getInstance().setLocale(locale);
                        }

                        // Set before say() so a later tap can recognise this content as the one
                        // speaking.
                        speakingContentView = itemHolder.contentGif;
                        speakingString = chatItem.getSpeakContent();
                        Speech.getInstance().say(chatItem.getSpeakContent(), new TextToSpeechCallback() {
                            @Override
                            public void onStart() {
                                startGif(itemHolder.contentGif, R.mipmap.content_speak);
                            }

                            @Override
                            public void onCompleted() {
                                stopGif(itemHolder.contentGif, R.mipmap.content_speak_stic);
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(itemHolder.nameGif.getContext(),"播放出错",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

            // Copies the name text as it is currently displayed.
            itemHolder.nameCopy.setOnClickListener(view -> {
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    ClipData clipData = ClipData.newPlainText("nameStr", itemHolder.speakername.getText());
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(mContext, "原文已复制", Toast.LENGTH_SHORT).show();
                }
            });
            // Same as above for the content text.
            itemHolder.contentCopy.setOnClickListener(view -> {
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    ClipData clipData = ClipData.newPlainText("nameStr", itemHolder.speakcontent.getText());
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(mContext, "译文已复制", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Header rows show the item's speakTime and open the detail screen. For a header, the
            // backward walk stops at once, so the section after the header is sent.
            final ChatItem item = mDatas.get(position);
            SpannableString spannableString = new SpannableString(item.speakTime);
            headerViewHolder.titleTextView.setText(spannableString);
            headerViewHolder.titleTextView.setOnClickListener(v -> jumpToDetail(item));
        }
    }

    /**
     * Highlights one word inside the speaker name. The speakingString argument is the field's
     * value when the task runs; if it no longer matches the displayed name, another playback has
     * taken over and nothing happens. index carries the search position between words, so repeated
     * words map to successive occurrences: in the name "a b a", the words a, b and a are found at
     * offsets 0, 2 and 4. Each call builds a fresh SpannableString, so only the current word stays
     * highlighted.
     */
    private void updateSpeakerName(ChatItemWord word, String speakingString, MyViewHolder holder, AtomicInteger index, ChatItem chatItem, long finalStartTime) {
        if (!Objects.equals(speakingString, holder.speakername.getText().toString())) return;
        if (Objects.equals(speakingString, chatItem.getSpeakerName())) {
            SpannableString spannableString = new SpannableString(chatItem.getSpeakerName());
            int start = chatItem.speakerName.indexOf(word.text, index.get());
            int end = start + word.text.length();
            index.set(end);
            // The span is applied only for a word found at a non-negative offset with non-empty
            // text.
            if (start < end && start >= 0) {
                // Highlight colour: colorId 2 uses themeColor, and any other value uses
                // purpleColor.
                int color = mContext.getResources().getColor(chatItem.getColorId() == 2 ? R.color.themeColor : R.color.purpleColor);
                spannableString.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.speakername.setText(spannableString);
        } else {
            holder.speakername.setText(chatItem.speakerName);
        }
    }

    /**
     * Cancels the pending word highlights and drops the spans of the row that was playing, by
     * setting its text again.
     */
    private void clearPlayingHighlight() {
        for (Runnable task : highlightTasks) {
            highlightHandler.removeCallbacks(task);
        }
        String end = lastPlayingHolder.speakername.getText().toString();
        lastPlayingHolder.speakername.setText(end);
    }

    @Override
    public int getItemCount() { return this.mDatas.size(); }

    @Override
    public int getItemViewType(int position) {
        // Items whose type is 1 are section headers; null items fall through to TYPE_ITEM.
        if (mDatas.get(position) != null && mDatas.get(position).getType() == 1) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Animates the icon by loading a GIF resource through Glide; stopGif swaps it back for a
     * static image.
     */
    private void startGif(ImageView imageView, int startId) {
        Glide.with(imageView.getContext())
                .asGif()
                .load(startId)
                .into(imageView);
    }

    private void stopGif(ImageView imageView, int stopId) {
        imageView.setImageResource(stopId);
    }

    /**
     * Resets whichever name and content icons were animated last to their idle images; each is
     * null until its first click.
     */
    private void stopLastGif() {
        if (speakingNameView != null) {
            stopGif(speakingNameView, R.mipmap.title_speak_stic);
        }
        if (speakingContentView != null) {
            stopGif(speakingContentView, R.mipmap.content_speak_stic);
        }
    }

    @Override
    public List<ChatItem> getAdapterData() {
        return this.mDatas;
    }

    /**
     * reset() returns the shared player to its idle state, which setDataSource needs after any
     * earlier playback. prepare() then loads the file synchronously on the calling thread. A
     * failure such as a missing file is shown as a toast with the exception text.
     */
    protected void playWavWithMediaPlayer(String filePath) {
        try{
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
        }
        catch (Exception e){
            Toast.makeText(mContext,"播放出错"+e.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects every message in the section around tappedItem, from the previous header up to the next
     * one, and opens the detail screen. Texts and times stay in list order, and the first audio
     * path found is used.
     */
    private void jumpToDetail(ChatItem tappedItem) {
        // If the tapped item has no audio path, the scans below take it from the first item that
        // has one, going backwards from the tap and then forwards.
        String filePath = tappedItem.getAudioFilePath();
        String title = tappedItem.getSpeakTime();
        // colorId ends as that of the last message visited: the last one after the tap if there is
        // one, otherwise the first message of the section.
        Integer colorId = 1;
        // Detail playback starts at the tapped message's first word, or at 0 when it has no
        // timings.
        int startTime = 0;
        if (tappedItem.getWords() != null) {
            for(ChatItemWord word : tappedItem.getWords()) {
                startTime = (int)word.startTime;
                break;
            }
        }
        ArrayList timeList = new ArrayList<>();
        ArrayList<String> textFromList = new ArrayList<>();
        ArrayList<String> textToList = new ArrayList<>();

        int tappedIndex = mDatas.indexOf(tappedItem);
        // Walks backwards from tappedItem, including tappedItem itself, and prepends so the order is kept.
        // If tappedItem is not found, tappedIndex is -1 and the loop is skipped.
        for(int i = tappedIndex; i >= 0; --i) {
            ChatItem item = mDatas.get(i);
            if (item.getType() == 1) {
                if (title == null) {
                    title = item.getSpeakTime();
                }
                break;
            } else {
                colorId = item.colorId;
                textFromList.add(0, item.speakerName);
                textToList.add(0, item.speakContent);
                // Messages without timings get MAX_TIME; others get their first word's start time,
                // truncated to an int.
                double time = MAX_TIME;
                if (item.getWords() != null) {
                    for(ChatItemWord word : item.getWords()) {
                        time = (int)word.startTime;
                        break;
                    }
                }
                timeList.add(0, time);
                if (filePath == null || filePath.isEmpty()) {
                    filePath = item.getAudioFilePath();
                }
            }
        }

        // Forward half: messages after the tap, up to the next header, appended in order.
        for (int i = mDatas.indexOf(tappedItem) + 1; i < mDatas.size(); ++i) {
            ChatItem item = mDatas.get(i);
            if (item.getType() == 1) {
                break;
            } else {
                colorId = item.colorId;
                textFromList.add(item.speakerName);
                textToList.add(item.speakContent);
                double time = MAX_TIME;
                if (item.getWords() != null) {
                    for(ChatItemWord word : item.getWords()) {
                        time = (int)word.startTime;
                        break;
                    }
                }
                timeList.add(time);
                if (filePath == null || filePath.isEmpty()) {
                    filePath = item.getAudioFilePath();
                }
            }
        }
        Intent intent = new Intent(mContext, DetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("filePath", filePath);
        intent.putExtra("startTime", startTime);
        intent.putExtra("colorId", colorId);
        intent.putIntegerArrayListExtra("timeList", timeList);
        intent.putStringArrayListExtra("textFromList", textFromList);
        intent.putStringArrayListExtra("textToList", textToList);
        mContext.startActivity(intent);
    }

    /**
     * Holds the views of one message row, looked up once when the row is inflated.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        LinearLayout layoutName;
        LinearLayout layoutContent;
        TextView speakername;
        TextView speakcontent;
        ImageView nameGif;
        ImageView contentGif;
        ImageView nameCopy;
        ImageView contentCopy;
        public MyViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.rc_content);
            layoutName = itemView.findViewById(R.id.rc_content_name);
            layoutContent = itemView.findViewById(R.id.rc_content_content);
            speakername = itemView.findViewById(R.id.rc_tv_speakername);
            speakcontent = itemView.findViewById(R.id.rc_tv_speakcontent);
            nameGif = itemView.findViewById(R.id.rc_gif_name);
            contentGif = itemView.findViewById(R.id.rc_gif_content);
            nameCopy = itemView.findViewById(R.id.rc_copy_title);
            contentCopy = itemView.findViewById(R.id.rc_copy_content);
        }
    }

    /**
     * Holds the time label of a section header row.
     */
    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        HeaderViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.rc_header_time);
        }
    }
}
