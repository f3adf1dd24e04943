/*
 * Lists scan results in a ListView from two parallel lists, names and addresses, paired by index.
 * Each row is the platform's two-line item, with the name on the first line. Rows are recycled
 * through a holder stored as the view's tag.
 */
package com.galvifen.cupad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The cups a scan found: name over address.
 */
public class ScanBluetoothAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Sets the row count; addresses must have at least as many entries, or getView throws for the
     * rows it lacks.
     */
    private final List<String> names;
    private final List<String> addresses;

    public ScanBluetoothAdapter(Context context, List<String> names, List<String> addresses) {
        this.context = context;
        this.names = names;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        // A null names list shows an empty list.
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the name; the address is reached only through its own list.
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows inflate and look up their text views; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            ViewHolderScanBT holder = new ViewHolderScanBT();
            holder.tvName = convertView.findViewById(android.R.id.text1);
            holder.tvAddress = convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        }
        ViewHolderScanBT holder = (ViewHolderScanBT) convertView.getTag();
        holder.tvName.setText(names.get(position));
        holder.tvAddress.setText(addresses.get(position));
        return convertView;
    }
}
