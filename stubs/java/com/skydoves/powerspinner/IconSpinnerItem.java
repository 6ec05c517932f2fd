// Stand-in for PowerSpinner's icon spinner item: a text with an optional icon.
package com.skydoves.powerspinner;

import android.graphics.drawable.Drawable;

public class IconSpinnerItem {

    final CharSequence text;
    final Drawable icon;

    public IconSpinnerItem(CharSequence text) {
        this(text, null);
    }

    public IconSpinnerItem(CharSequence text, Drawable icon) {
        this.text = text;
        this.icon = icon;
    }
}
