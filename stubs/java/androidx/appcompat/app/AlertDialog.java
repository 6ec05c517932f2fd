// Stand-in for AndroidX AppCompat's AlertDialog and its builder, built on the platform's AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        /** Cancelable. */
        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** Title. */
        public Builder setTitle(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        /** Message. */
        public Builder setMessage(int messageId) {
            return setMessage(dialog.getContext().getString(messageId));
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        /** Positive button. */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(dialog.getContext().getString(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        /** Negative button. */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(dialog.getContext().getString(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        /** Create. */
        public AlertDialog create() {
            // This stub returns the same dialog on every call, built with the builder, while
            // AppCompat's builder makes a new dialog from its stored settings on each create().
            return dialog;
        }

        /** Create and show. */
        public AlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
