/*
 * Builds the note list screen on top of NoteListBase by inflating the layout, finding the title,
 * the agreement row and five buttons, and wiring each button to a base-class action. onCreate
 * creates the presenter and registers this fragment with its own view-change notifier.
 * onViewCreated then fires that notifier, which runs onViewChanged to bind the views and call
 * refreshTitle. onDestroyView drops the view references so that the next view is bound afresh.
 */
package com.zennotec.home.notelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.yhy.bjyft.R;

/**
 * @Description 笔录列表
 */

public final class NoteListFragment extends NoteListBase implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private View contentView;
    /**
     * Per-fragment notifier; it calls onViewChanged only because this fragment registered with it
     * during onCreate.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static Builder builder() {
        return new Builder();
    }

    private void init(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Uses the activity as context, which is available because this runs from onCreate after
        // the fragment is attached.
        presenter = NoteListPresenterImpl.create(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view.
        if ((contentView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            contentView = inflater.inflate(R.layout.fragment_note_list, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment keeps no references into a destroyed view; onViewChanged sets
        // them again for the next view.
        contentView = null;
        xyLayout = null;
        noteTitle = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        xyLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.xyLayout);
        noteTitle = (TextView) hasViews.internalFindViewById(R.id.noteTitle);
        View noteListBack = hasViews.internalFindViewById(R.id.noteListBack);
        // Any of these lookups returns null when the id is not in the current view, so each click
        // listener is set only on a view that was found.
        View noteCheck = hasViews.internalFindViewById(R.id.noteCheck);
        View xySign = hasViews.internalFindViewById(R.id.xySign);
        View xyCheck = hasViews.internalFindViewById(R.id.xyCheck);
        View noteSign = hasViews.internalFindViewById(R.id.noteSign);
        if (noteListBack != null) {
            noteListBack.setOnClickListener(v -> goBack());
        }
        if (noteCheck != null) {
            noteCheck.setOnClickListener(v -> publishRecord());
        }
        if (xySign != null) {
            xySign.setOnClickListener(v -> signAgreement());
        }
        if (xyCheck != null) {
            xyCheck.setOnClickListener(v -> publishAgreement());
        }
        if (noteSign != null) {
            noteSign.setOnClickListener(v -> sponsorSignature());
        }
        // Runs after the views are bound, because refreshTitle writes to noteTitle and xyLayout.
        refreshTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init runs, so registerOnViewChangedListener adds
        // this fragment to it, then puts the previous notifier back.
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

    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, NoteListBase> {
        public NoteListBase build() {
            // Creates the concrete fragment and applies the arguments gathered by the builder.
            NoteListFragment fragment = new NoteListFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
