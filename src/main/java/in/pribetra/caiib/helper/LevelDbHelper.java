/*
 * Stores one level per category and subcategory pair in SQLite. A pair with no row reads as level
 * 1, isLevelExist tells whether a row is there, insertLevel adds the first row, and updateLevel
 * changes it later.
 */
package in.pribetra.caiib.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The level reached in each category and subcategory; a new one starts at level 1. */
public class LevelDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "level";
    /**
     * The key helper returns category then subcategory, in the order of these two placeholders.
     */
    private static final String WHERE = "cate_id = ? AND sub_cate_id = ?";

    public LevelDbHelper(Context context) {
        super(context, "levels.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows at most one row per pair.
        db.execSQL("CREATE TABLE level (cate_id INTEGER, sub_cate_id INTEGER, level INTEGER, PRIMARY KEY (cate_id, sub_cate_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS level");
        onCreate(db);
    }

    private static String[] key(int categoryId, int subCategoryId) {
        return new String[]{String.valueOf(categoryId), String.valueOf(subCategoryId)};
    }

    public int getLevel(int categoryId, int subCategoryId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"level"}, WHERE, key(categoryId, subCategoryId), null, null, null)) {
            // A pair with no row yet reads as level 1.
            return cursor.moveToFirst() ? cursor.getInt(0) : 1;
        }
    }

    public boolean isLevelExist(int categoryId, int subCategoryId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, WHERE, key(categoryId, subCategoryId), null, null, null)) {
            // Because of the primary key, the count is 0 or 1.
            return cursor.getCount() > 0;
        }
    }

    public void insertLevel(int categoryId, int subCategoryId, int level) {
        ContentValues values = new ContentValues();
        values.put("cate_id", categoryId);
        values.put("sub_cate_id", subCategoryId);
        values.put("level", level);
        // A plain insert on a pair that already exists breaks the key; SQLiteDatabase.insert then
        // returns -1 instead of throwing, so an existing pair needs updateLevel.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void updateLevel(int categoryId, int subCategoryId, int level) {
        ContentValues values = new ContentValues();
        values.put("level", level);
        // On a pair with no row, the update matches nothing and stores nothing.
        getWritableDatabase().update(TABLE, values, WHERE, key(categoryId, subCategoryId));
    }
}
