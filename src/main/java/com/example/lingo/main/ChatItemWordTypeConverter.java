/*
 * Converts a word list to and from JSON text with Gson, so the whole list fits in one TEXT column.
 */
package com.example.lingo.main;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ChatItemWordTypeConverter{
    @TypeConverter
    public String wordListToString(List<ChatItemWord> words) {
        return new Gson().toJson(words);
    }

    @TypeConverter
    public List<ChatItemWord> stringToWordList(String json) {
        // The TypeToken keeps the element type List<ChatItemWord>, which a plain class literal
        // would lose.
        Type type = new TypeToken<List<ChatItemWord>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }
}
