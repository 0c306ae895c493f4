/*
 * Builds the note page fragment on top of NoteFragmentBase and wires its views through the
 * AndroidAnnotations view-change notifier. onCreate makes this fragment's notifier current while
 * dependencies are injected, so the listener registration lands on it. onCreateView supplies the
 * root view, and onViewCreated fires the notifier, which calls onViewChanged to look up the title
 * and WebView, attach the back and sign click handlers and run baseFragmentInit. onDestroyView
 * releases the views and the bus registration, and internalFindViewById resolves lookups against
 * the stored root view.
 */
package com.zennotec.home.note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zennotec.application.NemoApplication;
import com.zennotec.yhy.bjyft.R;

import org.androidannotations.api.view.HasViews;
import org.greenrobot.eventbus.EventBus;

/**
 * Binds the note page views and injects the application and presenter.
 */
public final class NoteFragment extends NoteFragmentBase implements HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Root view; internalFindViewById returns null while this is null.
     */
    private View contentView;
    /**
     * Holds this fragment as its listener once injectDependencies has run, and calls it back from
     * onViewCreated.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Entry point for creating the fragment; the returned Builder collects arguments before build.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Sets app and a presenter created for the host returned by getActivity().
     */
    private void injectDependencies(Bundle bundle) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = NemoApplication.getInstance();
        presenter = NotePresenterFactory.create(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // A view from the superclass takes precedence; only when it returns null is
        // R.layout.fragment_note inflated, with attachToRoot false because the fragment manager
        // adds the view to the container itself.
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.fragment_note, group, false);
        }
        return contentView;
    }

    /**
     * Drops view references after the views are destroyed so they are not retained. Bus delivery
     * stops with them and starts again when the new views register.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        contentView = null;
        noteTitle = null;
        noteContent = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged, which relies on contentView already being set by onCreateView so
        // internalFindViewById can find the children.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        noteTitle = (TextView) hasViews.internalFindViewById(R.id.noteTitle);
        noteContent = (WebView) hasViews.internalFindViewById(R.id.noteContent);
        View backView = hasViews.internalFindViewById(R.id.noteBack);
        View signView = hasViews.internalFindViewById(R.id.signNote);
        // The back and sign views are optional: each click handler is attached only when its
        // lookup finds the view.
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NoteFragment.this.goBack();
                }
            });
        }
        if (signView != null) {
            signView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NoteFragment.this.startSignFlow();
                }
            });
        }
        // Runs after noteTitle and noteContent are bound; baseFragmentInit dereferences
        // noteContent, so the layout must contain R.id.noteContent.
        baseFragmentInit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The instance notifier is current for the duration of injectDependencies and
        // super.onCreate, and the previous one is restored afterwards so other fragments register
        // on their own notifier.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
        injectDependencies(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookups before inflation or after onDestroyView return null.
     */
    @Override
    public <T extends View> T internalFindViewById(int i) {
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(i);
    }

    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, NoteFragmentBase> {
        public NoteFragmentBase build() {
            NoteFragment fragment = new NoteFragment();
            // args is the Bundle accumulated by the FragmentBuilder calls, so arguments set on the
            // builder reach the fragment.
            fragment.setArguments(args);
            return fragment;
        }
    }

}
