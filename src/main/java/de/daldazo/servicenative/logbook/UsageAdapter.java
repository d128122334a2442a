/*
 * Supplies a fixed two-entry list of usage labels, each drawn in its own color; getView and
 * getDropDownView bind the same label and color into different layouts.
 */
package de.daldazo.servicenative.logbook;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.daldazo.servicenative.R;

public class UsageAdapter extends BaseAdapter {

    final Context mContext;
    final int[] mColors;
    final String[] mUsage;

    public UsageAdapter(Context context) {
        mContext = context;

        final Resources resources = context.getResources();
        // Colors and labels are paired by index, private first and business second, so both arrays
        // must keep the same length and order.
        mColors = new int[]{resources.getColor(R.color.blue_500), resources.getColor(R.color.orange_700)};
        mUsage = new String[]{context.getString(R.string.car_usage_private), context.getString(R.string.car_usage_business)};
    }

    @Override
    public int getCount() {
        return mUsage.length;
    }

    @Override
    public Object getItem(int position) {
        return mUsage[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused; the layout root must be a TextView because of the cast below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.logbook_usage_item, parent, false);
        }

        TextView textView = (TextView) convertView;
        textView.setText(mUsage[position]);
        textView.setTextColor(mColors[position]);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same binding as getView, but in the drop-down layout; a position outside 0 to 1 throws
        // on the array access.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_dropdown_item, parent, false);
        }

        TextView textView = (TextView) convertView;
        textView.setText(mUsage[position]);
        textView.setTextColor(mColors[position]);
        return convertView;
    }
}
