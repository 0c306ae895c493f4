/*
 * A mutable holder that is filled by a LayoutPolicy and handed to the call module. Its flags
 * default to false, and its mode and ids default to null.
 */
package com.valvirex.sdk.otf;

import java.util.List;

/**
 * A layout the app asks the engine for: its mode and the participant ids in display order, the
 * first one large.
 */
public class CustomLayout {
    /**
     * These two flags are only stored and printed here; their effect is up to the receiver.
     */
    private boolean immediate;
    private boolean forceUpdate;
    private String layoutMode;
    private List<Integer> layoutInfos;

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setLayoutMode(String layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * The list is stored as given, not copied, so the caller should not change it afterwards.
     */
    public void setLayoutInfos(List<Integer> layoutInfos) {
        this.layoutInfos = layoutInfos;
    }

    @Override
    public String toString() {
        return "CustomLayout{mode=" + layoutMode + ", infos=" + layoutInfos + ", immediate=" + immediate
                + ", forceUpdate=" + forceUpdate + "}";
    }
}
