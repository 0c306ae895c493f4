/*
 * Displays the court discipline rules fetched from the server. Each show resets confirmed,
 * requests the items through AppApi.getDiscipline, and sizes the window. While the request runs, a
 * progress bar is visible. On success, renderContent rebuilds the list between a fixed heading and
 * a fixed footer. On failure, or on a response without code 200 and data, the error layout
 * replaces the content. The dialog cannot be cancelled, and the close button is its only exit.
 * That button sets confirmed, which callers can read after dismissal.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.basic.util.CommonUtils;
import com.zennotec.yhy.bjyft.R;

import app.net.AppApi;
import io.reactivex.disposables.Disposable;
import net.DownloadObserver;

import java.util.ArrayList;
import java.util.List;

public class DisciplineDialog extends Dialog implements OnClickListener {

	private View rootView;
	private ImageView closeButton;
	private ProgressBar progressBar;
	private RelativeLayout errorLayout;
	private ScrollView contentScroll;
	private LinearLayout contentLayout;

	/**
	 * confirmed is false from each show until the close button is tapped.
	 */
	public boolean confirmed = false;
	private String[] numerals = new String[] { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	/**
	 * items is replaced on each successful load and read by renderContent.
	 */
	private List<String> items = new ArrayList<>();

	public DisciplineDialog(Context context) {
		super(context, R.style.dialog_fullscreen);
		initViews();
	}

	/**
	 * Appends one horizontal row holding a single black 15 sp text. It is used for the fixed
	 * heading and footer.
	 */
	private void addTextRow(String text) {
		LinearLayout textLayout = new LinearLayout(getContext());
		textLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textLayout.setLayoutParams(textLp);
		textLayout.removeAllViews();
		TextView numText = new TextView(getContext());
		LayoutParams numLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		numText.setLayoutParams(numLp);
		numText.setTextColor(getContext().getResources().getColor(R.color.black));
		numText.setTextSize(15);
		numText.setText(text);
		textLayout.addView(numText);
		contentLayout.addView(textLayout);
	}

	private void showError() {
		errorLayout.setVisibility(View.VISIBLE);
		contentScroll.setVisibility(View.GONE);
	}

	private void adjustWindowSize() {
		int screenWidth = CommonUtils.getScreenWidth();
		int screenHeight = CommonUtils.getScreenHeight();
		// Swaps the dimensions so the width is always the longer side. For example, 800x1280
		// becomes 1280x800, which gives 1152x720 on a tablet.
		if (screenWidth < screenHeight) {
			screenWidth = CommonUtils.getScreenHeight();
			screenHeight = CommonUtils.getScreenWidth();
		}
		WindowManager.LayoutParams layoutParams = getWindow()
				.getAttributes();
		// Clearing the decor view's padding lets the content use the full computed size.
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		if (CommonUtils.isTablet(getContext())) {
			layoutParams.width = (int) (screenWidth * 0.9);
			layoutParams.height = (int) (screenHeight * 0.9);
		} else {
			// Phones set only the width and keep the window's existing height.
			layoutParams.width = (int) (screenWidth * 0.98);
		}
		getWindow().setAttributes(layoutParams);
	}

	private void loadItems() {
		// BaseApi delivers results on the main thread, so these callbacks change views directly.
		// onStart shows the progress bar and onFinished hides it.
		AppApi.getInstance(getContext()).getDiscipline().subscribe(new DownloadObserver<JSONObject>() {
			@Override
			protected void onFailed(Throwable throwable) {
				super.onFailed(throwable);
				showError();
			}

			@Override
			public void onFinished() {
				super.onFinished();
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			protected void onStart(Disposable disposable) {
				super.onStart(disposable);
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// A missing code reads as 0, so a response such as {"code":500} or one without
				// data shows the error layout.
				if (response.getIntValue("code") == 200 && response.containsKey("data")) {
					JSONArray jsonArray = response.getJSONArray("data");
					// The list is cleared first so that a repeated show does not append duplicate
					// items.
					items.clear();
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject itemObject = jsonArray.getJSONObject(i);
						items.add(itemObject.getString("text"));
					}
					renderContent();
				} else {
					showError();
				}
			}
		});
	}

	private void initViews() {
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_discipline, null);
		progressBar = (ProgressBar) rootView.findViewById(R.id.discipline_Progress);
		closeButton = (ImageView) rootView.findViewById(R.id.dialog_close);
		closeButton.setOnClickListener(this);
		errorLayout = (RelativeLayout) rootView.findViewById(R.id.err_lay);
		contentScroll = (ScrollView) rootView.findViewById(R.id.content_scroll);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.content_lay);
	}

	public void renderContent() {
		if (contentLayout == null || items == null) {
			return;
		}
		errorLayout.setVisibility(View.GONE);
		contentScroll.setVisibility(View.VISIBLE);
		// Removing the old rows makes each render replace the list instead of appending to it.
		contentLayout.removeAllViews();
		String title = "全体人员在庭审活动中应当服从审判长或独任审判员的指挥，尊重司法礼仪，遵守法庭纪律，不得实施下列行为：";
		addTextRow(title);
		for (int i = 0; i < items.size(); i++) {
			LinearLayout textLayout = new LinearLayout(getContext());
			textLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			textLayout.setLayoutParams(textLp);
			textLayout.removeAllViews();
			TextView numText = new TextView(getContext());
			LayoutParams numLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			numText.setLayoutParams(numLp);
			numText.setTextColor(getContext().getResources().getColor(R.color.black));
			numText.setTextSize(15);
			// The label is the 1-based index passed through CommonUtils.toChineseNumber and
			// wrapped in full-width parentheses; for example, index 0 gets the label built from 1.
			numText.setText("（" + CommonUtils.toChineseNumber(i + 1) + "）");
			textLayout.addView(numText);
			TextView text = new TextView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(lp);
			text.setTextColor(getContext().getResources().getColor(R.color.black));
			text.setTextSize(15);
			text.setText(items.get(i));
			textLayout.addView(text);
			contentLayout.addView(textLayout);
		}
		String footer = "审判长或独任审判员对违反法庭纪律的人员应当予以警告；对不听警告的，予以训诫；对训诫无效的，法院有权强制其退出旁听账号。";
		addTextRow(footer);
	}

	@Override
	public void onClick(View view) {
		// confirmed is set before dismiss() so it is already true when dismissal callbacks run.
		confirmed = true;
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setContentView(rootView);
		// The back key and taps outside the dialog do not close it.
		setCancelable(false);
	}

	@Override
	public void show() {
		if (isShowing()) {
			return;
		}
		// Items are fetched again on every show, and resizing follows super.show().
		confirmed = false;
		super.show();
		loadItems();
		adjustWindowSize();
	}
}
