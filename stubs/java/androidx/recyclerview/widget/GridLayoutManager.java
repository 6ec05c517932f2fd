// Stand-in for AndroidX RecyclerView's GridLayoutManager: the number of columns of a grid.
package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Not a layout manager in this stub; it only holds the span count.
 */
public class GridLayoutManager {

    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }
}
