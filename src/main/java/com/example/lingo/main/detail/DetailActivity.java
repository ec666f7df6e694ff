/*
 * Shows one recording's transcript as original/translation segments and keeps the segment being
 * spoken highlighted while its audio plays. onCreate turns the intent extras into three parallel
 * lists of styled segments (original only, translation only, both), shows the combined list, and
 * wires the audio controls. Audio position flows from the polling runnable, the seek bar and the
 * skip buttons into updateCurrentLineColor, which finds the current segment by comparing the
 * position to timeList, recolours the visible text in place and scrolls it into view. That method
 * depends on currentTextType matching the list last passed to textViewSetText and on
 * lastPlayedIndex being reset whenever the text is swapped.
 */
package com.example.lingo.main.detail;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.lingo.BaseActivity;
import com.example.lingo.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Segment i of every result list belongs to entry i of timeList, so the three lists and timeList
 * must stay in step.
 */
public class DetailActivity extends BaseActivity {
    protected static final String TAG = DetailActivity.class.getSimpleName();
//    显示的文本内容
    private ArrayList<SpannableString> oriResult = new ArrayList<>();
    /**
     * Parallel to oriResult: entry i holds the translation of segment i, and allResult entry i
     * holds both.
     */
    private ArrayList<SpannableString> trsResult = new ArrayList<>();
    private ArrayList<SpannableString> allResult = new ArrayList<>();
    /**
     * 1 picks the theme colour for the highlight background; any other value picks purple.
     */
    private int colorId = 1;
//    类型: 0 ：全部 1 ：仅原文 2 ：仅译文
    private int currentTextType = 0;
    /**
     * Index of the segment last highlighted; -1 means none, and resetting it to -1 forces the next
     * position update to repaint even if the segment has not changed.
     */
    private int lastPlayedIndex = -1;
    /**
     * True while a finger is down on the transcript; highlighting and auto-scroll are skipped then
     * so they do not fight the user's scroll.
     */
    private boolean isUserScrolling = false;

    private TextView changeResultBtn, textView;

    /**
     * These span objects are shared by every segment and re-set on each repaint, so changing one
     * changes the look of all segments of that kind.
     */
    AbsoluteSizeSpan sizeSpanOri = new AbsoluteSizeSpan(15,true);
    AbsoluteSizeSpan sizeSpanTrs = new AbsoluteSizeSpan(15,true);
    StyleSpan styleSpanOri = new StyleSpan(Typeface.NORMAL);
    StyleSpan styleSpanTrs = new StyleSpan(Typeface.NORMAL);
    /**
     * Built in onCreate because its colour depends on colorId and on resources.
     */
    BackgroundColorSpan backgroundColorSpanSelected;
    ForegroundColorSpan foregroundColorSpanNormalOri;
    ForegroundColorSpan foregroundColorSpanNormalTrs;
    /**
     * Only the highlight spans are ever removed; the normal spans stay attached and are just moved
     * back over the text.
     */
    ForegroundColorSpan foregroundColorSpanSelected = new ForegroundColorSpan(Color.WHITE);

//    音频播放
    private ImageButton playBtn;
    private SeekBar seekBar;
    private TextView tvCurrentTime, tvTotalTime;
    /**
     * Created once per activity, prepared only when filePath is set, and released and nulled in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Bound to the main looper, which runs the seek-bar polling and every UI update it triggers.
     */
    private Handler handler = new Handler();
    private String filePath;
    /**
     * Position in milliseconds to seek to and highlight when the screen opens.
     */
    private int startTime;
    /**
     * Start times in milliseconds, one per segment and in ascending order, since the lookup loop
     * stops at the first time that is still ahead; null turns highlighting off.
     */
    private ArrayList<Double> timeList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        //   接收传递的数据
        Intent intent = getIntent();
        colorId = intent.getIntExtra("colorId", 1);
        backgroundColorSpanSelected = new BackgroundColorSpan(getResources().getColor(colorId == 1 ? R.color.themeColor : R.color.purpleColor));
        foregroundColorSpanNormalOri = new ForegroundColorSpan(getResources().getColor(R.color.textBlack));
        foregroundColorSpanNormalTrs = new ForegroundColorSpan(getResources().getColor(R.color.textBlack));

