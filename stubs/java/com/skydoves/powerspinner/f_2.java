// Stand-in for PowerSpinner's item-selected listener.
package com.skydoves.powerspinner;

public interface f_2<T> {

    void a(int oldIndex, T oldItem, int newIndex, T newItem);
}
