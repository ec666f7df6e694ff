/*
 * Supplies what ChatItemDatabase needs at run time: an open helper that creates, migrates and
 * validates the version 6 ChatItem table, an invalidation tracker on that table, a routine that
 * empties it, and a lazily built ChatItemDao_Impl. Room instantiates this class from the builder
 * in getInstance and asks it for the open helper and tracker. The helper's callbacks run when the
 * file is first opened. Either createAllTables or the registered migrations run first, and then
 * onValidateSchema decides whether the stored table is accepted.
 */
package com.example.lingo.main;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatItemDatabase_Impl extends ChatItemDatabase {
  /**
   * Volatile so that the unlocked read in chatItemDao sees a fully constructed DAO published by
   * another thread.
   */
  private volatile ChatItemDao _chatItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 6 matches the @Database version. The first hash passed below is the same
    // string createAllTables stores, and RoomOpenHelper compares the two on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // A new file gets the full ten-column layout in one statement, so MIGRATION_4_5 and
        // MIGRATION_5_6 run only for files created at those older versions.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChatItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `words` TEXT, `audioFilePath` TEXT, `type` INTEGER, `speakerName` TEXT, `speakContent` TEXT, `speakTime` TEXT, `fromCode` TEXT, `toCode` TEXT, `colorId` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '294b8f74b6875f2ac1f1cf300e5a0404')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Reached only on a destructive reset; the builder in getInstance adds no destructive
        // fallback, so an upgrade with no migration path fails instead.
        db.execSQL("DROP TABLE IF EXISTS `ChatItem`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database is stored and the tracker initialized before any user callback's onOpen
        // runs.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Runs before the migrations registered in getInstance.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The expected layout has all ten columns nullable, only id as primary key at position 1,
        // and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsChatItem = new HashMap<String, TableInfo.Column>(10);
        _columnsChatItem.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("words", new TableInfo.Column("words", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("audioFilePath", new TableInfo.Column("audioFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("speakerName", new TableInfo.Column("speakerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("speakContent", new TableInfo.Column("speakContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("speakTime", new TableInfo.Column("speakTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("fromCode", new TableInfo.Column("fromCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("toCode", new TableInfo.Column("toCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("colorId", new TableInfo.Column("colorId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatItem = new TableInfo("ChatItem", _columnsChatItem, _foreignKeysChatItem, _indicesChatItem);
        // The stored table must match by name, type, nullability and key, compared per column
        // through a map so column order is ignored. For example, had MIGRATION_5_6 added colorId
        // as TEXT, the comparison would fail and the message would list both layouts.
        final TableInfo _existingChatItem = TableInfo.read(db, "ChatItem");
        if (! _infoChatItem.equals(_existingChatItem)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatItem(com.example.lingo.main.ChatItem).\n"
                  + " Expected:\n" + _infoChatItem + "\n"
                  + " Found:\n" + _existingChatItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "294b8f74b6875f2ac1f1cf300e5a0404", "4a536a364dcabd32d237fa67d13b7b29");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The configured factory builds the helper; the callbacks above run only once the database is
    // first opened.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only ChatItem is watched, with no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ChatItem");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ChatItem`");
      super.setTransactionSuccessful();
    } finally {
      // The delete commits first. The checkpoint and VACUUM follow because SQLite cannot VACUUM
      // inside a transaction, and the inTransaction check skips it when a caller holds an outer
      // transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to its empty list of converters that would otherwise have to be supplied to the
    // builder.
    _typeConvertersMap.put(ChatItemDao.class, ChatItemDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // There are no auto migrations; upgrades rely on the Migration objects added in getInstance.
    return _autoMigrations;
  }

  @Override
  public ChatItemDao chatItemDao() {
    // The unlocked check returns an existing DAO without locking. The second check inside the lock
    // stops two threads from each creating an instance.
    if (_chatItemDao != null) {
      return _chatItemDao;
    } else {
      synchronized(this) {
        if(_chatItemDao == null) {
          _chatItemDao = new ChatItemDao_Impl(this);
        }
        return _chatItemDao;
      }
    }
  }
}
