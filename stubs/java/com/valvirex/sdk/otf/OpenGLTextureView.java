/*
 * Stand-in (stubs/) for the call engine's video renderer: a plain view that shows no video; it
 * keeps the source it is given.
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

    private String sourceId;
    private boolean content;

    public void setSourceID(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setContent(boolean content) {
        this.content = content;
    }

    public void requestRender() {
        invalidate();
    }
}
