// Stand-in for AndroidX DrawerLayout: children with a layout_gravity are drawers, hidden until opened.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    /**
     * The library's listener also has onDrawerSlide and onDrawerStateChanged, while this stub
     * reports only open and close.
     */
    public interface DrawerListener {
        void onDrawerOpened(View drawer);

        void onDrawerClosed(View drawer);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (side(getChildAt(i)) != 0) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /** Adds a listener. */
    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    /** Opens the drawer on the side of the gravity. */
    public void openDrawer(int gravity) {
        // In this stub a gravity with no matching drawer does nothing and the drawer shows at once
        // with no slide, while the library throws IllegalArgumentException when no drawer has that
        // gravity.
        setOpen(gravity, true);
    }

    /** Closes the drawer on the side of the gravity. */
    public void closeDrawer(int gravity) {
        setOpen(gravity, false);
    }

    /** Whether the drawer is open. */
    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    /** Closes all drawers. */
    public void closeDrawers() {
        setOpen(Gravity.LEFT, false);
        setOpen(Gravity.RIGHT, false);
    }

    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return gravity == LayoutParams.UNSPECIFIED_GRAVITY ? 0 : absoluteSide(gravity);
    }

    private int absoluteSide(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private void setOpen(int gravity, boolean open) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side(child) == absoluteSide(gravity) && isDrawerOpen(child) != open) {
                child.setVisibility(open ? VISIBLE : GONE);
                for (DrawerListener listener : new ArrayList<>(listeners)) {
                    if (open) {
                        listener.onDrawerOpened(child);
                    } else {
                        listener.onDrawerClosed(child);
                    }
                }
            }
        }
    }
}
