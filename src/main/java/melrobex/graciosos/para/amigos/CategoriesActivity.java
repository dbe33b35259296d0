/*
 * Lists authors with their quote counts from DAO.getAllAuthors, keeping each row as a map of id,
 * name, picture and count, and shows them through LazyAuthorsAdapter. A search button toggles a
 * text field. Each change in the field rebuilds authorsListSort from authorsList and swaps in a
 * new adapter over the matches. Tapping a row opens QuotesActivity for that author, reading the
 * position against the filtered list whenever it is non-empty. The database is opened in onCreate
 * and onResume and closed in onPause. A banner ad and an interstitial ad are loaded with the same
 * request.
 */
package melrobex.graciosos.para.amigos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class CategoriesActivity extends Activity {

	DAO db;

	ListView list;
	LazyAuthorsAdapter adapter, adapterSort;
	ImageButton search;
	EditText inputSearch;
	int textlength = 0;
	/**
	 * authorsList holds every author and authorsListSort holds the current matches. The latter is
	 * created first in onCreate, so the size check in onItemClick never sees null.
	 */
	ArrayList<HashMap<String, String>> authorsList, authorsListSort;
	/**
	 * This scratch field is shared by the load loop, the click handler and the filter; each use
	 * assigns a new or existing map to it.
	 */
	HashMap<String, String> map;

	/**
	 * The keys double as cursor column names, except KEY_QUOTES_NUM, which is filled from the
	 * "count" alias of getAllAuthors.
	 */
	static final String KEY_ID = "_auid";
	static final String KEY_NAME = "au_name";
	static final String KEY_PICTURE = "au_picture";
	static final String KEY_QUOTES_NUM = "quotes_num";
	static final String KEY_COUNT = "count";

	private InterstitialAd interstitial;

	@SuppressLint({ "DefaultLocale" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authorsListSort = new ArrayList<HashMap<String, String>>();
		setContentView(R.layout.activity_categories);

		// adView
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

		// Create an interstitial ad
		String AdInterstitial = getResources().getString(R.string.adInterstitialId);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(AdInterstitial);
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		mAdView.loadAd(adRequest);

		// open db
		db = new DAO(this);
		db.open();

		Cursor c = db.getAllAuthors();

		// getAllAuthors returns the cursor already on its first row, so the do-while reads that
		// row before moving on. With no rows, the list, click and search handlers are never set
		// up.
		if (c.getCount() != 0) {// CHECK IF CURSOR ISN'T EMPTY

			authorsList = new ArrayList<HashMap<String, String>>();

			do {
				map = new HashMap<String, String>();
				map.put(KEY_ID,
						c.getString(c.getColumnIndex(KEY_ID)));
				map.put(KEY_NAME,
						c.getString(c.getColumnIndex(KEY_NAME)));
				map.put(KEY_PICTURE,
						c.getString(c.getColumnIndex(KEY_PICTURE)));
				map.put(KEY_QUOTES_NUM, c.getString(c.getColumnIndex(KEY_COUNT)));
				// adding HashList to ArrayList
				authorsList.add(map);
			} while (c.moveToNext());

			list = (ListView) findViewById(R.id.list);

			// Getting adapter by passing xml data ArrayList
			adapter = new LazyAuthorsAdapter(this, authorsList);
			list.setAdapter(adapter);

			// Click event for single list row
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Once a filter is active, the positions refer to the filtered adapter, so the
					// row must come from authorsListSort; an empty filtered list falls back to the
					// full list.
					if (authorsListSort.size() != 0) {
						map = authorsListSort.get(position);
					} else {
						map = authorsList.get(position);
					}

					Intent intent = new Intent(CategoriesActivity.this,
							QuotesActivity.class);
					intent.putExtra("AuthorId", map.get(KEY_ID));
					intent.putExtra("quotesType", 3);
					startActivity(intent);
				}
			});

			// set up the Search.
			search = (ImageButton) findViewById(R.id.search);
			inputSearch = (EditText) findViewById(R.id.inputSearch);

			search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Hiding the field clears its text, which fires onTextChanged with "". Every
					// name starts with "", so the full list is shown again in its original order.
					if (inputSearch.getVisibility() == View.GONE) {
						inputSearch.setVisibility(View.VISIBLE);
					} else {
						inputSearch.setText("");
						inputSearch.setVisibility(View.GONE);
					}
				}
			});

			// set up the search text listener
			inputSearch = (EditText) findViewById(R.id.inputSearch);
			inputSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Cleared on every change, so the matches reflect only the current text.
					authorsListSort.clear();
					for (int StrCount = 0; StrCount < authorsList.size(); ++StrCount) {

						map = authorsList.get(StrCount);
						String authorsId = map.get(KEY_ID);
						String authorName = map.get(KEY_NAME);
						String authorPicture = map.get(KEY_PICTURE);
						String authorQuotesNum = map.get(KEY_QUOTES_NUM);

						// Matching ignores case and accepts a name that starts with the text or
						// has a word starting with it. For example, "jo" matches "John Smith" and
						// "Mary Jones", but not "Banjo".
						if ((authorName.toLowerCase()).startsWith(s.toString()
								.toLowerCase())
								|| (authorName.toLowerCase())
										.contains(" " + s.toString()
												.toLowerCase())) {
							map = new HashMap<String, String>();
							map.put(KEY_ID, authorsId);
							map.put(KEY_NAME, authorName);
							map.put(KEY_PICTURE, authorPicture);
							map.put(KEY_QUOTES_NUM, authorQuotesNum);
							authorsListSort.add(map);
						}
					}
					// Getting adapter by passing xml data ArrayList
					adapterSort = new LazyAuthorsAdapter(CategoriesActivity.this,
							authorsListSort);
					// A new adapter is built for each change instead of updating the existing one.
					list.setAdapter(adapterSort);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

			});

		} // if cursor is not empty
		c.close();
	}

	@Override
	protected void onResume() {
		// This pairs with closeDatabase in onPause, so the handle is valid again after returning
		// to the screen.
		db.open();

		super.onResume();
	}

	@Override
	protected void onRestart() {
		// Relaunches the same intent without animation and finishes this instance, so onCreate
		// runs again and reloads the authors.
		Intent intent = getIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		startActivity(intent);
		super.onRestart();
	}

	@Override
	protected void onPause() {
		db.closeDatabase();
		super.onPause();
	}

  /**
   * It takes a View so it can serve as a click handler; it opens MainActivity and finishes this
   * screen.
   */
  public void myFancyMethod(View v) {
	    Intent intent = new Intent(this, MainActivity.class);
	    startActivity(intent);
	    finish();
	    
	  }

}
