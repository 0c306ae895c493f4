/*
 * Stand-in (stubs/) for the call engine's video renderer: a plain view that shows no video.
 */
package com.valvirex.sdk.otf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OpenGLTextureView extends View {
    public OpenGLTextureView(Context context) {
        super(context);
    }

    public OpenGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSourceID(String sourceId) {
    }

    public void setContent(boolean content) {
    }

    public void requestRender() {
        invalidate();
    }
}
