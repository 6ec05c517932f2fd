/*
 * Converts an HTML string into a Spanned for a TextView, using legacy mode's spacing between
 * blocks.
 */
package com.velvevel.fvpn.utils;

import android.text.Html;
import android.text.Spanned;

/**
 * HTML text to styled text.
 */
public class HtmlUtils {

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
