// Stand-in for PowerSpinner's item-selected listener.
package com.skydoves.powerspinner;

public interface OnSpinnerItemSelectedListener<T> {

    void onItemSelected(int oldIndex, T oldItem, int newIndex, T newItem);
}
