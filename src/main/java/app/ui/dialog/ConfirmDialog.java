/*
 * Shows a title, a message and sure and cancel buttons from the confirm_dialog layout. Views are
 * inflated in the constructor, so setContent and setListener work before show. Clicking either
 * button only calls the listener and does not close the dialog, so the listener must call dismiss
 * itself. A listener must be set before any button is clicked.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennotec.basic.util.CommonUtils;
import com.zennotec.yhy.bjyft.R;

/**
 * 选择 dialog
 */
public class ConfirmDialog extends Dialog implements OnClickListener {
	private View rootView;

	private TextView titleView;

	private TextView contentView;

	private TextView sureButton;

	private TextView cancelButton;

	/**
	 * This public field holds the same reference that setListener assigns.
	 */
	public ConfirmListener listener;

	public ConfirmDialog(Context context) {
		super(context);
		initViews();
	}

	/**
	 * 调整窗口尺寸
	 */
	private void adjustWidth() {
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		if (CommonUtils.isTablet(getContext())) {
			// Tablets get 60% of the screen width and other devices get 98%. For example, a 1280
			// px screen gives 768 or 1254 px.
			params.width = (int) (CommonUtils.getScreenWidth() * 0.6);
		} else {
			params.width = (int) (CommonUtils.getScreenWidth() * 0.98);
		}
		getWindow().setAttributes(params);
	}

	private void initViews() {
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.confirm_dialog, null);
		titleView = rootView.findViewById(R.id.title);
		contentView = rootView.findViewById(R.id.content);
		sureButton = rootView.findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
		cancelButton = rootView.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * 设置内容
	 * 
	 * @param state 取消按钮的可见性
	 * @param title
	 * @param message
	 */
	public void setContent(int state, String title, String message) {
		// state takes a View visibility constant; for example, View.GONE hides the cancel button.
		cancelButton.setVisibility(state);
		titleView.setText(title);
		contentView.setText(message);
	}

	/**
	 * 设置监听
	 * 
	 * @param listen
	 */
	public void setListener(ConfirmListener listen) {
		this.listener = listen;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.listener.onCancel(this,getContext());
			break;

		case R.id.sure:
			this.listener.onConfirm(this,getContext());
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setContentView(rootView);
	}

	@Override
	public void show() {
		// A repeated call while the dialog is visible returns early and also skips resizing.
		if (isShowing()) {
			return;
		}
		super.show();
		// Sizing runs after super.show(), by which point onCreate has installed the content view.
		adjustWidth();
	}

}
