/*
 * Holds the single Room database for the answer game and hands out its AnswerGameDao. On the first
 * getInstance call, it copies a database file and its -shm and -wal companions into the app's
 * database path if nothing exists there yet. It then builds Room on that same path, so Room opens
 * the copied data instead of creating an empty file. OptionListConverter turns an option list into
 * JSON text and back with Gson.
 */
package com.qihoo360.crazyidiom.common.model;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.FileUtils;
import com.qihoo.utils.LogUtils;

import java.io.File;
import java.util.List;

public abstract class GameAnswerDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "idiom_answer.db";
    public abstract AnswerGameDao getAnswerGameDao();

    private static GameAnswerDatabase instance;

    /**
     * The copy must happen before Room.databaseBuilder opens the path. allowMainThreadQueries lets
     * DAO calls run on the UI thread.
     */
    public static GameAnswerDatabase getInstance() {
        if (instance == null) {
            synchronized (GameAnswerDatabase.class) {
                if (instance == null) {
                    copyDatabase(ContextHolder.getAppContext(), DATABASE_NAME);
                    instance = Room.databaseBuilder(ContextHolder.getAppContext(), GameAnswerDatabase.class, DATABASE_NAME).allowMainThreadQueries().build();
                }
            }
        }
        return instance;
    }

    /**
     * Returns early when a file already exists at the path, so an existing database is never
     * overwritten. mkdirs creates the databases directory on first run.
     */
    private static void copyDatabase(Context context, String databaseName) {
        File databasePath = context.getDatabasePath(databaseName);
        if (databasePath.exists()) {
            LogUtils.log("GameAnswerDatabase", "db Path Exists");
            return;
        }
        // Make sure we have a path to write to
        databasePath.getParentFile().mkdirs();
        FileUtils.copyFile(context, databaseName, databasePath);
        FileUtils.copyFile(context, databaseName + "-shm", new File(databasePath.getPath() + "-shm"));
        FileUtils.copyFile(context, databaseName + "-wal", new File(databasePath.getPath() + "-wal"));
        LogUtils.log("GameAnswerDatabase", "db copy success");
    }

    public static class OptionListConverter {
        /**
         * Gson writes every non-transient field, so isSelected and isLookAnswer go into the JSON
         * along with content and isCorrect.
         */
        public String toJson(List<OptionBean> options) {
            return new Gson().toJson(options);
        }

        /**
         * The TypeToken makes Gson build a List of OptionBean rather than untyped maps.
         */
        public List<OptionBean> fromJson(String json) {
            return new Gson().fromJson(json, new TypeToken<List<OptionBean>>() {
            }.getType());
        }
    }
}
