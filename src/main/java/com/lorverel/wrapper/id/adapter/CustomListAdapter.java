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
 * countryNames themselves.
 */
public class CustomListAdapter extends BaseAdapter {


    Context context;

    String[] countryNames;
    int[] flags;
    LayoutInflater inflter;

    public CustomListAdapter(Context applicationContext,
                             String[] countryNames) {
        this.context = applicationContext;

        this.countryNames = countryNames;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // A null countryNames array throws here, not in the constructor.
        return countryNames.length;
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
        view = inflter.inflate(R.layout.result_row_layout, null);

        TextView names = (TextView) view.findViewById(R.id.contrytxt);

        names.setText(countryNames[i]);


        return view;
    }
}
