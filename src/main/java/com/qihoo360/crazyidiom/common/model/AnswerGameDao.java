/*
 * Data access contract for question rows: bulk insert, lookup by level, row count.
 */
package com.qihoo360.crazyidiom.common.model;

public interface AnswerGameDao {

    void insertAll(AnswerGameBean... answerGameBeans);

    AnswerGameBean findByLevel(int level);

    int count();

}
