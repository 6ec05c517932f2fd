// Stand-in for AndroidX RecyclerView: a platform GridView laid out by a GridLayoutManager.
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.GridView;

public class RecyclerView extends GridView {

    public RecyclerView(Context context) {
        super(context);
    }

    /**
     * This stub accepts only a GridLayoutManager and uses just its span count.
     */
    public void setLayoutManager(GridLayoutManager layoutManager) {
        setNumColumns(layoutManager.spanCount);
    }
}
