/*
 * Room implementation of GameRiddleDatabase for the game_q_riddle table, which has the same four
 * columns as the answer table and stores RiddleGameBean rows keyed by level. createOpenHelper
 * builds a version 1 RoomOpenHelper delegate that creates the tables, checks the identity hash on
 * open and verifies the layout after migrations. It then passes that delegate to the configured
 * SQLite helper factory. Change tracking and clearing apply to game_q_riddle alone.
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

public class GameRiddleDatabase_Impl extends GameRiddleDatabase {
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two strings after the delegate are the current and legacy identity hashes that
    // RoomOpenHelper checks against room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // level is NOT NULL and the primary key; question and option_list may be null; type is NOT
        // NULL, matching the int field.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `game_q_riddle` (`level` INTEGER NOT NULL, `question` TEXT, `option_list` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`level`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in the fixed row 42 so later opens can compare against it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"838d8b5b274ff58a53512a5a9c5ba0c1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `game_q_riddle`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards first creation to any callbacks registered on the builder.
        if (GameRiddleDatabase_Impl.this.mCallbacks != null) {
          final int _size = GameRiddleDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            GameRiddleDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Sets the open database and starts invalidation tracking before callbacks run, since
        // callbacks may query it.
        GameRiddleDatabase_Impl.this.mDatabase = _db;
        GameRiddleDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (GameRiddleDatabase_Impl.this.mCallbacks != null) {
          final int _size = GameRiddleDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            GameRiddleDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each column spec gives name, SQL type, not-null flag and primary-key position (1 for
        // level, 0 for the others).
        final HashMap<String, TableInfo.Column> _columnsGameQRiddle = new HashMap<String, TableInfo.Column>(4);
        _columnsGameQRiddle.put("level", new TableInfo.Column("level", "INTEGER", true, 1));
        _columnsGameQRiddle.put("question", new TableInfo.Column("question", "TEXT", false, 0));
        _columnsGameQRiddle.put("option_list", new TableInfo.Column("option_list", "TEXT", false, 0));
        _columnsGameQRiddle.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameQRiddle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameQRiddle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGameQRiddle = new TableInfo("game_q_riddle", _columnsGameQRiddle, _foreignKeysGameQRiddle, _indicesGameQRiddle);
        final TableInfo _existingGameQRiddle = TableInfo.read(_db, "game_q_riddle");
        // A layout mismatch throws IllegalStateException listing the expected and found tables.
        if (! _infoGameQRiddle.equals(_existingGameQRiddle)) {
          throw new IllegalStateException("Migration didn't properly handle game_q_riddle(com.qihoo360.crazyidiom.common.model.RiddleGameBean).\n"
                  + " Expected:\n" + _infoGameQRiddle + "\n"
                  + " Found:\n" + _existingGameQRiddle);
        }
      }
    }, "838d8b5b274ff58a53512a5a9c5ba0c1", "69d9a4cbe389d0766913540a21d46bbe");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Change notifications cover game_q_riddle only.
    return new InvalidationTracker(this, "game_q_riddle");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction makes the delete all-or-nothing.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `game_q_riddle`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint flushes the WAL file and VACUUM shrinks the database. VACUUM runs only when
      // no transaction is open, since SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
