/*
 * Builds the signature screen on top of SignFragmentBase by inflating the layout, finding the
 * signing board and wiring the clear, back and upload buttons to base-class actions. onCreate sets
 * the application object and the presenter and registers this fragment with its own view-change
 * notifier. onViewCreated fires that notifier, which binds the views and attaches the presenter.
 * onResult is also moved onto the UI thread.
 */
package com.zennotec.home.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.application.YftApplication_;
import com.zennotec.home.sign.view.SignViewBase;
import com.zennotec.yhy.bjyft.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

/**
 * @Description 签名
 */

public final class SignFragment extends SignFragmentBase implements HasViews, OnViewChangedListener {

    private View contentView;
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static Builder builder() {
        return new Builder();
    }

    private void init(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = YftApplication_.getInstance();
        presenter = SignPresenterImpl.create(getActivity());
    }

    /**
     * SignPresenter's validateBitmap runs inside a filter on an io thread and reports a null
     * bitmap through onResult, so the toast is posted to the UI thread with no delay.
     */
    @Override
    public void onResult(final String msg) {
        // show the message on the UI thread
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The base implementation still checks the activity before showing the toast.
                SignFragment.super.onResult(msg);
            }
        }, 0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view.
        if ((contentView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            contentView = inflater.inflate(R.layout.fragment_sign, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Cleared with the view so the fragment holds no destroyed board; onViewChanged finds it
        // again for the next view.
        signBoard = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        signBoard = (SignViewBase) hasViews.internalFindViewById(R.id.signBoard);
        // Each button may be missing from the layout, so a listener is set only on a view that was
        // found.
        View signClear = hasViews.internalFindViewById(R.id.signClear);
        View signBack = hasViews.internalFindViewById(R.id.signBack);
        View signUpload = hasViews.internalFindViewById(R.id.signUpload);
        if (signClear != null) {
            signClear.setOnClickListener(v -> clearSign());
        }
        if (signBack != null) {
            signBack.setOnClickListener(v -> finishSign());
        }
        if (signUpload != null) {
            signUpload.setOnClickListener(v -> uploadSign());
        }
        // Attaching registers this fragment on the EventBus, which then delivers any pending
        // sticky note-type message and later back presses to it.
        attachPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init runs so its registration lands there, then
        // restores the previous one.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView = this.contentView;
        // Returns null before onCreateView or after onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, SignFragmentBase> {
        public SignFragmentBase build() {
            // Creates the concrete fragment with the builder's arguments.
            SignFragment fragment = new SignFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
