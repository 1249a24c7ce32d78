/*
 * Builds one grid cell per ItemObject from the names_list layout, showing the item's name as
 * centred white 15-size text in the cocogoose.otf font from assets over the image drawable.
 * Recycled cells carry a ViewHolder in their tag, so the text view is looked up only when a cell
 * is first inflated.
 */
package brivinix.com.trumpsoundboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends BaseAdapter {
    private LayoutInflater layoutinflater;
    private List<ItemObject> listStorage;
    private Context context;

    public CustomAdapter(Context context, List<ItemObject> customizedListView) {
        this.context = context;
        layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = customizedListView;

    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the ItemObject, so callers of getItem get
        // the index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder listViewHolder;
        if (convertView == null) {
            listViewHolder = new ViewHolder();
            convertView = layoutinflater.inflate(R.layout.names_list, parent, false);

            listViewHolder.name = convertView.findViewById(R.id.text);

            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (ViewHolder) convertView.getTag();
        }

        // Background, padding, gravity, size, colour and font are reapplied on every bind, so a
        // recycled cell never keeps settings from an earlier item.
        convertView.setBackgroundResource(R.drawable.image);

        listViewHolder.name.setText(listStorage.get(position).getName());
        listViewHolder.name.setPadding(16, 16, 16, 16);
        listViewHolder.name.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        listViewHolder.name.setTextSize(15);
        listViewHolder.name.setTextColor(Color.WHITE);
        // The typeface is loaded from assets on each getView call rather than cached.
        Typeface custom_font = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "cocogoose.otf");
        listViewHolder.name.setTypeface(custom_font);


        return convertView;
    }

    /**
     * Holds the cell's text view so rebinding a recycled cell skips findViewById.
     */
    static class ViewHolder {
        TextView name;

    }

}
