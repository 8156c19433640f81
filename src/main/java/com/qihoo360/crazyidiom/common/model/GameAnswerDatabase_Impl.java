/*
 * Room implementation of GameAnswerDatabase for one table, game_q_answer, keyed by level.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates tables in a new file, checks the
 * stored identity hash on open, and validates the table layout after a migration. The SQLite
 * helper factory from the configuration then builds the actual helper. onOpen stores the database
 * and starts the invalidation tracker before user callbacks run, and the DAO is created lazily and
 * cached.
 */
package com.qihoo360.crazyidiom.common.model;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class GameAnswerDatabase_Impl extends GameAnswerDatabase {
  /**
   * Volatile, so a DAO published inside the synchronized block is seen by the unlocked fast path
   * in getAnswerGameDao.
   */
  private volatile AnswerGameDao _answerGameDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // Schema version 1. The two strings after the delegate are the current and legacy identity
    // hashes that RoomOpenHelper compares with the one stored in room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns mirror AnswerGameBean: level is the primary key, and option_list holds the
        // options as text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `game_q_answer` (`level` INTEGER NOT NULL, `question` TEXT, `option_list` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`level`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Fixed row 42 records the identity hash that later opens compare against.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"eda250bce045ba1f7e145e7093bd72fd\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `game_q_answer`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (GameAnswerDatabase_Impl.this.mCallbacks != null) {
          final int _size = GameAnswerDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            GameAnswerDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Must come before the callbacks so the database and invalidation tracker are ready when
        // they run.
        GameAnswerDatabase_Impl.this.mDatabase = _db;
        GameAnswerDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (GameAnswerDatabase_Impl.this.mCallbacks != null) {
          final int _size = GameAnswerDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            GameAnswerDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected layout: level and type are NOT NULL, level is primary key position 1, and there
        // are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsGameQAnswer = new HashMap<String, TableInfo.Column>(4);
        _columnsGameQAnswer.put("level", new TableInfo.Column("level", "INTEGER", true, 1));
        _columnsGameQAnswer.put("question", new TableInfo.Column("question", "TEXT", false, 0));
        _columnsGameQAnswer.put("option_list", new TableInfo.Column("option_list", "TEXT", false, 0));
        _columnsGameQAnswer.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameQAnswer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameQAnswer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGameQAnswer = new TableInfo("game_q_answer", _columnsGameQAnswer, _foreignKeysGameQAnswer, _indicesGameQAnswer);
        final TableInfo _existingGameQAnswer = TableInfo.read(_db, "game_q_answer");
        // Any difference from the table actually read throws, so a migration that leaves the wrong
        // shape fails when the database opens.
        if (! _infoGameQAnswer.equals(_existingGameQAnswer)) {
          throw new IllegalStateException("Migration didn't properly handle game_q_answer(com.qihoo360.crazyidiom.common.model.AnswerGameBean).\n"
                  + " Expected:\n" + _infoGameQAnswer + "\n"
                  + " Found:\n" + _existingGameQAnswer);
        }
      }
    }, "eda250bce045ba1f7e145e7093bd72fd", "b85d442fdd73e61d136682b7bad47283");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified about changes to game_q_answer only.
    return new InvalidationTracker(this, "game_q_answer");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Running the delete in a transaction makes it all-or-nothing.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `game_q_answer`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and VACUUM reclaim space. VACUUM is
      // skipped while an outer transaction is open, because SQLite rejects it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AnswerGameDao getAnswerGameDao() {
    // Fast path without locking once the DAO exists. Otherwise the lock and second null check
    // ensure only one AnswerGameDao_Impl is built.
    if (_answerGameDao != null) {
      return _answerGameDao;
    } else {
      synchronized(this) {
        if(_answerGameDao == null) {
          _answerGameDao = new AnswerGameDao_Impl(this);
        }
        return _answerGameDao;
      }
    }
  }
}
