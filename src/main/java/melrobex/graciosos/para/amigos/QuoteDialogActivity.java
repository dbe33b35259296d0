/*
 * Reads one nickname through DAO in onCreate, fills the text and category views and sets the
 * favourite box, then writes every change of that box back through DAO. The database is opened in
 * onCreate and on each resume, and closed on each pause.
 */
package melrobex.graciosos.para.amigos;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Shows one nickname with its category and its favourite mark: the "Apodo de Hoy" stored by
 * AlarmReceiver when isQOTD is 1, else the QuoteId that QuotesActivity passes.
 */
public class QuoteDialogActivity extends Activity {

    DAO db;
    String quoteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_dialog);
        db = new DAO(this);
        db.open();

        if (getIntent().getIntExtra("isQOTD", 0) == 1) {
            // With no QOTD stored yet, id "1" is used, so the first nickname shows before any
            // alarm has fired.
            quoteId = getSharedPreferences("MyPref", MODE_PRIVATE).getString("QOTD", "1");
        } else {
            quoteId = getIntent().getStringExtra("QuoteId");
        }
        Cursor c = db.getOneQuote(quoteId);
        ((TextView) findViewById(R.id.text)).setText(c.getString(c.getColumnIndex("qu_text")));
        ((TextView) findViewById(R.id.author)).setText(c.getString(c.getColumnIndex("au_name")));

        CheckBox favorite = (CheckBox) findViewById(R.id.favorite);
        // The box is set before its listener is attached, so restoring the stored state writes
        // nothing back.
        favorite.setChecked(c.getInt(c.getColumnIndex("qu_favorite")) == 1);
        c.close();
        favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                db.addOrRemoveFavorites(quoteId, isChecked ? "1" : "0");
            }
        });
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