        String title = intent.getStringExtra("title");
        filePath = intent.getStringExtra("filePath");
        startTime = intent.getIntExtra("startTime",0);
        timeList = (ArrayList<Double>) intent.getSerializableExtra("timeList");

        ArrayList<String> oriList = intent.getStringArrayListExtra("textFromList");
        if (oriList == null) {
            oriList = new ArrayList<>();
        }
        ArrayList<String> trsList = intent.getStringArrayListExtra("textToList");
        if (trsList == null) {
            trsList = new ArrayList<>();
        }

//        返回
        ImageButton backBtn = findViewById(R.id.toolbar_detail_back);
        backBtn.setOnClickListener(v -> finish());

        TextView titleTv = findViewById(R.id.toolbar_detail_title);
        titleTv.setText(title);


        // 循环处理每一个文本部分，并将其拼接到最终的结果中
        for (int i = 0; i < oriList.size(); i++) {
            // Each original starts with a newline so segments appended one after another begin on
            // a fresh line.
            String oriString = "\n" + oriList.get(i);

            // For original "Hi" the chunk is "\nHi" (3 chars) and the stored entry "\nHi\n" (4
            // chars).
            SpannableString spannableOri = new SpannableString(oriString);
            spannableOri.setSpan(sizeSpanOri,0,oriString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableOri.setSpan(styleSpanOri,0,oriString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableOri.setSpan(foregroundColorSpanNormalOri,0,oriString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The builder adds a trailing newline to the original-only entry, making it one char
            // longer than the original part inside the combined entry.
            SpannableStringBuilder spanStrBuilder = new SpannableStringBuilder();
            spanStrBuilder.append(spannableOri);
            spanStrBuilder.append("\n");

            // Wrapped in a new SpannableString so the stored entry is fixed and does not share the
            // builder.
            oriResult.add(new SpannableString(spanStrBuilder));

            // trsList is read by the same index, so it must have at least as many entries as
            // oriList; for translation "Hola" the chunk is "\nHola\n" (6 chars).
            String transString = "\n" + trsList.get(i) + "\n";
            SpannableString spannableTrs = new SpannableString(transString);
            spannableTrs.setSpan(sizeSpanTrs,0, transString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableTrs.setSpan(styleSpanTrs,0, transString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableTrs.setSpan(foregroundColorSpanNormalTrs,0, transString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            trsResult.add(spannableTrs);

            // Combined entry is original chunk plus translation chunk: "\nHi" + "\nHola\n" gives 9
            // chars, which equals the original-only length plus translation length minus 1 (4 + 6
            // - 1).
            SpannableStringBuilder spanStrBuilderAll = new SpannableStringBuilder();
            spanStrBuilderAll.append(spannableOri);
            spanStrBuilderAll.append(spannableTrs);
            allResult.add(new SpannableString(spanStrBuilderAll));
        }

//        textView init
        textView = findViewById(R.id.detail_tv);
        // Combined text is the default view, matching the initial currentTextType of 0.
        textViewSetText(allResult);
        Runnable updateTextView = () -> updateCurrentLineColor(startTime);
        // Delayed so the text view has time to build its layout; scrollToHighlightedText does
        // nothing while getLayout() is null.
        new Handler().postDelayed(updateTextView, 300);

        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down, up and cancel change the flag; move events keep it as it is.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touch event started
                        isUserScrolling = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Touch event ended
                        isUserScrolling = false;
                        break;
                }
                // Returning false leaves scrolling and selection to the TextView itself.
                return false; // Return false to allow the TextView to handle the touch event
            }

        });

//        button change text
        changeResultBtn = findViewById(R.id.detail_btn_type);
        changeResultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label is the state: each click moves originals to translations to
                // both and back to originals, setting the matching text and currentTextType
                // together.
                if (changeResultBtn.getText().toString().equals(getBaseContext().getString(R.string.detail_btn_ori))) {
                    changeResultBtn.setText(R.string.detail_btn_trs);
                    textViewSetText(trsResult);
                    currentTextType = 2;
                }
                else if (changeResultBtn.getText().toString().equals(getBaseContext().getString(R.string.detail_btn_trs))) {
                    changeResultBtn.setText(R.string.detail_btn_all);
                    textViewSetText(allResult);
                    currentTextType = 0;
                }
                else {
                    changeResultBtn.setText(R.string.detail_btn_ori);
                    textViewSetText(oriResult);
                    currentTextType = 1;
                }
                // The new text carries no highlight, so the remembered index is cleared to force a
                // repaint.
                lastPlayedIndex = -1;
                // Without an audio file the player was never prepared, so its position is not
                // read.
                if (filePath != null) {
                    // Posted a moment later instead of run inline so the newly set text can be
                    // laid out first.
                    Runnable updateSeekBar = () -> updateCurrentLineColor(mediaPlayer.getCurrentPosition());
                    new Handler().postDelayed(updateSeekBar, 5);
                }
            }
        });

