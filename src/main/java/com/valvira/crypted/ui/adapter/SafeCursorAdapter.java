/*
 * Binds list rows to a cursor. newView inflates item_safe once per recycled row and caches its
 * name text and icon in a ViewHolder tag. bindView reuses that tag to show the cursor's name
 * column and a fixed logo. The adapter starts with no cursor and requeries automatically, so a
 * cursor must be swapped in before any rows appear.
 */
package com.valvira.crypted.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.crypted.R;
import com.squareup.picasso.Picasso;

public class SafeCursorAdapter extends CursorAdapter {

    private final LayoutInflater inflater;

    private class ViewHolder{
        TextView tv_name;
        ImageView icon;
    }

    public SafeCursorAdapter(Context context) {
        super(context, null, true);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder comes from the tag that newView set, so no findViewById runs on each bind.
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Bind name
        int columnIndex = cursor.getColumnIndex("name");
        viewHolder.tv_name.setText(cursor.getString(columnIndex));

        // Bind image icon with Picasso
        Picasso.get()
                .load(R.drawable.logosmall)
                .into(viewHolder.icon);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View view = inflater.inflate(R.layout.item_safe, parent, false);

        viewHolder.tv_name = view.findViewById(R.id.item_name);
        viewHolder.icon = view.findViewById(R.id.icon);
        view.setTag(viewHolder);

        return view;
    }


}
