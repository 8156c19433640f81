package com.qihoo360.crazyidiom.common.model;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

/**
 * Room implementation of AnswerGameDao over game_q_answer; option_list is stored as JSON.
 */
public class AnswerGameDao_Impl implements AnswerGameDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<AnswerGameBean> __insertionAdapterOfAnswerGameBean;
  private final GameAnswerDatabase.OptionListConverter __optionListConverter = new GameAnswerDatabase.OptionListConverter();

  public AnswerGameDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnswerGameBean = new EntityInsertionAdapter<AnswerGameBean>(__db) {
      @Override
      public String createQuery() {
        // A row clashing with an existing key replaces it instead of failing, so reinserting a
        // level overwrites it.
        return "INSERT OR REPLACE INTO `game_q_answer`(`level`,`question`,`option_list`,`type`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnswerGameBean value) {
        // Bind indexes 1 to 4 must match the column order in createQuery.
        stmt.bindLong(1, value.level);
        // A null question is stored as SQL NULL.
        if (value.question == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.question);
        }
        // optionList is always stored as a JSON string through the converter.
        stmt.bindString(3, __optionListConverter.toJson(value.optionList));
        stmt.bindLong(4, value.type);
      }
    };
  }

  @Override
  public void insertAll(AnswerGameBean... answerGameBeans) {
    // All beans go in one transaction: either every row is written or none.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnswerGameBean.insert(answerGameBeans);
      __db.setTransactionSuccessful();
    } finally {
      // Without setTransactionSuccessful, endTransaction rolls the whole batch back.
      __db.endTransaction();
    }
  }

  @Override
  public AnswerGameBean findByLevel(int level) {
    // The argument count 1 matches the one placeholder in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM game_q_answer WHERE level = ?", 1);
    _statement.bindLong(1, level);
    final Cursor _cursor = __db.query(_statement);
    try {
      if (!_cursor.moveToFirst()) {
        // No row for this level yields null, so callers must handle null.
        return null;
      }
      AnswerGameBean _result = new AnswerGameBean();
      _result.level = _cursor.getInt(_cursor.getColumnIndexOrThrow("level"));
      _result.question = _cursor.getString(_cursor.getColumnIndexOrThrow("question"));
      // option_list holds JSON and is turned back into a list by the same converter.
      _result.optionList = __optionListConverter.fromJson(_cursor.getString(_cursor.getColumnIndexOrThrow("option_list")));
      _result.type = _cursor.getInt(_cursor.getColumnIndexOrThrow("type"));
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed first, then the statement goes back to the pool, even on exceptions.
      _statement.release();
    }
  }

  @Override
  public int count() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM game_q_answer", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // COUNT(*) returns one row; the 0 only covers an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
