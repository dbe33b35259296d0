/*
 * Robolectric tests that drive each screen through its views and check the intents it starts, the
 * rows its lists show and what reaches DAO. nextStarted pops the next started activity intent and
 * checks its target class; row reads one key from a list adapter's map item.
 */
package melrobex.graciosos.para.amigos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String row(ListView list, int position, String key) {
        return ((Map<?, ?>) list.getAdapter().getItem(position)).get(key).toString();
    }

    /** The app as its launcher starts it: README names this test as the start command. */
    @Test
    public void launcherStartsTheHomeScreen() throws Exception {
        // The launch intent resolves the manifest's launcher activity, so the test starts whatever
        // class the manifest names there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals(ResetAlarmsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // nextStarted takes one intent per click, so these checks must follow the click order.
        home.findViewById(R.id.all).performClick();
        assertEquals(1, nextStarted(home, QuotesActivity.class).getIntExtra("quotesType", 0));
        home.findViewById(R.id.favorites).performClick();
        assertEquals(2, nextStarted(home, QuotesActivity.class).getIntExtra("quotesType", 0));
        home.findViewById(R.id.categories).performClick();
        nextStarted(home, CategoriesActivity.class);

        CheckBox notify = home.findViewById(R.id.notify);
        // The shipped setting has notifications on, so one click turns them off.
        assertTrue(notify.isChecked());
        notify.performClick();
        // Column 0 is read without moving the cursor, as DAO cursors start on their first row.
        assertEquals("0", new DAO(app).getSettings().getString(0));
    }

    @Test
    public void categoriesAreListedFilteredAndOpened() {
        CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        ListView list = categories.findViewById(R.id.list);
        assertEquals(5, list.getAdapter().getCount());
        // The first row view exists because setup has laid out the list.
        View first = list.getChildAt(0);
        assertEquals("Animales", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("12", ((TextView) first.findViewById(R.id.count)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.picture)).getDrawable());

        EditText input = categories.findViewById(R.id.inputSearch);
        categories.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        // The list filters as the text changes: "barr" leaves one category, id 5, and empty text
        // brings back all five.
        input.setText("barr");
        assertEquals(1, list.getAdapter().getCount());
        // A null view is enough to run the item click listener for position 0 of the filtered
        // list.
        list.performItemClick(null, 0, 0);
        Intent opened = nextStarted(categories, QuotesActivity.class);
        assertEquals("5", opened.getStringExtra("AuthorId"));
        assertEquals(3, opened.getIntExtra("quotesType", 0));
        input.setText("");
        assertEquals(5, list.getAdapter().getCount());

        // The home button starts MainActivity and finishes this screen.
        categories.findViewById(R.id.home).performClick();
        nextStarted(categories, MainActivity.class);
        assertTrue(categories.isFinishing());
    }

    /**
     * Sets the component on the given intent and returns the list view of a QuotesActivity built
     * and set up with it.
     */
    private ListView quotes(Intent intent) {
        return Robolectric.buildActivity(QuotesActivity.class, intent.setClass(app, QuotesActivity.class))
                .setup().get().getListView();
    }

    @Test
    public void quoteListsByCategoryAllPagedAndFavourites() {
        ListView comida = quotes(new Intent().putExtra("AuthorId", "2").putExtra("quotesType", 3));
        assertEquals(12, comida.getCount());
        assertEquals("Croqueta", row(comida, 0, "qu_text"));
        assertEquals("Comida", row(comida, 0, "au_name"));
        // Position 1 of the Comida list is nickname 14, so the intent carries the row's _quid, not
        // its position.
        comida.performItemClick(null, 1, 1);
        Intent opened = nextStarted((Activity) comida.getContext(), QuoteDialogActivity.class);
        assertEquals("14", opened.getStringExtra("QuoteId"));

        ListView all = quotes(new Intent().putExtra("quotesType", 1));
        assertEquals(50, all.getCount());
        // Selecting row 49 and idling runs the scroll listener's next-page load: 50 rows plus 10
        // at offset 50 makes 60.
        all.setSelection(49);
        shadowOf(all.getContext().getMainLooper()).idle();
        assertEquals(60, all.getCount());

        // No favourites at first; a favourite added through DAO shows in a newly built list.
        assertEquals(0, quotes(new Intent().putExtra("quotesType", 2)).getCount());
        DAO db = new DAO(app);
        db.open();
        db.addOrRemoveFavorites("33", "1");
        ListView favorites = quotes(new Intent().putExtra("quotesType", 2));
        assertEquals(1, favorites.getCount());
        assertEquals("Cielito Lindo", row(favorites, 0, "qu_text"));
    }

    @Test
    public void quoteOfTheDayShownAndMarkedAsFavourite() {
        // With isQOTD 1 the dialog reads this stored id, not a QuoteId extra.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("QOTD", "9").commit();
        Activity qotd = Robolectric.buildActivity(QuoteDialogActivity.class,
                new Intent(app, QuoteDialogActivity.class).putExtra("isQOTD", 1)).setup().get();
        assertEquals("Conejo Saltarín", ((TextView) qotd.findViewById(R.id.text)).getText().toString());
        assertEquals("Animales", ((TextView) qotd.findViewById(R.id.author)).getText().toString());

        Activity tapped = Robolectric.buildActivity(QuoteDialogActivity.class,
                new Intent(app, QuoteDialogActivity.class).putExtra("QuoteId", "40")).setup().get();
        assertEquals("Doña Dónde Lo Dejé", ((TextView) tapped.findViewById(R.id.text)).getText().toString());
        CheckBox favorite = tapped.findViewById(R.id.favorite);
        // Each click toggles the box and its listener writes the flag, so the second click removes
        // 40 again.
        favorite.performClick();
        DAO db = new DAO(app);
        db.open();
        assertEquals("40", db.getFavoriteQuotes().getString(0));
        favorite.performClick();
        assertEquals(0, db.getFavoriteQuotes().getCount());
    }

    @Test
    public void promotePopUpShowsItsDialog() {
        // Setup alone must show a dialog; ShadowAlertDialog keeps the latest one created.
        Robolectric.buildActivity(PromotePopUpActivity.class).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