//        share
        ImageButton shareBtn = findViewById(R.id.detail_btn_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });

//        音频播放
        mediaPlayer = new MediaPlayer();
        // Fetches the transcript view again under another name so its margins can be changed when
        // there is no audio.
        RelativeLayout detailBottom = findViewById(R.id.detail_bottom);
        TextView detailTV = findViewById(R.id.detail_tv);
        // prepare() runs synchronously here; on failure the error is logged and shown, and the
        // controls stay visible.
        if (filePath != null) {
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(DetailActivity.this, "播放出错" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // With no audio the bottom controls are hidden and the transcript gets a 25 dp bottom
            // margin, turned into pixels with the screen density (for example 25 * 2.0 = 50 px).
            detailBottom.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailTV.getLayoutParams();
            float density = getResources().getDisplayMetrics().density;
            params.bottomMargin = (int) (25 * density);
            detailTV.setLayoutParams(params);
        }
        seekBar = findViewById(R.id.detail_seekBar);
        tvCurrentTime = findViewById(R.id.detail_tvCurrentTime);
        tvTotalTime = findViewById(R.id.detail_tvTotalTime);

        // Sets the seek bar range to the duration in milliseconds, so progress and player position
        // use the same unit.
        mediaPlayer.setOnPreparedListener(mediaPlayer1 -> {
            tvTotalTime.setText(formatTime(mediaPlayer.getDuration()));
            seekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.seekTo(startTime);
            seekBar.setProgress(startTime);
            tvCurrentTime.setText(formatTime(startTime));
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning false makes MediaPlayer also call the completion listener below.
                Toast.makeText(DetailActivity.this, "播放出错", Toast.LENGTH_SHORT).show();
                playBtn.setImageResource(R.drawable.ic_record_pause);
                return false;
            }
        });

        // Polling stops on its own because the runnable checks isPlaying(); only the icon needs
        // resetting.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playBtn.setImageResource(R.drawable.ic_record_pause);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the polling runnable's own setProgress calls arrive with
                // fromUser false and would otherwise loop back into seekTo.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    tvCurrentTime.setText(formatTime(progress));
                    updateCurrentLineColor(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling pauses during a drag so it cannot pull the thumb back to the old
                // position.
                handler.removeCallbacks(updateSeekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts polling; if the player is paused the runnable returns at once without
                // rescheduling.
                handler.post(updateSeekBar);
            }
        });

        playBtn = findViewById(R.id.detail_play_btn);
        // The play button toggles on the player's own isPlaying() rather than on a separate flag.
        playBtn.setOnClickListener(v -> {
            if (mediaPlayer.isPlaying()) {
                pauseAudio();
            } else {
                playAudio();
            }
        });

