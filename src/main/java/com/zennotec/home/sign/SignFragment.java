package com.zennotec.home.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.application.YftApplication_;
import com.zennotec.home.sign.view.SignViewBase;
import com.zennotec.yhy.bjyft.R;

import d.a.a.d.a_2;
import d.a.a.d.b_2;

/**
 * @Description 签名
 */

public final class SignFragment extends SignFragmentBase implements a_2, b_2 {

    private View contentView;
    private final d.a.a.d.c_2 onViewChangedNotifier = new d.a.a.d.c_2();

    public static Builder builder() {
        return new Builder();
    }

    private void init(Bundle savedInstanceState) {
        d.a.a.d.c_2.b(this);
        app = YftApplication_.getInstance3();
        presenter = SignPresenterImpl.create(H());
    }

    @Override
    public void onResult(final String msg) {
        // show the message on the UI thread
        d.a.a.b_2.e("", new Runnable() {
            @Override
            public void run() {
                SignFragment.super.onResult(msg);
            }
        }, 0L);
    }

    @Override
    public View A0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if ((contentView = super.A0(inflater, container, savedInstanceState)) == null) {
            contentView = inflater.inflate(R.layout.fragment_sign, container, false);
        }
        return contentView;
    }

    @Override
    public void D0() {
        super.D0();
        contentView = null;
        signBoard = null;
    }

    @Override
    public void U0(View view, Bundle savedInstanceState) {
        super.U0(view, savedInstanceState);
        onViewChangedNotifier.a(this);
    }

    @Override
    public void q(a_2 hasViews) {
        signBoard = (SignViewBase) hasViews.y(R.id.signBoard);
        View signClear = hasViews.y(R.id.signClear);
        View signBack = hasViews.y(R.id.signBack);
        View signUpload = hasViews.y(R.id.signUpload);
        if (signClear != null) {
            signClear.setOnClickListener(v -> clearSign());
        }
        if (signBack != null) {
            signBack.setOnClickListener(v -> finishSign());
        }
        if (signUpload != null) {
            signUpload.setOnClickListener(v -> uploadSign());
        }
        attachPresenter();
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

    public static class Builder extends d.a.a.c.b_2<Builder, SignFragmentBase> {
        public SignFragmentBase a() {
            SignFragment fragment = new SignFragment();
            fragment.y1(a);
            return fragment;
        }
    }

}
