package com.lorverel.wrapper.id.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverel.wrapper.R;

/**
 * Lists the given names by position. Items carry no object or id, so callers must read
 * names themselves.
 */
public class CustomListAdapter extends BaseAdapter {


    Context context;

    String[] names;
    int[] flags;
    LayoutInflater inflater;

    public CustomListAdapter(Context applicationContext,
                             String[] names) {
        this.context = applicationContext;

        this.names = names;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        // A null names array throws here, not in the constructor.
        return names.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and ignores the recycled view, so rows are never
        // reused.
        view = inflater.inflate(R.layout.result_row_layout, null);

        TextView nameView = view.findViewById(R.id.contrytxt);

        nameView.setText(names[i]);


        return view;
    }
}