//        进退
        ImageButton rewindBtn = findViewById(R.id.detail_add5_btn);
        rewindBtn.setOnClickListener(v -> {
            // Moves back 5 s, clamped at 0: from 3000 ms it goes to max(-2000, 0) = 0.
            int newPosition = Math.max(mediaPlayer.getCurrentPosition() - 5000, 0);
            mediaPlayer.seekTo(newPosition);
            seekBar.setProgress(newPosition);
            tvCurrentTime.setText(formatTime(newPosition));
        });
        // Moves forward 5 s, clamped to the duration: with 60000 ms total, 58000 goes to
        // min(63000, 60000) = 60000.
        ImageButton forwardBtn = findViewById(R.id.detail_minus5_btn);
        forwardBtn.setOnClickListener(v -> {
            int newPosition = Math.min(mediaPlayer.getCurrentPosition() + 5000, mediaPlayer.getDuration());
            mediaPlayer.seekTo(newPosition);
            seekBar.setProgress(newPosition);
            tvCurrentTime.setText(formatTime(newPosition));
        });
    }

    /**
     * Starting polling here is what keeps the seek bar, time label and highlight moving during
     * playback.
     */
    private void playAudio() {
        mediaPlayer.start();
        playBtn.setImageResource(R.drawable.ic_record_record);
        handler.post(updateSeekBar);
    }

    /**
     * Removing the pending callback stops the 400 ms polling chain.
     */
    private void pauseAudio() {
        mediaPlayer.pause();
        playBtn.setImageResource(R.drawable.ic_record_pause);
        handler.removeCallbacks(updateSeekBar);
    }

    /**
     * Runs every 400 ms while the player is playing; once it is paused, finished or released, the
     * check fails and the chain ends by itself.
     */
    private Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "updateSeekBar");
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                tvCurrentTime.setText(formatTime(currentPosition));
                // The next tick is scheduled before the highlight work, so the 400 ms rhythm holds
                // even if the repaint is slow.
                handler.postDelayed(this, 400);

                updateCurrentLineColor(currentPosition);
            }
        }
    };

    /**
     * Finds the last segment whose start time is at or before currentPosition and sums the lengths
     * of the earlier entries in the shown list to get its char offset. For example, with timeList
     * [0, 3000, 7000] and position 5000, index is 1 and start is the length of entry 0. It then
     * restores normal styling, puts the highlight spans on that segment and scrolls to it, but
     * only when the index differs from lastPlayedIndex.
     */
    private void updateCurrentLineColor(int currentPosition) {
        // Skipped while touched; lastPlayedIndex is left unchanged, so the next update after
        // release still repaints if needed.
        if (isUserScrolling) {
            return;
        }
        if (timeList == null) {
            return;
        }

        // Logs whether this runs on the main thread, because every caller here is expected to be
        // on it while it edits the view's text.
        Log.d(TAG, "updateCurrentLineColor Is main thread: " + (Looper.myLooper() == Looper.getMainLooper()));
            // Stays -1 when the position is before the first start time; nothing is highlighted
            // then and start stays 0.
            int index = -1; // No line reached yet
            int start = 0;
            int end = 0;
            if (currentTextType == 0) { // is All text
                // Offsets are summed from allResult because the combined text is simply its
                // entries joined in order.
                for (int i = 0; i < timeList.size(); i++) {
                    double timeStamp = timeList.get(i);
                    if (currentPosition >= timeStamp) {
                        if (i >= 1) {
                            start += allResult.get(i - 1).length();
                        }
                        index = i;
                    } else {
                        break;
                    }
                }

                if (index != lastPlayedIndex) {
                    lastPlayedIndex = index;

                    Log.d(TAG, "updateSeekBar spannableString");
                    // TextView holds a spannable copy because of BufferType.SPANNABLE, so spans
                    // set here change the displayed text directly.
                    SpannableString spannableString = (SpannableString) textView.getText();
//                    重置 textview 高亮部分
                    int segmentStart = 0;
                    // Inside combined entry i, the original takes the first oriResult length - 1
                    // chars and the translation runs from there to the end of the entry: with
                    // "Hi"/"Hola", the original is [0, 3) and the translation [3, 9).
                    for (int i = 0; i < allResult.size(); i++) {
                        spannableString.setSpan(sizeSpanOri, segmentStart, segmentStart + oriResult.get(i).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(styleSpanOri, segmentStart, segmentStart + oriResult.get(i).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(foregroundColorSpanNormalOri, segmentStart, segmentStart + oriResult.get(i).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.removeSpan(backgroundColorSpanSelected);
                        spannableString.removeSpan(foregroundColorSpanSelected);

                        spannableString.setSpan(sizeSpanTrs, segmentStart + oriResult.get(i).length() - 1, segmentStart + oriResult.get(i).length() + trsResult.get(i).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(styleSpanTrs, segmentStart + oriResult.get(i).length() - 1, segmentStart + oriResult.get(i).length() + trsResult.get(i).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(foregroundColorSpanNormalTrs, segmentStart + oriResult.get(i).length() - 1, segmentStart + oriResult.get(i).length() + trsResult.get(i).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        segmentStart += allResult.get(i).length();
                    }

                    // The highlight uses the original-only length, so it covers the original plus
                    // the newline that begins the translation: [0, 4) for "\nHi" + "\nHola\n".
                    if (index >= 0) {
                        end = start + oriResult.get(index).length();
                        spannableString.setSpan(backgroundColorSpanSelected, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(foregroundColorSpanSelected, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // 更新 TextView 内容
                    textView.invalidate();

                    // 滚动 TextView 到高亮部分
                    scrollToHighlightedText(start, end);
                }

            } else { // not all text
                for (int i = 0; i < timeList.size(); i++) {
                    double timeStamp = timeList.get(i);
                    if (currentPosition >= timeStamp) {
                        if (i >= 1) {
                            start += (currentTextType == 1 ? oriResult : trsResult).get(i - 1).length();
                        }
                        index = i;
                    } else {
                        break;
                    }
                }

                if (index != lastPlayedIndex) {
                    lastPlayedIndex = index;

                    Log.d(TAG, "updateSeekBar spannableString");
                    // In single-language views all segments share one style, so the normal spans
                    // are put back over the whole text at once.
                    SpannableString spannableString = (SpannableString) textView.getText();

//                    重置 textview 高亮部分
                    if (currentTextType == 1) {
                        spannableString.setSpan(sizeSpanOri, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(styleSpanOri, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(foregroundColorSpanNormalOri, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else {
                        spannableString.setSpan(sizeSpanTrs, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(styleSpanTrs, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(foregroundColorSpanNormalTrs, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    spannableString.removeSpan(backgroundColorSpanSelected);
                    spannableString.removeSpan(foregroundColorSpanSelected);

                    // Here the highlight covers exactly the shown entry, because the text is made
                    // only of entries of that list.
                    if (index >= 0) {
                        end = start + (currentTextType == 1 ? oriResult : trsResult).get(index).length();
                        spannableString.setSpan(backgroundColorSpanSelected, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(foregroundColorSpanSelected, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // 更新 TextView 内容
                    textView.invalidate();

                    // 滚动 TextView 到高亮部分
                    scrollToHighlightedText(start, end);
                }
            }
    }


    /**
     * Scrolls only when needed: up to the top line of the highlight if it starts above the view,
     * or down just enough to show its bottom line. With scrollY 0, height 800 and a highlight
     * ending at y 1000, it scrolls to 200.
     */
    private void scrollToHighlightedText(int start, int end) {
        // The layout is null until the view has been measured and laid out, so early calls do
        // nothing.
        Layout layout = textView.getLayout();
        if (layout == null) {
            return;
        }
        Log.d(TAG, "scrollToHighlightedText");
        int startLine = layout.getLineForOffset(start);
        int endLine = layout.getLineForOffset(end);
        int startY = layout.getLineTop(startLine);
        int endY = layout.getLineBottom(endLine);

        int scrollY = textView.getScrollY();
        int visibleHeight = textView.getHeight();
        // If the highlight is taller than the view, the top is preferred, because this branch is
        // tested first.
        if (startY < scrollY) {
            textView.scrollTo(0, startY);
        } else if (endY > scrollY + visibleHeight) {
            textView.scrollTo(0, endY - visibleHeight);
        }
    }

    /**
     * Formats milliseconds as minutes:seconds, with minutes not wrapping at an hour: 125000 ms
     * gives "02:05", and 3725000 ms gives "62:05".
     */
    private String formatTime(int milliseconds) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60);
    }

    /**
     * Releasing the player and nulling the field makes any pending tick of the runnable exit
     * safely, and removing the callback stops the polling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(updateSeekBar);
    }

    /**
     * Builds the share/copy menu each time it is shown, so the copy item's label reflects the
     * current selectable state.
     */
    private void showPopupWindow(View anchorView) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.detail_share_dialog, null);
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // open.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Make background transparent
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown positions from the anchor's bottom-left, so shifting left by the popup's
        // own width plus 20 px places it left of the share button.
        int offsetX = -popupView.getMeasuredWidth() - 20;
        int offsetY = 20;
        popupWindow.showAsDropDown(anchorView, offsetX, offsetY);

        // Set click listeners for menu items
        View shareItem = popupView.findViewById(R.id.menu_share);
        // Needs an existing audio file; otherwise it shows a message and leaves the popup open.
        shareItem.setOnClickListener(view -> {
            // Handle share action
            if (filePath == null) {
                Toast.makeText(DetailActivity.this, "音频文件不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            // The file must lie inside a path declared for the FileProvider, or getUriForFile
            // throws.
            File audioFile = new File(filePath);
            if (!audioFile.exists()) {
                Toast.makeText(DetailActivity.this, "音频文件不存在", Toast.LENGTH_SHORT).show();
                return;
            }

            // The authority must match the provider authority declared for this app, here the
            // package name plus ".fileprovider".
            Uri audioFileUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", audioFile);

            // Shares a content URI with a read grant instead of a file path, so the receiving app
            // can open the audio without direct file access.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, audioFileUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Setting the URI as ClipData too lets the read-permission flag apply to it when the
            // chooser starts the target.
            ClipData clipData = ClipData.newUri(getContentResolver(), "Audio File", audioFileUri);
            shareIntent.setClipData(clipData);

            // Any failure to launch the chooser is shown to the user instead of crashing the
            // screen.
            try {
                startActivity(Intent.createChooser(shareIntent, "分享音频"));
            } catch (Exception e) {
                Toast.makeText(DetailActivity.this, "无法分享音频", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            popupWindow.dismiss();
        });

        // Set click listeners for menu items
        TextView copyItem = popupView.findViewById(R.id.menu_copy);

        // The label shows what a tap will do: turn copying off if the text is already selectable,
        // turn it on otherwise.
        if (textView.isTextSelectable()) {
            copyItem.setText(getResources().getText(R.string.detail_close_copy));
        }
        else {
            copyItem.setText(getResources().getText(R.string.detail_share_copy));
        }

        // Switches text selection on or off for the transcript.
        copyItem.setOnClickListener(view -> {
            // Handle copy action
            if (textView.isTextSelectable()) {
                // Turning selection off also drops the movement method, so scrolling is restored
                // explicitly; without this the transcript could no longer be scrolled by touch.
                textView.setTextIsSelectable(false);
                textView.setMovementMethod(new ScrollingMovementMethod());
                textView.clearFocus();

                Spannable text = (Spannable) textView.getText();
                if (text instanceof Spannable) {
                    Selection.removeSelection(text);
                }

                // A long-click listener that consumes the event stops a long press from starting a
                // selection.
                textView.setOnLongClickListener(v -> true);
                Toast.makeText(DetailActivity.this, "复制功能已关闭", Toast.LENGTH_SHORT).show();
            } else {
                // Clearing the listener lets long presses reach the selection handling again.
                textView.setTextIsSelectable(true);
                textView.setOnLongClickListener(null);
                Toast.makeText(DetailActivity.this, "长按文字可以复制", Toast.LENGTH_SHORT).show();
            }
            popupWindow.dismiss();
        });
    }

    /**
     * Joins the chosen list's entries in order, so char offsets in the view equal sums of entry
     * lengths, which the highlight code relies on.
     */
    private void textViewSetText(ArrayList<SpannableString> resultList) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        for (SpannableString segment : resultList) {
            spanStr.append(segment);
        }
        // BufferType.SPANNABLE makes the view keep editable spans, which updateCurrentLineColor
        // needs for its cast to SpannableString.
        textView.setText(spanStr, TextView.BufferType.SPANNABLE);
    }
}
