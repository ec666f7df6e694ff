/*
 * Implements ChatItemDao on a RoomDatabase. Two statement adapters, built once in the constructor,
 * turn a ChatItem into the ten bound parameters of an INSERT OR REPLACE or an UPDATE. The two
 * query methods map each cursor row back into a new ChatItem. Every column is null-checked in both
 * directions, so a null field is stored as SQL NULL and read back as null. The words list passes
 * through the shared ChatItemWordTypeConverter as JSON text in the words column. Writes run in
 * their own transaction, and reads release their pooled statement and cursor in finally.
 */
package com.example.lingo.main;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChatItemDao_Impl implements ChatItemDao {
  /**
   * Every statement and transaction in this class runs against this database, which passes itself
   * in from its chatItemDao().
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT statement and its binder, created once per DAO and reused for each insert.
   */
  private final EntityInsertionAdapter<ChatItem> __insertionAdapterOfChatItem;

  private final EntityDeletionOrUpdateAdapter<ChatItem> __updateAdapterOfChatItem;

  /**
   * One converter is shared by both binders and both queries; it has no fields, so sharing it
   * carries no state between calls.
   */
  private final ChatItemWordTypeConverter __chatItemWordTypeConverter = new ChatItemWordTypeConverter();

  public ChatItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatItem = new EntityInsertionAdapter<ChatItem>(__db) {
      @Override
      protected String createQuery() {
        // The column order here fixes the bind positions below: id is 1, words is 2 and so on to
        // colorId at 10. A new column must be added to this list, the VALUES placeholders and bind
        // together.
        return "INSERT OR REPLACE INTO `ChatItem` (`id`,`words`,`audioFilePath`,`type`,`speakerName`,`speakContent`,`speakTime`,`fromCode`,`toCode`,`colorId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ChatItem entity) {
        // A null id binds NULL, which makes SQLite assign the next AUTOINCREMENT id. A set id
        // inserts under that id, or, through OR REPLACE, deletes the existing row with that id and
        // writes this one.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.id);
        }
        // Gson turns a null list into the text null rather than a Java null, and stringToWordList
        // reads that text back as a null list.
        final String _tmp = __chatItemWordTypeConverter.wordListToString(entity.words);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.audioFilePath == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.audioFilePath);
        }
        if (entity.type == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.type);
        }
        if (entity.speakerName == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.speakerName);
        }
        if (entity.speakContent == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.speakContent);
        }
        if (entity.speakTime == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.speakTime);
        }
        if (entity.fromCode == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.fromCode);
        }
        if (entity.toCode == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.toCode);
        }
        if (entity.colorId == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.colorId);
        }
      }
    };
    this.__updateAdapterOfChatItem = new EntityDeletionOrUpdateAdapter<ChatItem>(__db) {
      @Override
      protected String createQuery() {
        // Ten SET parameters come first, then an eleventh for the WHERE clause; setting id to the
        // same id it is matched on leaves the key unchanged.
        return "UPDATE OR ABORT `ChatItem` SET `id` = ?,`words` = ?,`audioFilePath` = ?,`type` = ?,`speakerName` = ?,`speakContent` = ?,`speakTime` = ?,`fromCode` = ?,`toCode` = ?,`colorId` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ChatItem entity) {
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.id);
        }
        final String _tmp = __chatItemWordTypeConverter.wordListToString(entity.words);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.audioFilePath == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.audioFilePath);
        }
        if (entity.type == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.type);
        }
        if (entity.speakerName == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.speakerName);
        }
        if (entity.speakContent == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.speakContent);
        }
        if (entity.speakTime == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.speakTime);
        }
        if (entity.fromCode == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.fromCode);
        }
        if (entity.toCode == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.toCode);
        }
        if (entity.colorId == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.colorId);
        }
        // The id bound again at 11 selects the row to change. A null id makes the WHERE compare id
        // = NULL, which matches no row, so nothing changes.
        if (entity.id == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.id);
        }
      }
    };
  }

  @Override
  public long insert(final ChatItem chatItem) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports; when an id was set, that same id comes back.
      final long _result = __insertionAdapterOfChatItem.insertAndReturnId(chatItem);
      // The transaction commits only if marked successful before endTransaction; if the insert
      // throws, finally ends it unmarked and the insert rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChatItem chatItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows that handle returns is not passed on to the caller.
      __updateAdapterOfChatItem.handle(chatItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChatItem> queryLatestItemWithOffset(final Integer offset, final int length) {
    // SQLite reads LIMIT a, b as offset a and row count b. For example, offset 50 with length 50
    // gives the 51st to 100th newest rows by id.
    final String _sql = "SELECT * FROM ChatItem ORDER BY id DESC LIMIT ?, ?";
    // Takes a two-argument statement from Room's pool; it is released in finally and must not be
    // used afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (offset == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, offset);
    }
    _argIndex = 2;
    // In SQLite a negative row count means no upper bound, so a length of -1 returns every row
    // past the offset.
    _statement.bindLong(_argIndex, length);
    __db.assertNotSuspendingTransaction();
    // false asks for no copy of the cursor and null gives no cancellation signal, so the cursor is
    // read directly and closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. SELECT * on a table whose
      // columns MIGRATION_4_5 appended in a different order still maps correctly, and a missing
      // column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      final int _cursorIndexOfAudioFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "audioFilePath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speakerName");
      final int _cursorIndexOfSpeakContent = CursorUtil.getColumnIndexOrThrow(_cursor, "speakContent");
      final int _cursorIndexOfSpeakTime = CursorUtil.getColumnIndexOrThrow(_cursor, "speakTime");
      final int _cursorIndexOfFromCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fromCode");
      final int _cursorIndexOfToCode = CursorUtil.getColumnIndexOrThrow(_cursor, "toCode");
      final int _cursorIndexOfColorId = CursorUtil.getColumnIndexOrThrow(_cursor, "colorId");
      // The cursor's row count sizes the list up front.
      final List<ChatItem> _result = new ArrayList<ChatItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatItem _item;
        _item = new ChatItem();
        // Each column is null-checked first, because Cursor.getInt on a NULL value is
        // implementation-defined and can never yield null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfWords)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfWords);
        }
        // A NULL column passes null to the converter and Gson returns a null list; the stored text
        // null also comes back as null.
        _item.words = __chatItemWordTypeConverter.stringToWordList(_tmp);
        if (_cursor.isNull(_cursorIndexOfAudioFilePath)) {
          _item.audioFilePath = null;
        } else {
          _item.audioFilePath = _cursor.getString(_cursorIndexOfAudioFilePath);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getInt(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
          _item.speakerName = null;
        } else {
          _item.speakerName = _cursor.getString(_cursorIndexOfSpeakerName);
        }
        if (_cursor.isNull(_cursorIndexOfSpeakContent)) {
          _item.speakContent = null;
        } else {
          _item.speakContent = _cursor.getString(_cursorIndexOfSpeakContent);
        }
        if (_cursor.isNull(_cursorIndexOfSpeakTime)) {
          _item.speakTime = null;
        } else {
          _item.speakTime = _cursor.getString(_cursorIndexOfSpeakTime);
        }
        if (_cursor.isNull(_cursorIndexOfFromCode)) {
          _item.fromCode = null;
        } else {
          _item.fromCode = _cursor.getString(_cursorIndexOfFromCode);
        }
        if (_cursor.isNull(_cursorIndexOfToCode)) {
          _item.toCode = null;
        } else {
          _item.toCode = _cursor.getString(_cursorIndexOfToCode);
        }
        if (_cursor.isNull(_cursorIndexOfColorId)) {
          _item.colorId = null;
        } else {
          _item.colorId = _cursor.getInt(_cursorIndexOfColorId);
        }
        _result.add(_item);
      }
      // An empty table, or an offset past the last row, gives an empty list, not null.
      return _result;
    } finally {
      // Both calls run even when mapping throws, so the cursor is closed and the pooled statement
      // goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same row mapping as the offset query; LIMIT n here selects the same rows as an offset
   * of 0 with length n.
   */
  @Override
  public List<ChatItem> queryLatestItemWithLength(final int length) {
    final String _sql = "SELECT * FROM ChatItem ORDER BY id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, length);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      final int _cursorIndexOfAudioFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "audioFilePath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speakerName");
      final int _cursorIndexOfSpeakContent = CursorUtil.getColumnIndexOrThrow(_cursor, "speakContent");
      final int _cursorIndexOfSpeakTime = CursorUtil.getColumnIndexOrThrow(_cursor, "speakTime");
      final int _cursorIndexOfFromCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fromCode");
      final int _cursorIndexOfToCode = CursorUtil.getColumnIndexOrThrow(_cursor, "toCode");
      final int _cursorIndexOfColorId = CursorUtil.getColumnIndexOrThrow(_cursor, "colorId");
      final List<ChatItem> _result = new ArrayList<ChatItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatItem _item;
        _item = new ChatItem();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfWords)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfWords);
        }
        _item.words = __chatItemWordTypeConverter.stringToWordList(_tmp);
        if (_cursor.isNull(_cursorIndexOfAudioFilePath)) {
          _item.audioFilePath = null;
        } else {
          _item.audioFilePath = _cursor.getString(_cursorIndexOfAudioFilePath);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getInt(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
          _item.speakerName = null;
        } else {
          _item.speakerName = _cursor.getString(_cursorIndexOfSpeakerName);
        }
        if (_cursor.isNull(_cursorIndexOfSpeakContent)) {
          _item.speakContent = null;
        } else {
          _item.speakContent = _cursor.getString(_cursorIndexOfSpeakContent);
        }
        if (_cursor.isNull(_cursorIndexOfSpeakTime)) {
          _item.speakTime = null;
        } else {
          _item.speakTime = _cursor.getString(_cursorIndexOfSpeakTime);
        }
        if (_cursor.isNull(_cursorIndexOfFromCode)) {
          _item.fromCode = null;
        } else {
          _item.fromCode = _cursor.getString(_cursorIndexOfFromCode);
        }
        if (_cursor.isNull(_cursorIndexOfToCode)) {
          _item.toCode = null;
        } else {
          _item.toCode = _cursor.getString(_cursorIndexOfToCode);
        }
        if (_cursor.isNull(_cursorIndexOfColorId)) {
          _item.colorId = null;
        } else {
          _item.colorId = _cursor.getInt(_cursorIndexOfColorId);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because this DAO creates its converter in its own field; ChatItemDatabase_Impl reports
   * this list for the DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
