/*
 * Shows a string array with string_array_item for both the closed view and the drop-down rows.
 * bindView reuses a recycled row when it gets one and caches the row's label in a ViewHolder tag,
 * so the label lookup runs once per row.
 */
package com.teltario.kidslauncher.customizedView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltario.kidslauncher.R;

public final class StringArrayAdapter extends ArrayAdapter {

    private Context mContext;
    private String[] items;

    public StringArrayAdapter(Context context, int layoutId, String[] items) {
        super(context, R.layout.string_array_item, items);
        mContext = context;
        this.items = items;
    }

    private View bindView(int position, View convertView) {
        ViewHolder holder;
        View result;
        // New rows are inflated and tagged with their holder, so any recycled row passed in must
        // carry that tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mContentView = mInflater.inflate(R.layout.string_array_item, null);

            holder = new ViewHolder();
            holder.label = (TextView)mContentView.findViewById(R.id.action_bar_viewswitcher_text);

            mContentView.setTag(holder);

            result = mContentView;
        } else {
            holder = (ViewHolder)convertView.getTag();

            result = convertView;
        }

        // The text is always reset, since a recycled row still shows an older item.
        holder.label.setText(items[position]);

        return result;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView);
    }
}
