/*
 * Stores bookmarked questions in a SQLite table keyed by question id. Inserting replaces any row
 * with the same id, deleting removes by id, and a lookup returns the id or 0. Listing rebuilds
 * Question objects but fills in only the id, text and answer.
 */
package in.pribetra.caiib.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import quiz.app.core.model.Question;

/** The questions the player bookmarked during a quiz. */
public class BookmarkDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "bookmark";

    public BookmarkDbHelper(Context context) {
        // Version 1; raising it runs onUpgrade, which drops the table and every bookmark in it.
        super(context, "bookmarks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // In SQLite an INTEGER PRIMARY KEY column is the rowid itself, so que_id is the rowid.
        db.execSQL("CREATE TABLE bookmark (que_id INTEGER PRIMARY KEY, question TEXT, answer TEXT, note TEXT, image TEXT, a TEXT, b TEXT, c TEXT, d TEXT, e TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS bookmark");
        onCreate(db);
    }

    public void insertBookmark(int id, String question, String answer, String note, String image, String a, String b, String c, String d, String e) {
        ContentValues values = new ContentValues();
        values.put("que_id", id);
        values.put("question", question);
        values.put("answer", answer);
        values.put("note", note);
        values.put("image", image);
        values.put("a", a);
        values.put("b", b);
        values.put("c", c);
        values.put("d", d);
        values.put("e", e);
        // CONFLICT_REPLACE makes bookmarking the same id twice overwrite the first row instead of
        // failing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteBookmark(int id) {
        getWritableDatabase().delete(TABLE, "que_id = ?", new String[]{String.valueOf(id)});
    }

    /** The id when the question is bookmarked, else 0. */
    public int getBookmarkId(int id) {
        // try-with-resources closes the cursor even when the read throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"que_id"}, "que_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public ArrayList<Question> getAllBookmarks() {
        ArrayList<Question> questions = new ArrayList<>();
        // Because que_id is the rowid, ordering by rowid lists bookmarks by ascending question id,
        // not in the order they were added.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                Question question = new Question();
                // getColumnIndexOrThrow raises an exception if a column is missing, instead of
                // returning -1.
                question.setId(cursor.getInt(cursor.getColumnIndexOrThrow("que_id")));
                question.setQuestion(cursor.getString(cursor.getColumnIndexOrThrow("question")));
                question.setTrueAnswer(cursor.getString(cursor.getColumnIndexOrThrow("answer")));
                questions.add(question);
            }
        }
        return questions;
    }
}
