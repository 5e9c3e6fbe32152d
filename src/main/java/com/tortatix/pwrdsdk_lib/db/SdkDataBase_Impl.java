/*
 * Room database for the single account_info table. createOpenHelper builds a RoomOpenHelper whose
 * delegate creates, drops and validates the version 1 schema. On open, the delegate stores the
 * database and starts invalidation tracking before user callbacks run. clearAllTables empties the
 * table inside a transaction, then checkpoints and vacuums. accountDao lazily builds one shared
 * DAO.
 */
package com.tortatix.pwrdsdk_lib.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class SdkDataBase_Impl extends SdkDataBase {
  /**
   * Volatile so that a DAO assigned inside the synchronized block in accountDao is visible to
   * threads that read it without taking the lock.
   */
  private volatile AccountDao _accountDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version. The first hash after the delegate is the same string
    // that createAllTables writes into room_master_table, so the two must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list must match the TableInfo built in validateMigration column for column:
        // TEXT columns are nullable and the INTEGER columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `account_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `token` TEXT, `avatar` TEXT, `name` TEXT, `type` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `lastLoginTime` INTEGER NOT NULL, `loginCount` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites any row with the same id, so re-running creation still
        // leaves a single identity row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"33ede9eee770d576b85673aac1cd9fee\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only account_info is dropped here; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `account_info`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first so that the database is already set when the tracker is initialised and
        // when each user callback's onOpen runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, notNull and primary key position; only id has position
        // 1. If a migration left `type` nullable, the table read back would differ and the
        // exception below would print both layouts.
        final HashMap<String, TableInfo.Column> _columnsAccountInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsAccountInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAccountInfo.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsAccountInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsAccountInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsAccountInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsAccountInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsAccountInfo.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnsAccountInfo.put("lastLoginTime", new TableInfo.Column("lastLoginTime", "INTEGER", true, 0));
        _columnsAccountInfo.put("loginCount", new TableInfo.Column("loginCount", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountInfo = new TableInfo("account_info", _columnsAccountInfo, _foreignKeysAccountInfo, _indicesAccountInfo);
        // Reads the live schema of account_info; equals compares its columns, foreign keys and
        // indices with the expected ones.
        final TableInfo _existingAccountInfo = TableInfo.read(_db, "account_info");
        if (! _infoAccountInfo.equals(_existingAccountInfo)) {
          throw new IllegalStateException("Migration didn't properly handle account_info(com.tortatix.pwrdsdk_lib.db.AccountInfo).\n"
                  + " Expected:\n" + _infoAccountInfo + "\n"
                  + " Found:\n" + _existingAccountInfo);
        }
      }
    }, "33ede9eee770d576b85673aac1cd9fee", "4244bb23720262b4707487f29b49812b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only account_info is registered, so observers are notified only for writes to that table.
    return new InvalidationTracker(this, "account_info");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the configuration allows main-thread queries, because the
    // delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `account_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so the WAL checkpoint happens even if the delete threw. SQLite rejects
      // VACUUM inside a transaction, so it is skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AccountDao accountDao() {
    // The first check avoids locking once the DAO exists. The second check inside the lock ensures
    // that, when two threads both see null, only one creates the DAO.
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        return _accountDao;
      }
    }
  }
}
