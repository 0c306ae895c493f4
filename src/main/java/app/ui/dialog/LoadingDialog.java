/*
 * Shows an image that spins without end while the dialog is visible. onCreate builds the layout
 * and the animation, show starts the rotation, and dismiss stops it. Both calls catch any
 * exception and log it through FileLogger instead of passing it on. The dialog stays cancelable.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zennotec.yhy.bjyft.R;

import app.log.FileLogger;

/**
 * 等待 dialog
 */
public class LoadingDialog extends Dialog {
	private View rootView;
	private RotateAnimation rotateAnimation;
	private ImageView loadingImage;

	public LoadingDialog(Context context) {
		super(context);
	}

	private void prepareState() {
	}

	private void initLayout() {
		// Makes one full turn about the image's own centre every 2000 ms and restarts
		// indefinitely.
		rotateAnimation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(2000l);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		// A start time of -1 is Animation.START_ON_FIRST_FRAME, so timing begins at the first
		// drawn frame.
		rotateAnimation.setStartTime(-1);
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_loading, null);
		getWindow().setContentView(rootView);
		// A BitmapDrawable without a bitmap draws nothing, which replaces the default dialog
		// background with a transparent one.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		loadingImage = rootView
				.findViewById(R.id.loading_pg);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		try {
			loadingImage.clearAnimation();
		} catch (Exception e) {
			FileLogger.getInstance().logCrash(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prepareState();
		initLayout();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		setCancelable(true);
	}

	@Override
	public void show() {
		// On the first call, super.show() runs onCreate, which sets loadingImage before the
		// animation starts.
		super.show();
		try {
			loadingImage.startAnimation(rotateAnimation);
		} catch (Exception e) {
			FileLogger.getInstance().logCrash(e);
		}
	}

}
