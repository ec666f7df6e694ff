/*
 * Robolectric tests for the language picker and the recently used list held by the LanguageToMgr
 * enum. The first test starts MainActivity, opens LanguageActivity from each toolbar button,
 * checks how the list is laid out, picks a language and swaps the pair with both arrows. The
 * second feeds names to normalLanguageUsed and checks the list and its saved JSON, and the third
 * checks PinyinComparator on group markers. The enum keeps its list across tests, so setUp empties
 * it and tearDown resets the database after each test.
 */
package com.example.lingo.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lingo.R;
import com.example.lingo.TestSupport;
import com.example.lingo.main.MainActivity;
import com.example.lingo.utils.StorageHelper;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    /**
     * This is the enum's own list, not a copy, so clearing or reading it here touches the same
     * entries the picker and MainActivity use.
     */
    private final List<Language> normals = LanguageToMgr.INSTANCE.normalLanguages;

    @Before
    public void setUp() {
        // The enum outlives a test; start each with an empty recently used list.
        normals.clear();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetDatabase();
    }

    @Test
    public void pickerOpensFromMainListsCommonFirstAndPickAndArrowsChangeThePair() {
        // Leaves one recent entry before MainActivity starts, so the picker count below is 1 plus
        // every language, and picking French later grows the list to 2.
        LanguageToMgr.INSTANCE.normalLanguageUsed("Japanese👍🏻");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Button fromBtn = main.get().findViewById(R.id.toolbar_from_language);
        Button toBtn = main.get().findViewById(R.id.toolbar_to_language);
        assertEquals("中文普通话👍🏻", fromBtn.getText().toString());
        assertEquals("英文👍🏻", toBtn.getText().toString());

        // The to button starts the picker with isFrom false; openPicker checks that and builds the
        // picker from the same intent.
        toBtn.performClick();
        LanguageActivity picker = openPicker(main, false);
        ListView toList = picker.findViewById(R.id.language_to);
        assertEquals(View.GONE, picker.findViewById(R.id.language_from).getVisibility());
        assertEquals(View.VISIBLE, toList.getVisibility());

        ListAdapter adapter = toList.getAdapter();
        // There is one row per recent language (here the one used above), followed by one row per
        // entry of allLanguages.
        assertEquals(1 + LanguageToMgr.INSTANCE.allLanguages.length, adapter.getCount());
        assertSame(normals.get(0), adapter.getItem(0));
        String previous = null;
        int french = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            Language language = (Language) adapter.getItem(i);
            String letters = language.getSortLetters();
            // Order is checked only from rows 1 and 2 onward, because row 0 carries the recent
            // group's marker, which need not sort before the letters.
            if (i > 1) assertTrue(previous.compareTo(letters) <= 0);
            TextView catalog = adapter.getView(i, null, toList).findViewById(R.id.catalog);
            // A letter heading shows only on the first row of its group: for rows with letters A,
            // A, B the headings are visible, gone, visible.
            assertEquals(letters.equals(previous) ? View.GONE : View.VISIBLE, catalog.getVisibility());
            assertEquals(letters, catalog.getText().toString());
            if (language.getCode().equals("fra")) french = i;
            previous = letters;
        }
        assertEquals("常用", ((Language) adapter.getItem(0)).getSortLetters());

        // Picking French finishes the picker and puts French at the front of the recent list,
        // which then holds French and Japanese.
        toList.performItemClick(null, french, french);
        assertTrue(picker.isFinishing());
        assertEquals("法语", normals.get(0).name);
        assertEquals(2, normals.size());
        // MainActivity reads the new pair back on resume, so the buttons change only after this
        // cycle.
        main.pause().resume();
        assertEquals("中文普通话👍🏻", fromBtn.getText().toString());
        assertEquals("法语", toBtn.getText().toString());
        assertEquals("法语", ((TextView) main.get().findViewById(R.id.main_bottom_textView2)).getText().toString());

        // The main arrow swaps source and target, and LanguageActivity.getFromLanguage reports the
        // swapped source statically.
        main.get().findViewById(R.id.toolbar_arrow).performClick();
        assertEquals("法语", fromBtn.getText().toString());
        assertEquals("中文普通话👍🏻", toBtn.getText().toString());
        assertEquals("fra", LanguageActivity.getFromLanguage().getCode());

        fromBtn.performClick();
        picker = openPicker(main, true);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.language_from).getVisibility());
        // The picker's own arrow also swaps the pair and updates its toolbar buttons at once.
        picker.findViewById(R.id.toolbar_language_arrow).performClick();
        assertEquals("中文普通话👍🏻", ((Button) picker.findViewById(R.id.toolbar_language_from_language)).getText().toString());
        assertEquals("法语", ((Button) picker.findViewById(R.id.toolbar_language_to_language)).getText().toString());
        assertEquals("fra", LanguageActivity.getToLanguage().getCode());
    }

    @Test
    public void recentlyUsedKeepsSixNewestWithoutDuplicates() {
        // The asserts show that a repeat (Polish) keeps its place, an unknown key adds nothing and
        // the oldest entry drops past six. Traced: after Latin the list is Latin, Thai, German,
        // Danish, French, Polish; Polish again changes nothing; Greek enters at the front and
        // pushes Polish out.
        String[] used = {"Polish", "法语", "Danish", "German", "Thai", "Latin", "Polish", "Greek", "no such"};
        for (String key : used) LanguageToMgr.INSTANCE.normalLanguageUsed(key);
        assertEquals(6, normals.size());
        assertEquals("Greek", normals.get(0).englishName);
        assertEquals("Latin", normals.get(1).englishName);
        assertEquals("French", normals.get(5).englishName);
        // The same six entries are stored as a JSON array under this storage key, newest first.
        Language[] saved = new Gson().fromJson(StorageHelper.getStorageString("key_to_normal_language2"), Language[].class);
        assertEquals(6, saved.length);
        assertEquals("Greek", saved[0].englishName);
    }

    @Test
    public void entriesWithTheSameMarkerSortAsTies() {
        // Two rows with the same group marker compare as equal in both directions, whatever their
        // names, for the recent marker and for "@".
        PinyinComparator comparator = new PinyinComparator();
        for (String marker : new String[] {"常用", "@"}) {
            Language french = new Language("法语", "French", "fra", marker);
            Language german = new Language("德语", "German", "de", marker);
            assertEquals(0, comparator.compare(french, german));
            assertEquals(0, comparator.compare(german, french));
        }
    }

    /**
     * Takes the intent MainActivity last started, checks that it targets LanguageActivity with the
     * expected isFrom extra, and launches the picker from it. The default of !isFrom makes a
     * missing extra fail the check.
     */
    private static LanguageActivity openPicker(ActivityController<MainActivity> main, boolean isFrom) {
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(isFrom, intent.getBooleanExtra("isFrom", !isFrom));
        return Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
    }
}
