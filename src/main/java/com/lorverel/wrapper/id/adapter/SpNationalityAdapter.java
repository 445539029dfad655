/*
 * Spinner adapter over a fixed array of names. The closed spinner inflates sp_item_view. Each
 * drop-down row inflates sp_item_dropdown and shows the name at its position, and recycled rows
 * are reused rather than inflated again.
 */
package com.lorverel.wrapper.id.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorverel.wrapper.R;

/**
 * Supports custom drop-down and selected item view.
 */
public class SpNationalityAdapter extends ArrayAdapter {
    private final Activity activity;
    private final String[] list;
    public SpNationalityAdapter(@NonNull Activity activity, String[] list) {
        // The parent gets only the layout and no objects, so its own item list stays empty and
        // getCount below must supply the size.
        super(activity, R.layout.sp_item_view);
        this.activity = activity;
        this.list = list;

    }

    @Override
    public int getCount() {
        // The size comes from the array given to the constructor, so a null array throws here.
        return list.length;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.sp_item_view, parent, false);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        String name = list[position];
        // Only fresh rows are inflated; a recycled convertView keeps its layout and just gets new
        // text below.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.sp_item_dropdown, parent, false);
            view.setTag("");
        }

        // The text is set on every call, not just on inflation, so a reused row never shows the
        // name of the position it held before.
        TextView tvSpinnerName = view.findViewById(R.id.contrytxt);
        tvSpinnerName.setText(name);

        return view;
    }

}
