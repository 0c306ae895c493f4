/*
 * A Presentation whose whole content is one existing view.
 */
package com.selvovel.glass3.framework.lcd.widget;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one view on a display of its own.
 */
public class GlxssPresentation extends Presentation {

    public GlxssPresentation(Context context, Display display, View view) {
        super(context, display);
        // A view may have only one parent, so it is detached first; setContentView would otherwise
        // throw IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        setContentView(view);
    }
}
