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
 * Same layout as the answer database but on game_q_riddle, with its own identity hash.
 */
public class GameRiddleDatabase_Impl extends GameRiddleDatabase {
  @Override
  protected h createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void b(g _db) {
        // Columns must stay identical to the check in e(), or validation fails when the database
        // opens.
        _db.b("CREATE TABLE IF NOT EXISTS `game_q_riddle` (`level` INTEGER NOT NULL, `question` TEXT, `option_list` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`level`))");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"838d8b5b274ff58a53512a5a9c5ba0c1\")");
      }

      @Override
      public void a(g _db) {
        _db.b("DROP TABLE IF EXISTS `game_q_riddle`");
      }

      @Override
      protected void d(g _db) {
        if (GameRiddleDatabase_Impl.this.c != null) {
          final int _size = GameRiddleDatabase_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            GameRiddleDatabase_Impl.this.c.get(_i).a(_db);
          }
        }
      }

      @Override
      public void c(g _db) {
        GameRiddleDatabase_Impl.this.a_4 = _db;
        GameRiddleDatabase_Impl.this.a(_db);
        if (GameRiddleDatabase_Impl.this.c != null) {
          final int _size = GameRiddleDatabase_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            GameRiddleDatabase_Impl.this.c.get(_i).b(_db);
          }
        }
      }

      // Any difference in column name, type, nullability or primary key position between the file
      // and this list makes opening throw.
      @Override
      protected void e(g _db) {
        final HashMap<String, r.a> _columnsGameQRiddle = new HashMap<String, r.a>(4);
        _columnsGameQRiddle.put("level", new r.a("level", "INTEGER", true, 1));
        _columnsGameQRiddle.put("question", new r.a("question", "TEXT", false, 0));
        _columnsGameQRiddle.put("option_list", new r.a("option_list", "TEXT", false, 0));
        _columnsGameQRiddle.put("type", new r.a("type", "INTEGER", true, 0));
        final HashSet<r.b> _foreignKeysGameQRiddle = new HashSet<r.b>(0);
        final HashSet<r.d> _indicesGameQRiddle = new HashSet<r.d>(0);
        final r _infoGameQRiddle = new r("game_q_riddle", _columnsGameQRiddle, _foreignKeysGameQRiddle, _indicesGameQRiddle);
        final r _existingGameQRiddle = r.a(_db, "game_q_riddle");
        if (! _infoGameQRiddle.equals(_existingGameQRiddle)) {
          throw new IllegalStateException("Migration didn't properly handle game_q_riddle(com.qihoo360.crazyidiom.common.model.RiddleGameBean).\n"
                  + " Expected:\n" + _infoGameQRiddle + "\n"
                  + " Found:\n" + _existingGameQRiddle);
        }
      }
    }, "838d8b5b274ff58a53512a5a9c5ba0c1", "69d9a4cbe389d0766913540a21d46bbe");
    final h.b _sqliteConfig = h.b.a(configuration.b).a(configuration.c).a(_openHelper).a();
    final h _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker c() {
    return new InvalidationTracker(this, "game_q_riddle");
  }
}
