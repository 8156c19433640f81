package com.qihoo360.crazyidiom.common.model;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import fenvinix.g;
import fenvinix.h;
import fenvinix.r;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation for schema version 1 with a single table; the identity hash must match the
 * one stored in room_master_table.
 */
public class GameAnswerDatabase_Impl extends GameAnswerDatabase {
  private volatile AnswerGameDao _answerGameDao;

  @Override
  protected h createOpenHelper(final DatabaseConfiguration configuration) {
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void b(g _db) {
        // level is the primary key, so inserting a second row with the same level conflicts with
        // the first.
        _db.b("CREATE TABLE IF NOT EXISTS `game_q_answer` (`level` INTEGER NOT NULL, `question` TEXT, `option_list` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`level`))");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"eda250bce045ba1f7e145e7093bd72fd\")");
      }

      @Override
      public void a(g _db) {
        _db.b("DROP TABLE IF EXISTS `game_q_answer`");
      }

      @Override
      protected void d(g _db) {
        if (GameAnswerDatabase_Impl.this.c != null) {
          final int _size = GameAnswerDatabase_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            GameAnswerDatabase_Impl.this.c.get(_i).a(_db);
          }
        }
      }

      @Override
      public void c(g _db) {
        GameAnswerDatabase_Impl.this.a_4 = _db;
        GameAnswerDatabase_Impl.this.a(_db);
        if (GameAnswerDatabase_Impl.this.c != null) {
          final int _size = GameAnswerDatabase_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            GameAnswerDatabase_Impl.this.c.get(_i).b(_db);
          }
        }
      }

      // Validates the opened schema against the expected columns; a bundled file whose columns
      // differ makes opening fail with IllegalStateException.
      @Override
      protected void e(g _db) {
        final HashMap<String, r.a> _columnsGameQAnswer = new HashMap<String, r.a>(4);
        _columnsGameQAnswer.put("level", new r.a("level", "INTEGER", true, 1));
        _columnsGameQAnswer.put("question", new r.a("question", "TEXT", false, 0));
        _columnsGameQAnswer.put("option_list", new r.a("option_list", "TEXT", false, 0));
        _columnsGameQAnswer.put("type", new r.a("type", "INTEGER", true, 0));
        final HashSet<r.b> _foreignKeysGameQAnswer = new HashSet<r.b>(0);
        final HashSet<r.d> _indicesGameQAnswer = new HashSet<r.d>(0);
        final r _infoGameQAnswer = new r("game_q_answer", _columnsGameQAnswer, _foreignKeysGameQAnswer, _indicesGameQAnswer);
        final r _existingGameQAnswer = r.a(_db, "game_q_answer");
        if (! _infoGameQAnswer.equals(_existingGameQAnswer)) {
          throw new IllegalStateException("Migration didn't properly handle game_q_answer(com.qihoo360.crazyidiom.common.model.AnswerGameBean).\n"
                  + " Expected:\n" + _infoGameQAnswer + "\n"
                  + " Found:\n" + _existingGameQAnswer);
        }
      }
    }, "eda250bce045ba1f7e145e7093bd72fd", "b85d442fdd73e61d136682b7bad47283");
    final h.b _sqliteConfig = h.b.a(configuration.b).a(configuration.c).a(_openHelper).a();
    final h _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker c() {
    return new InvalidationTracker(this, "game_q_answer");
  }

  /**
   * Lazily creates the DAO once, with double-checked locking on the volatile field.
   */
  @Override
  public AnswerGameDao getAnswerGameDao() {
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
