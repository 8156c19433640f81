package com.qihoo360.crazyidiom.common.model;

/**
 * Access to the answer table, keyed by level.
 */
public interface AnswerGameDao {

    void insert(AnswerGameBean... answerGameBeans);

    /**
     * Looks up the row stored for the given level.
     */
    AnswerGameBean get(int level);

    int count();

}
