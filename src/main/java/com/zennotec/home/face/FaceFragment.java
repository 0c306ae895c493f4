/*
 * Adds only a builder to CameraFaceFragment. build creates a FaceFragment, gives it the builder's
 * argument Bundle and returns it typed as CameraFaceFragment.
 */
package com.zennotec.home.face;

import org.androidannotations.api.builder.FragmentBuilder;

public final class FaceFragment extends CameraFaceFragment {

    public static FaceFragmentBuilder builder() {
        return new FaceFragmentBuilder();
    }

    public static class FaceFragmentBuilder extends FragmentBuilder<FaceFragmentBuilder, CameraFaceFragment> {
        @Override
        public CameraFaceFragment build() {
            FaceFragment fragment = new FaceFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
