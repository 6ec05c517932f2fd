// Stand-in for AndroidX AppCompat's AlertDialog and its builder, built on the platform's AlertDialog.
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class d_2 extends AlertDialog {

    d_2(Context context) {
        super(context);
    }

    public static class a {

        private final d_2 dialog;

        public a(Context context) {
            dialog = new d_2(context);
        }

        /** Cancelable. */
        public a d(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** Title. */
        public a o(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        /** Message. */
        public a g(int messageId) {
            return h(dialog.getContext().getString(messageId));
        }

        public a h(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        /** Positive button. */
        public a l(int textId, DialogInterface.OnClickListener listener) {
            return m(dialog.getContext().getString(textId), listener);
        }

        public a m(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        /** Negative button. */
        public a i(int textId, DialogInterface.OnClickListener listener) {
            return j(dialog.getContext().getString(textId), listener);
        }

        public a j(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        /** Create. */
        public d_2 a() {
            return dialog;
        }

        /** Create and show. */
        public d_2 q() {
            dialog.show();
            return dialog;
        }
    }
}
