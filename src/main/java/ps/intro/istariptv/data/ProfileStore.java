/*
 * Stores profiles and favourites in two tables of a SQLite database that is created on first open.
 * Each public method opens the writable database, does one query or change, and closes the helper
 * in a finally block, so no connection outlives a call. Reads and writes are synchronized on the
 * instance, and DataRepository makes a new instance for each favourite call. Profile rows are read
 * back by column position, which ties readProfile to PROFILE_COLUMNS.
 */
package ps.intro.istariptv.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import ps.intro.istariptv.data.model.FavoriteItem;
import ps.intro.istariptv.data.model.ProfileItem;

/**
 * The device's profiles and the session's favourites, in SQLite. Every method opens the database
 * itself and closes it, so open() is optional.
 */
public class ProfileStore extends SQLiteOpenHelper {

    /**
     * This order is the cursor column order that readProfile depends on; adding or moving a column
     * means changing both.
     */
    private static final String[] PROFILE_COLUMNS =
            {"id", "name", "password", "code", "activation_user", "activation_pass", "avatar", "user_type"};

    public ProfileStore(Context context) {
        // Database version 1; the schema is built only by onCreate, the first time the file is
        // opened.
        super(context, "istar.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every profile column is NOT NULL, so a null field in profileValues makes the insert or
        // update be rejected.
        db.execSQL("CREATE TABLE profiles (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " password TEXT NOT NULL, code TEXT NOT NULL, activation_user TEXT NOT NULL,"
                + " activation_pass TEXT NOT NULL, avatar TEXT NOT NULL, user_type INTEGER NOT NULL)");
        // Lookups match item_id and type together. A second addFavorite with the same pair adds
        // another row, and removeFavorite deletes every such row.
        db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY AUTOINCREMENT, item_id INTEGER NOT NULL,"
                + " title TEXT, poster_url TEXT, stream_url TEXT, type INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the database so that onCreate runs now rather than on the first query; the connection
     * stays open until a later method closes it.
     */
    public void open() {
        getWritableDatabase();
    }

    public synchronized List<ProfileItem> getProfiles() {
        List<ProfileItem> profiles = new ArrayList<>();
        try {
            // Ordered by the AUTOINCREMENT id, so profiles come back in the order they were added.
            Cursor cursor = getWritableDatabase().query("profiles", PROFILE_COLUMNS, null, null, null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    profiles.add(readProfile(cursor));
                }
            } finally {
                cursor.close();
            }
        } finally {
            close();
        }
        return profiles;
    }

    /** The profile with that id, or null. */
    public synchronized ProfileItem getProfile(int id) {
        try {
            Cursor cursor = getWritableDatabase().query("profiles", PROFILE_COLUMNS,
                    "id = ?", new String[]{String.valueOf(id)}, null, null, null);
            try {
                // Returns null when no row has that id.
                return cursor.moveToFirst() ? readProfile(cursor) : null;
            } finally {
                cursor.close();
            }
        } finally {
            close();
        }
    }

    /** The new row id, 0 on failure. */
    public int addProfile(ProfileItem profile) {
        long id = insert("profiles", profileValues(profile));
        // SQLiteDatabase.insert gives -1 on failure, which becomes 0; with AUTOINCREMENT a real id
        // is 1 or more.
        return id > 0 ? (int) id : 0;
    }

    /** The profile's id, 0 on failure. */
    public int updateProfile(ProfileItem profile) {
        int rows = update("profiles", profileValues(profile), "id = ?", new String[]{String.valueOf(profile.id)});
        // Zero changed rows, as for an id that does not exist, gives 0.
        return rows > 0 ? profile.id : 0;
    }

    /** Sets the password of the profile with that id. */
    public void updatePassword(int id, String newPassword) {
        ContentValues values = new ContentValues();
        values.put("password", newPassword);
        update("profiles", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void clearProfiles() {
        // Removes every profile and leaves favourites untouched.
        delete("profiles", null, null);
    }

    /** Removes what the session kept: its favourites. */
    public void clearSession() {
        delete("favorites", null, null);
    }

    public void addFavorite(FavoriteItem item) {
        ContentValues values = new ContentValues();
        values.put("item_id", item.itemId);
        values.put("title", item.title);
        values.put("poster_url", item.posterUrl);
        values.put("stream_url", item.streamUrl);
        values.put("type", item.type);
        insert("favorites", values);
    }

    public void removeFavorite(int itemId, int type) {
        delete("favorites", "item_id = ? AND type = ?", new String[]{String.valueOf(itemId), String.valueOf(type)});
    }

    public synchronized boolean isFavorite(int itemId, int type) {
        try {
            Cursor cursor = getWritableDatabase().query("favorites", new String[]{"id"}, "item_id = ? AND type = ?",
                    new String[]{String.valueOf(itemId), String.valueOf(type)}, null, null, null);
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        } finally {
            close();
        }
    }

    /**
     * insert, update and delete follow the same open-then-close pattern as the queries, and the
     * close runs even when the call throws.
     */
    private synchronized long insert(String table, ContentValues values) {
        try {
            return getWritableDatabase().insert(table, null, values);
        } finally {
            close();
        }
    }

    private synchronized int update(String table, ContentValues values, String where, String[] whereArgs) {
        try {
            return getWritableDatabase().update(table, values, where, whereArgs);
        } finally {
            close();
        }
    }

    private synchronized void delete(String table, String where, String[] whereArgs) {
        try {
            getWritableDatabase().delete(table, where, whereArgs);
        } finally {
            close();
        }
    }

    private static ContentValues profileValues(ProfileItem profile) {
        ContentValues values = new ContentValues();
        values.put("name", profile.name);
        values.put("password", profile.password);
        values.put("code", profile.code);
        values.put("activation_user", profile.activationUser);
        values.put("activation_pass", profile.activationPass);
        values.put("avatar", profile.avatar);
        values.put("user_type", profile.userType);
        return values;
    }

    private static ProfileItem readProfile(Cursor cursor) {
        ProfileItem profile = new ProfileItem();
        profile.id = cursor.getInt(0);
        profile.name = cursor.getString(1);
        profile.password = cursor.getString(2);
        profile.code = cursor.getString(3);
        profile.activationUser = cursor.getString(4);
        profile.activationPass = cursor.getString(5);
        profile.avatar = cursor.getString(6);
        profile.userType = cursor.getInt(7);
        return profile;
    }
}
