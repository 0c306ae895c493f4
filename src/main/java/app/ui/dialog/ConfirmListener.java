/*
 * Callbacks that ConfirmDialog calls from its sure and cancel buttons.
 */
package app.ui.dialog;

import android.content.Context;

/**
 * 确定监听类
 */
public interface ConfirmListener {

	void onConfirm(ConfirmDialog dialog,Context context);

	void onCancel(ConfirmDialog dialog,Context context);

}
