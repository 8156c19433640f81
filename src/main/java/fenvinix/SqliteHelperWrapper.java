package fenvinix;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DatabaseHelper implementation backed by a SQLiteOpenHelper.
 */
class SqliteHelperWrapper implements DatabaseHelper {

    private final OpenHelper helper;

    SqliteHelperWrapper(Context context, String name, DatabaseCallback callback) {
        helper = createHelper(context, name, callback);
    }

    private OpenHelper createHelper(Context context, String name, DatabaseCallback callback){
        // One-slot array shared with OpenHelper and its corruption handler, so all of them see the
        // same current connection.
        DatabaseConnection[] databases = new DatabaseConnection[1];
        return new OpenHelper(context, name, databases, callback);
    }

    @Override
    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
       helper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public Database getWritableDatabase() {
        return helper.openWritable();
    }

    @Override
    public Database getReadableDatabase() {
        return helper.openReadable();
    }


    @Override
    public void close2() {
        helper.close();
    }

    static class OpenHelper extends SQLiteOpenHelper {

        private boolean migrating;
        final DatabaseCallback callback;
        final DatabaseConnection[] holder;

        OpenHelper(Context context, String name, final DatabaseConnection[] holder,
                   final DatabaseCallback callback) {

            // The handler captures the holder and callback parameters, because the fields are not
            // assigned yet. Corruption is forwarded only while a wrapped connection exists.
            super(context, name, null, callback.version, new DatabaseErrorHandler() {

                @Override
                public void onCorruption(SQLiteDatabase sqLiteDatabase) {
                	 DatabaseConnection toCallback = holder[0];
                	 if(toCallback != null){
                		 callback.onCorruption(toCallback);
                	 }
                }

            });
            this.callback = callback;
            this.holder = holder;
        }

        /**
         * Synchronized so concurrent opens cannot interleave their resets and reads of the
         * migrating flag.
         */
        synchronized Database openWritable() {
            migrating = false;
            SQLiteDatabase db = super.getWritableDatabase();
            // A migration ran while opening: reopen so the callbacks see a fresh database
            if(migrating) {
                close();
                return openWritable();
            }
            return wrapDatabase(db);
        }

        synchronized  Database openReadable() {
            migrating = false;
            SQLiteDatabase db = super.getReadableDatabase();
            if(migrating) {
                close();
                return openReadable();
            }
            return wrapDatabase(db);
        }

        DatabaseConnection wrapDatabase(SQLiteDatabase db) {
            // The first wrapper is reused until close clears the slot, so every callback during
            // one open gets the same DatabaseConnection.
            if(holder[0] == null){
            	DatabaseConnection seal = new DatabaseConnection(db);
                holder[0] = seal;
            }
            return holder[0];
        }

        @Override
        public void onCreate(SQLiteDatabase dbRef) {
            DatabaseConnection db = wrapDatabase(dbRef);
            callback.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase dbRef, int oldVersion, int newVersion) {
            migrating = true;
            DatabaseConnection db = wrapDatabase(dbRef);
            callback.onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            callback.onConfigure(wrapDatabase(db));
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            migrating = true;
            callback.onDowngrade(wrapDatabase(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase dbRef) {
            // Skipped after onUpgrade or onDowngrade. The reopen in openWritable or openReadable
            // then delivers onOpen with migrating reset.
            if (!migrating) {
                DatabaseConnection db = wrapDatabase(dbRef);
                callback.onOpen(db);
            }
        }


        @Override
        synchronized public void close() {
            super.close();
            // Cleared after closing so the next open wraps the new SQLiteDatabase rather than the
            // closed one.
            holder[0] = null;
        }
    }
}
