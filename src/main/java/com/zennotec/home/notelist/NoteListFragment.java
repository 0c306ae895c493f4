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

public final class NoteListFragment extends NoteListBase implements d.a.a.d.a_2, d.a.a.d.b_2 {

    private View contentView;
    private final d.a.a.d.c_2 onViewChangedNotifier = new d.a.a.d.c_2();

    public static Builder builder() {
        return new Builder();
    }

    private void init(Bundle savedInstanceState) {
        d.a.a.d.c_2.b(this);
        presenter = NoteListPresenterImpl.create(H());
    }

    @Override
    public View A0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if ((contentView = super.A0(inflater, container, savedInstanceState)) == null) {
            contentView = inflater.inflate(R.layout.fragment_note_list, container, false);
        }
        return contentView;
    }

    @Override
    public void D0() {
        super.D0();
        contentView = null;
        xyLayout = null;
        noteTitle = null;
    }

    @Override
    public void U0(View view, Bundle savedInstanceState) {
        super.U0(view, savedInstanceState);
        onViewChangedNotifier.a(this);
    }

    @Override
    public void q(d.a.a.d.a_2 hasViews) {
        xyLayout = (RelativeLayout) hasViews.y(R.id.xyLayout);
        noteTitle = (TextView) hasViews.y(R.id.noteTitle);
        View noteListBack = hasViews.y(R.id.noteListBack);
        View noteCheck = hasViews.y(R.id.noteCheck);
        View xySign = hasViews.y(R.id.xySign);
        View xyCheck = hasViews.y(R.id.xyCheck);
        View noteSign = hasViews.y(R.id.noteSign);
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
        refreshTitle();
    }

    @Override
    public void w0(Bundle savedInstanceState) {
        d.a.a.d.c_2 previousNotifier = d.a.a.d.c_2.c(onViewChangedNotifier);
        init(savedInstanceState);
        super.w0(savedInstanceState);
        d.a.a.d.c_2.c(previousNotifier);
    }

    @Override
    public <T extends View> T y(int id) {
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(id);
    }

    public static class Builder extends d.a.a.c.b_2<Builder, NoteListBase> {
        public NoteListBase a() {
            NoteListFragment fragment = new NoteListFragment();
            fragment.y1(a);
            return fragment;
        }
    }

}
