// Stand-in for the AndroidViewAnimations techniques: each plays a property animation on a view.
package d.b.a.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public enum b_2 {
    SHAKE, ZOOM_IN, ZOOM_OUT;

    public m1 j() {
        return new m1(this);
    }

    public static class m1 {

        /** The animation playing on each view; a new one on the same view replaces it. */
        private static final Map<View, Animator> playing = new WeakHashMap<>();

        private final b_2 technique;
        /**
         * Defaults to zero in this stub, so an animation with no duration set ends at once, while
         * the library's default is one second.
         */
        private long duration;
        private long delay;

        m1(b_2 technique) {
            this.technique = technique;
        }

        /** Duration. */
        public void b(long duration) {
            this.duration = duration;
        }

        /** Delay. */
        public void a(long delay) {
            this.delay = delay;
        }

        /** Plays the animation on the view. */
        public void c(View view) {
            AnimatorSet set = new AnimatorSet();
            switch (technique) {
                case SHAKE:
                    set.play(ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0));
                    break;
                case ZOOM_IN:
                    set.playTogether(scale(view, 0.45f, 1), ObjectAnimator.ofFloat(view, "alpha", 0, 1));
                    break;
                default:
                    set.playTogether(scale(view, 1, 0.3f), ObjectAnimator.ofFloat(view, "alpha", 1, 0));
            }
            set.setDuration(duration);
            set.setStartDelay(delay);
            Animator previous = playing.put(view, set);
            if (previous != null) {
                previous.cancel();
            }
            set.start();
        }

        private static Animator scale(View view, float from, float to) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", from, to),
                    ObjectAnimator.ofFloat(view, "scaleY", from, to));
            return set;
        }
    }
}
