/*
 * Supplied by the app through NemoSDK.setLayoutBuilder; until one is set, NemoSDK sends no custom
 * layout.
 */
package com.valvirex.module.call.video.layout;

import com.valvirex.sdk.otf.LayoutPolicy;

import java.util.List;

/**
 * Computes a custom layout's participant ids, in display order, from what the policy holds.
 */
public interface LayoutBuilder {
    List<Integer> compute(LayoutPolicy policy);
}
