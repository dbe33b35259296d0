package melrobex.graciosos.para.amigos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The home screen: opens all nicknames, the categories or the favourites, and turns the daily
 * notification on or off.
 */
public class MainActivity extends Activity {

    DAO db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The daily alarm is set from the first start, not only after a reboot.
        startService(new Intent(this, ResetAlarmsService.class));

        db = new DAO(this);
        Cursor c = db.getSettings();
        CheckBox notify = (CheckBox) findViewById(R.id.notify);
        notify.setChecked(c.getString(c.getColumnIndex("notify_me")).equals("1"));
        c.close();
        notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                db.updateSetting("notify_me", isChecked ? "1" : "0");
            }
        });
    }

    public void openAll(View v) {
        openQuotes(1);
    }

    public void openFavorites(View v) {
        openQuotes(2);
    }

    public void openCategories(View v) {
        startActivity(new Intent(this, CategoriesActivity.class));
    }

    private void openQuotes(int quotesType) {
        Intent intent = new Intent(this, QuotesActivity.class);
        intent.putExtra("quotesType", quotesType);
        startActivity(intent);
    }
}
