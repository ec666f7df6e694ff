package com.example.lingo.main;

import android.content.Context;

import androidx.room.Database;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Version 6 must equal the version passed to RoomOpenHelper.Delegate and the last migration
 * target.
 */
@Database(entities = {ChatItem.class}, version = 6, exportSchema = true)
@SuppressWarnings("unused")
public abstract class ChatItemDatabase extends RoomDatabase {
    @Override
    public void clearAllTables() {

    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These stubs are overridden by the Impl subclass that Room instantiates. Their null
        // returns are never used there.
        return null;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        return null;
    }

    public abstract ChatItemDao chatItemDao();
    private static final String DATABASE_NAME = "chat_item_db";

    private static ChatItemDatabase myDatabase;

    // Upgrades from 4 gain the type, audioFilePath and words columns, all nullable with no
    // default.
    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate( SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE ChatItem ADD COLUMN 'type' INTEGER");
            database.execSQL("ALTER TABLE ChatItem ADD COLUMN audioFilePath TEXT");
            database.execSQL("ALTER TABLE ChatItem ADD COLUMN words TEXT");
        }
    };

    // colorId is added as a nullable INTEGER, which matches the validated schema where notNull is
    // false.
    static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE ChatItem ADD COLUMN 'colorId' INTEGER");
        }
    };

    // Lazily built process-wide singleton. synchronized stops two threads from building two
    // instances.
    public static synchronized ChatItemDatabase getInstance(Context context) {
        if (myDatabase == null) {
            // Only versions 4 to 6 have migrations. Opening any older database file fails rather
            // than upgrading.
            myDatabase = Room.databaseBuilder(context, ChatItemDatabase.class, DATABASE_NAME)
                    .addMigrations(MIGRATION_4_5)
                    .addMigrations(MIGRATION_5_6)
                    .build();
        }
        return myDatabase;
    }

    /**
     * Executes a database query to fetch recent data starting from a given offset and returns the result as a list.
     * The method iterates through the data, stopping when a certain condition is met (e.g., enough data has been collected).
     *
     * @param startOffset The offset from which to start fetching data. If null, it starts from the beginning.
     * @return A list containing the results of the query, or an empty list if no results.
     */
    public List<ChatItem> fetchRecentData(Integer startOffset) {
        // fetchRecentData reads myDatabase, so getInstance must have run first or this throws
        // NullPointerException.
        if (startOffset == null) { startOffset = 0;}
        List<ChatItem> result = new ArrayList<>();
        List<ChatItem> tempResult;
        Integer offset = startOffset;
        while (true) {
            // Offset 0 uses the plain LIMIT query. Any other offset pages from that many newest
            // rows.
            if (offset == 0) {
                tempResult = myDatabase.chatItemDao().queryLatestItemWithLength(50);
            } else  {
                tempResult = myDatabase.chatItemDao().queryLatestItemWithOffset(offset, 50);
            }
            if (tempResult.isEmpty()) {
                break;
            }
            boolean isStop = false;
            for (ChatItem item : tempResult) {
                result.add(item);
                // Stops only at a type 1 item once 50 or more are collected, so the result can
                // exceed 50.
                if (item.getType() == 1 && result.size() >= 50) {
                    isStop = true;
                    break;
                }
            }
            if (isStop) {
                break;
            } else {
                // Skip everything collected so far, counted from the starting offset
                offset = startOffset + result.size();
            }
        }
        return result;
    }
}
