/*
 * Wraps the SQLite database supplied by DataBaseHandler. It returns cursors over quotes joined to
 * their authors, over authors with quote counts and over the settings table, and it updates
 * favorites and settings. The constructor has the handler create and open the database. open()
 * sets the handle that the queries use, and closeDatabase closes the handler. Each query moves its
 * cursor to the first row before returning it, so callers read that row directly and must close
 * the cursor themselves.
 */
package melrobex.graciosos.para.amigos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class DAO {

//columns
    private static final String TABLE_QUOTES = "quotes";
    private static final String QU_ID       = "_quid";
    private static final String QU_AUTHOR   = "qu_author";
    private static final String QU_FAVORITE = "qu_favorite";

    private static final String AU_ID       = "_auid";
    private static final String AU_NAME     = "au_name";

    private static final String TABLE_AUTHORS = "authors";

    private static final String TABLE_SETTINGS       = "settings";

    /**
     * This stays null until open() is called. getSettings and updateSetting call open()
     * themselves; the other queries rely on the caller having done so.
     */
    private SQLiteDatabase database;
    private DataBaseHandler dbHandler;

    public DAO(Context ctx) {

        dbHandler = new DataBaseHandler(ctx);

        try {
            dbHandler.createDataBase();
        } catch (IOException e) {
            // Turns the checked IOException into an Error, so a failed copy escapes the
            // constructor unchecked.
            throw new Error("No es posible crear la base de datos");
        }

        try {
            dbHandler.openDataBase();
        } catch(SQLException sqle) {
            throw sqle;
        }
        // The path is only logged.
        File dbFile = ctx.getDatabasePath("DB");
        Log.e("path2", dbFile.toString());
    }

    // get all quotes from table
    public Cursor getQuotes(String start) {
        // start is written straight into LIMIT offset,50 and must be a number string. For example,
        // "50" gives LIMIT 50,50, which is rows 51 to 100 of the join.
        String getQuotes = "SELECT * FROM quotes JOIN authors ON qu_author = _auid LIMIT "+ start +",50";

        Cursor cq = database.rawQuery(getQuotes, null);
        cq.moveToFirst();

        return cq;
    }

    // get favorites quotes
    public Cursor getFavoriteQuotes() {
        String fquery = "SELECT * FROM quotes JOIN authors ON qu_author = _auid WHERE qu_favorite = 1";

        Cursor cq = database.rawQuery(fquery, null);
        cq.moveToFirst();

        return cq;
    }

    //get based on authors
    public Cursor getAuthorQuotes(String authorid) {
        String aquery = "SELECT * FROM quotes JOIN authors ON qu_author = _auid WHERE qu_author = ?";

        Cursor cq = database.rawQuery(aquery, new String[] { String.valueOf(authorid) });
        cq.moveToFirst();

        return cq;
    }

    //get based on quote id
    public Cursor getOneQuote(String quid){
        String ququery = "SELECT * FROM quotes JOIN authors ON qu_author = _auid WHERE _quid = ?";

        Cursor cq = database.rawQuery(ququery, new String[] { String.valueOf(quid) });
        cq.moveToFirst();

        return cq;
    }

    // add or remove quote from favorites
    public void addOrRemoveFavorites(String quid, String addORremove) {
        ContentValues values = new ContentValues();
        values.put(QU_FAVORITE, addORremove);
        // The value is stored as given; getFavoriteQuotes selects only the rows where it equals 1.
        database.update(TABLE_QUOTES, values, "_quid=?", new String[] { quid });
    }

    // get all the authors
    public Cursor getAllAuthors() {
        // The inner join drops authors with no quotes. Grouping by au_name merges authors who
        // share a name, and the per-group total is exposed as "count".
        String getAuthors = "SELECT *, COUNT(qu_author) AS count FROM authors JOIN quotes ON _auid = qu_author GROUP BY  au_name ORDER BY  au_name ASC";

        Cursor cq = database.rawQuery(getAuthors, null);
        cq.moveToFirst();

        return cq;
    }

    //SETTINGS
    // update settings
    public void updateSetting(String settingName, String settingValue) {
        open();
        ContentValues values = new ContentValues();
        // settingName is used as the column name. There is no WHERE clause, so every row of
        // settings gets the value.
        values.put(settingName, settingValue);
        database.update(TABLE_SETTINGS, values, null, null);
    }

    // get settings
    public Cursor getSettings() {
        open();
        String setQuery = "SELECT * FROM " + TABLE_SETTINGS;

        Cursor cq = database.rawQuery(setQuery, null);
        cq.moveToFirst();

        return cq;
    }


    public void open() throws SQLException {
        // SQLiteOpenHelper normally returns a writable database here, which is why the updates
        // work through this handle.
        database = dbHandler.getReadableDatabase();
    }

    public void closeDatabase(){
        dbHandler.close();
    }
}
