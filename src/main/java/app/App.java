/*
 * Starts the app with base logging and crash handling first, then properties.
 */
package app;

import ui.BaseApplication;
import app.util.PropertiesUtils;

public class App extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        PropertiesUtils.init(this);
    }
}
