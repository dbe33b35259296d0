/*
 * Checks DAO against the database shipped in assets: paged, category and single-nickname queries,
 * the category list with counts, and favourites and settings kept across closing and reopening.
 */
package melrobex.graciosos.para.amigos;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    @Test
    public void queriesAnswerFromTheShippedDatabase() {
        DAO db = new DAO(app);
        db.open();
        // Pages are 50 rows: offset "0" gives 50 and offset "50" the last 10, starting at id 51,
        // so 60 nicknames in all.
        assertEquals(50, db.getQuotes("0").getCount());
        Cursor rest = db.getQuotes("50");
        assertEquals(10, rest.getCount());
        assertEquals("51", text(rest, "_quid"));

        Cursor comida = db.getAuthorQuotes("2");
        assertEquals(12, comida.getCount());
        // DAO cursors start on their first row, so a do-while checks every row.
        do {
            assertEquals("Comida", text(comida, "au_name"));
        } while (comida.moveToNext());

        Cursor one = db.getOneQuote("7");
        assertEquals("Pingüino Elegante", text(one, "qu_text"));
        assertEquals("Animales", text(one, "au_name"));

        Cursor authors = db.getAllAuthors();
        assertEquals(5, authors.getCount());
        assertEquals("Animales", text(authors, "au_name"));
        assertEquals("12", text(authors, "count"));
        // moveToLast checks the category that the query orders last.
        authors.moveToLast();
        assertEquals("Superhéroes de Barrio", text(authors, "au_name"));
    }

    @Test
    public void favouritesAndSettingsAreKeptForTheNextStart() {
        DAO db = new DAO(app);
        db.open();
        assertEquals(0, db.getFavoriteQuotes().getCount());
        db.addOrRemoveFavorites("7", "1");
        db.addOrRemoveFavorites("9", "1");
        // Unmarking 9 checks removal too, leaving 7 as the only favourite.
        db.addOrRemoveFavorites("9", "0");
        db.updateSetting("notify_me", "0");
        db.closeDatabase();

        // A second DAO reads the file written before closeDatabase, as on the next app start.
        DAO again = new DAO(app);
        again.open();
        Cursor favorites = again.getFavoriteQuotes();
        assertEquals(1, favorites.getCount());
        assertEquals("7", text(favorites, "_quid"));
        assertEquals("0", text(again.getSettings(), "notify_me"));
    }
}
