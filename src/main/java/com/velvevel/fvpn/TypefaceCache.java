/*
 * Hands out one Typeface per asset path: the first request creates it from the assets and every
 * later request returns that same object.
 */
package com.velvevel.fvpn;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font from the assets once and keeps it by its path.
 */
public class TypefaceCache {

    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * Synchronized so two threads asking for a new path cannot both create it; if createFromAsset
     * throws, the put is never reached and nothing is cached.
     */
    public static synchronized Typeface get(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
