package com.qihoo360.crazyidiom.common.model;

import android.arch.persistence.room.RoomDatabase;

/**
 * Room database over the game_q_riddle table (no DAO yet).
 */
public abstract class GameRiddleDatabase extends RoomDatabase {
}
