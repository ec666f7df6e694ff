/*
 * Orders Language entries by sort letters: entries matching the in_common_use string come first,
 * and "@" comes last even though it sorts before letters as a character; all others compare
 * lexicographically.
 */
package com.example.lingo.language;

import com.example.lingo.GettingStartedApp;
import com.example.lingo.R;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Language> {

    @Override
    public int compare(Language o1, Language o2) {

        String inCommonUse = GettingStartedApp.getAppContext().getString(R.string.in_common_use);
        // Equal sort letters, special markers included, are a tie.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals(inCommonUse)) {
            return 1;
        } else if (o1.getSortLetters().equals(inCommonUse) || o2.getSortLetters().equals("@")) {
            return -1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
