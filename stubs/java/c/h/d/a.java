// Stand-in for AndroidX ContextCompat: a drawable by its id.
package c.h.d;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a {

    public static Drawable e(Context context, int id) {
        return context.getDrawable(id);
    }
}
