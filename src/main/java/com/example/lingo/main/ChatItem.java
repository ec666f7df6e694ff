package com.example.lingo.main;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.List;

/**
 * One row of the chat list: a section header (type 1, speakTime is its title) or a sentence with
 * its original text (speakerName), translation (speakContent) and word timings.
 */
@Entity
@TypeConverters(ChatItemWordTypeConverter.class)
public class ChatItem {
    /**
     * Null until Room inserts the row. MainActivity.save uses null to choose insert over update.
     */
    @PrimaryKey(autoGenerate = true)
    public Integer id;
    /**
     * Stored through ChatItemWordTypeConverter, because Room cannot store a list column by itself.
     */
    public List<ChatItemWord> words;
    public String audioFilePath;
    /**
     * Boxed so that columns missing in older rows read as null. 1 marks a header row.
     */
    public Integer type;
    public String speakerName;
    public String speakContent;
    public String speakTime;
    public String fromCode;
    public String toCode;
    public Integer colorId;

    public List<ChatItemWord> getWords() {
        return words;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    /**
     * Rows kept from before the type column (database version 4) read as sentences.
     */
    public int getType() {
        return type == null ? 0 : type;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public String getSpeakContent() {
        return speakContent;
    }

    public String getSpeakTime() {
        return speakTime;
    }

    /**
     * Rows kept from before the colorId column (database version 5) belong to the first speaker.
     */
    public int getColorId() {
        return colorId == null ? 1 : colorId;
    }
}
