/*
 * Callback through which a close click hands the dialog and its context to the caller.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public interface CloseListener {

    void onClose(Dialog dialog, Context context);

}
