package app.net;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppApi extends BaseApi {
	private Context appContext;
	private static AppApi instance;

	/**
	 * Keeps the application context, not the Activity passed in, so the singleton does not hold a
	 * screen.
	 */
	private AppApi(Context context) {
		appContext = context;
	}

	/**
	 * Created on the first call only. Contexts passed in later calls are ignored.
	 */
	public static AppApi getInstance(Context context) {
		if (instance == null) {
			// The current notifier is swapped out for null while the instance is built, then
			// restored.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance = new AppApi(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private void init() {
		initService();
	}

}
