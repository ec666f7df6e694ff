/*
 * Builds the chat database file by hand as schema version 4, with the older ChatItem columns and
 * one row, and then opens it through ChatItemDatabase so that the file has to be upgraded. It then
 * inserts a row that uses the newer fields and checks that both rows read back: the old row keeps
 * its text and its new fields are empty.
 */
package com.example.lingo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.example.lingo.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatItemDatabaseTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetDatabase();
    }

    @Test
    public void version4DatabaseMigratesToCurrentSchemaKeepingRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is the database name ChatItemDatabase opens, so getInstance finds this version-4
        // file instead of creating a new one.
        File file = context.getDatabasePath("chat_item_db");
        // openOrCreateDatabase on a File does not create missing parent directories.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE ChatItem (id INTEGER PRIMARY KEY AUTOINCREMENT, speakerName TEXT, speakContent TEXT, speakTime TEXT, fromCode TEXT, toCode TEXT)");
        old.execSQL("INSERT INTO ChatItem (speakerName, speakContent, speakTime, fromCode, toCode) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"你好", "Hello", "2024-01-01 10:00:00", "zh", "en"});
        // This sets the file's user version, which decides the upgrade path when the database is
        // next opened.
        old.setVersion(4);
        old.close();

        // DAO work runs through TestSupport.onDbThread, and the lambda's result comes back to the
        // test.
        List<ChatItem> rows = TestSupport.onDbThread(() -> {
            ChatItemDao dao = ChatItemDatabase.getInstance(context).chatItemDao();
            ChatItem item = new ChatItem();
            item.type = 0;
            item.colorId = 2;
            item.audioFilePath = "/a.wav";
            item.words = new ArrayList<>();
            ChatItemWord word = new ChatItemWord();
            word.text = "Bonjour";
            word.startTime = 100;
            word.endTime = 600;
            item.words.add(word);
            item.speakerName = "Bonjour";
            dao.insert(item);
            // fetchRecentData(0) sees both the migrated row and the new one.
            assertEquals(2, ChatItemDatabase.getInstance(context).fetchRecentData(0).size());
            return dao.queryLatestItemWithLength(10);
        });

        // Rows come back newest first: the row just inserted is at 0 and the migrated row is at 1.
        assertEquals(2, rows.size());
        ChatItem migrated = rows.get(1);
        assertEquals("你好", migrated.speakerName);
        assertEquals("Hello", migrated.speakContent);
        // Columns that did not exist in version 4 come back null for the old row.
        assertNull(migrated.type);
        assertNull(migrated.colorId);
        ChatItem added = rows.get(0);
        assertEquals(Integer.valueOf(2), added.colorId);
        assertEquals("/a.wav", added.audioFilePath);
        // The word list survives the round trip, and a delta of 0 requires exactly 600.
        assertEquals(600.0, added.words.get(0).endTime, 0);
    }
}
