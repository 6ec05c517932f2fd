// Stand-in for PowerSpinner's icon spinner adapter: a view per item; tapping one selects it.
package com.skydoves.powerspinner;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class IconSpinnerAdapter extends BaseAdapter {

    private final PowerSpinnerView spinnerView;
    List<IconSpinnerItem> items = new ArrayList<>();

    public IconSpinnerAdapter(PowerSpinnerView spinnerView) {
        this.spinnerView = spinnerView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IconSpinnerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call here, ignoring convertView.
        TextView view = new TextView(parent.getContext());
        view.setText(items.get(position).text);
        view.setCompoundDrawablesWithIntrinsicBounds(items.get(position).icon, null, null, null);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 32, 16, 32);
        view.setOnClickListener(v -> spinnerView.y(position));
        return view;
    }
}
