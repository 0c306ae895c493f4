/*
 * Puts a view on the display in two steps. getVirtualDisplay creates a presentation-flagged
 * virtual display, sized like the phone's screen, over the given surface. createPresentation then
 * wraps a view in a GlxssPresentation on that display. A null display passes through
 * createPresentation as null, so the two calls can be chained without a check in between.
 */
package com.selvovel.glass3.framework.lcd.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;

import com.selvovel.glass3.framework.lcd.listener.IOnRequestCaptureListener;
import com.selvovel.glass3.framework.lcd.widget.GlxssPresentation;

/**
 * The display's screen as a virtual display drawing into the service's surface.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * A display of the phone's size and density over the surface; null, after telling the
     * listener, when none can be made.
     */
    public static VirtualDisplay getVirtualDisplay(Context context, Surface surface, IOnRequestCaptureListener listener) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // The presentation flag lets Presentation windows target this display, and copying the
        // phone's width, height and density keeps layouts at the same scale.
        VirtualDisplay display = manager.createVirtualDisplay("glxss", metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, surface, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
        // The listener hears only about failure; success is left for the caller to report.
        if (display == null && listener != null) {
            listener.onRequestCaptureFailed();
        }
        return display;
    }

    public static GlxssPresentation createPresentation(Context context, View view, VirtualDisplay display) {
        return display == null ? null : new GlxssPresentation(context, display.getDisplay(), view);
    }
}
