package fenvinix;

import android.database.sqlite.SQLiteDatabase;

/**
 * Database backed by a framework SQLiteDatabase.
 */
class DatabaseConnection implements Database {
    /**
     * The wrapped framework handle. Package code reaches it through this field.
     */
    final SQLiteDatabase database;

    DatabaseConnection(SQLiteDatabase database) {
        this.database = database;
    }
}
