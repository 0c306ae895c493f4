package com.zennotec.home.note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zennotec.application.YftApplication_;
import com.zennotec.yhy.bjyft.R;

import d.a.a.d.a_2;

/**
 * Binds the note page views and injects the application and presenter.
 */
public final class NoteFragment extends NoteFragmentBase implements a_2, d.a.a.d.b_2 {
    /**
     * Root view; y returns null while this is null.
     */
    private View contentView;
    private final d.a.a.d.c_2 notifier = new d.a.a.d.c_2();

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Sets app and a presenter created for the host returned by H().
     */
    private void injectDependencies(Bundle bundle) {
        d.a.a.d.c_2.b(this);
        app = YftApplication_.getInstance();
        presenter = NotePresenterFactory.create(H());
    }

    @Override
    public View A0(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Uses the superclass view when there is one; otherwise it inflates fragment_note.
        if ((contentView = super.A0(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.fragment_note, group, false);
        }
        return contentView;
    }

    /**
     * Drops view references after the views are destroyed so they are not retained.
     */
    @Override
    public void D0() {
        super.D0();
        contentView = null;
        noteTitle = null;
        noteContent = null;
    }

    @Override
    public void U0(View view, Bundle bundle) {
        super.U0(view, bundle);
        notifier.a(this);
    }

    /**
     * Binds the title, the WebView and the optional buttons. baseFragmentInit stays last because
     * it needs noteContent set.
     */
    @Override
    public void q(a_2 hasViews) {
        noteTitle = (TextView) hasViews.y(R.id.noteTitle);
        noteContent = (WebView) hasViews.y(R.id.noteContent);
        View backView = hasViews.y(R.id.noteBack);
        View signView = hasViews.y(R.id.signNote);
        // Either button may be missing from the layout, and its listener is then skipped.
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
        baseFragmentInit();
    }

    @Override
    public void w0(Bundle bundle) {
        // This fragment's notifier is active only during injection; the previous one is restored
        // afterward.
        d.a.a.d.c_2 previousNotifier = d.a.a.d.c_2.c(notifier);
        injectDependencies(bundle);
        super.w0(bundle);
        d.a.a.d.c_2.c(previousNotifier);
    }

    /**
     * Lookups before inflation or after D0 return null.
     */
    @Override
    public <T extends View> T y(int i) {
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(i);
    }

    public static class Builder extends d.a.a.c.b_2<Builder, NoteFragmentBase> {
        public NoteFragmentBase a() {
            NoteFragment fragment = new NoteFragment();
            fragment.y1(a);
            return fragment;
        }
    }

}
