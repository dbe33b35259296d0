/*
 * Binds each map in the list to a row layout, reading the picture name, display name and count
 * under keys defined by CategoriesActivity. Recycled row views are reused, and the picture name is
 * turned into a drawable resource id of this package each time a row is bound.
 */
package melrobex.graciosos.para.amigos;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row for each category: its picture, name and nickname count.
 */
public class LazyAuthorsAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<HashMap<String, String>> data;

    public LazyAuthorsAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the item id, so an id names a row only while the list order
        // stays the same.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            // Passing the parent with attach set to false gives the row layout parameters suited
            // to the list while leaving it to the list to add the view.
            vi = activity.getLayoutInflater().inflate(R.layout.row_author, parent, false);
        }
        HashMap<String, String> author = data.get(position);
        // The picture is loaded when the row is shown.
        int picture = activity.getResources().getIdentifier(author.get(CategoriesActivity.KEY_PICTURE),
                "drawable", activity.getPackageName());
        ((ImageView) vi.findViewById(R.id.picture)).setImageResource(picture);
        ((TextView) vi.findViewById(R.id.name)).setText(author.get(CategoriesActivity.KEY_NAME));
        ((TextView) vi.findViewById(R.id.count)).setText(author.get(CategoriesActivity.KEY_QUOTES_NUM));
        return vi;
    }
}
