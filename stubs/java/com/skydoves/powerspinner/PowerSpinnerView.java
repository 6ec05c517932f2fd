// Stand-in for PowerSpinner's spinner view: shows its items in a popup and reports each selection.
package com.skydoves.powerspinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PowerSpinnerView extends TextView {

    private final RecyclerView recyclerView;
    private final PopupWindow popup;
    private IconSpinnerAdapter adapter;
    private OnSpinnerItemSelectedListener<IconSpinnerItem> listener;
    private int selectedIndex = -1;

    public PowerSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        popup = new PopupWindow(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // A tap always shows the popup in this stub, while the library's view toggles it and
        // dismisses it when it already shows.
        setOnClickListener(v -> z());
    }

    public void setSpinnerAdapter(IconSpinnerAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getSpinnerRecyclerView() {
        return recyclerView;
    }

    public void setSpinnerPopupWidth(int width) {
        popup.setWidth(width);
    }

    public void setSpinnerPopupHeight(int height) {
        popup.setHeight(height);
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener<IconSpinnerItem> listener) {
        this.listener = listener;
    }

    public void setItems(List<IconSpinnerItem> items) {
        adapter.items = items;
        selectedIndex = -1;
        adapter.notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects the item at the index and notifies the listener; an index out of range throws. */
    public void y(int index) {
        IconSpinnerItem item = adapter.items.get(index);
        int oldIndex = selectedIndex;
        selectedIndex = index;
        setText(item.text);
        setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        u();
        if (listener != null) {
            listener.onItemSelected(oldIndex, oldIndex < 0 ? null : adapter.items.get(oldIndex), index, item);
        }
    }

    /** Shows the popup. */
    public void z() {
        popup.showAsDropDown(this);
    }

    /** Whether the popup shows. */
    public boolean w() {
        return popup.isShowing();
    }

    /** Dismisses the popup. */
    public void u() {
        popup.dismiss();
    }
}
