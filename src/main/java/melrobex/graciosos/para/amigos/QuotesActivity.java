/*
 * Keeps the nicknames in an in-memory list of maps that a SimpleAdapter shows, text on the first
 * line and category on the second. addQuotes picks the DAO query by quotesType and appends its
 * rows; for type 1 the current list size is the offset, and a scroll listener calls it again once
 * the last loaded row is visible.
 */
package melrobex.graciosos.para.amigos;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists nicknames: quotesType 1 all of them, a page of 50 at a time; 2 the favourites; 3 those of
 * the category AuthorId.
 */
public class QuotesActivity extends ListActivity {

    static final String KEY_ID = "_quid";
    static final String KEY_TEXT = "qu_text";
    static final String KEY_AUTHOR = "au_name";

    DAO db;
    int quotesType;
    ArrayList<HashMap<String, String>> quotesList = new ArrayList<HashMap<String, String>>();
    SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DAO(this);
        db.open();

        quotesType = getIntent().getIntExtra("quotesType", 1);
        adapter = new SimpleAdapter(this, quotesList, android.R.layout.simple_list_item_2,
                new String[] { KEY_TEXT, KEY_AUTHOR }, new int[] { android.R.id.text1, android.R.id.text2 });
        setListAdapter(adapter);
        addQuotes();

        // Only the full list pages; favourites and category lists come from one query each.
        if (quotesType == 1) {
            getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    // At the end of a full page, the next page is added.
                    if (total > 0 && first + visible >= total && total % 50 == 0) {
                        // Example: 50 rows with rows 45 to 49 visible gives 45 + 5 >= 50 and 50 %
                        // 50 == 0, so offset 50 is queried; at 60 rows, 60 % 50 is 10 and loading
                        // stops.
                        addQuotes();
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
            });
        }
    }

    private void addQuotes() {
        Cursor c;
        if (quotesType == 3) {
            c = db.getAuthorQuotes(getIntent().getStringExtra("AuthorId"));
        } else if (quotesType == 2) {
            c = db.getFavoriteQuotes();
        } else {
            c = db.getQuotes(String.valueOf(quotesList.size()));
        }
        // The cursor is already on its first row.
        if (c.getCount() != 0) {
            // A do-while keeps the first row, which a while (c.moveToNext()) loop would skip.
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(KEY_ID, c.getString(c.getColumnIndex(KEY_ID)));
                map.put(KEY_TEXT, c.getString(c.getColumnIndex(KEY_TEXT)));
                map.put(KEY_AUTHOR, c.getString(c.getColumnIndex(KEY_AUTHOR)));
                quotesList.add(map);
            } while (c.moveToNext());
            // The adapter reads quotesList itself, so it must be told once rows are appended.
            adapter.notifyDataSetChanged();
        }
        c.close();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, QuoteDialogActivity.class);
        // The id comes from the row's map, the database _quid, not from the list position.
        intent.putExtra("QuoteId", quotesList.get(position).get(KEY_ID));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        db.open();
        super.onResume();
    }

    @Override
    protected void onPause() {
        db.closeDatabase();
        super.onPause();
    }
}
