package com.zennotec.home.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.application.YftApplication_;
import com.zennotec.yhy.bjyft.R;

/**
 * Concrete fragment inflating fragment_connect. View fields are bound in q, which then calls
 * initPresenter.
 */
public final class ConnectFragment extends ConnectBaseFragment implements d.a.a.d.a_2, d.a.a.d.b_2 {
    /**
     * 布局View
     */
    private View rootView;
    /**
     * 视图变化通知辅助类
     */
    private final d.a.a.d.c_2 viewHelper = new d.a.a.d.c_2();

    /**
     * 工厂方法
     */
    public static ConnectFragmentBuilder newInstance(){
        return new ConnectFragmentBuilder();
    }

    private void initFromBundle(Bundle savedInstanceState){
        d.a.a.d.c_2.b(this);
        // presenter is created only here, and both initPresenter and E0 dereference it.
        app = YftApplication_.getInstance3();
        presenter = ConnectPresenterImpl.create(H());
    }

    @Override
    public View A0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.A0(inflater, container, savedInstanceState);
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_connect, container, false);
        }
        return rootView;
    }

    @Override
    public void D0() {
        // super.D0 runs first, then the view fields are nulled. refreshView returns early on a
        // null dotLayout, which stops pending frames.
        super.D0();
        this.rootView = null;
        this.caseNumberView = null;
        this.caseNameView = null;
        this.stateView = null;
        this.picView = null;
        this.dotLayout = null;
    }

    @Override
    public void U0(View view, Bundle savedInstanceState) {
        super.U0(view, savedInstanceState);
        viewHelper.a(this);
    }

    @Override
    public void q(d.a.a.d.a_2 viewFinder) {
        caseNumberView = viewFinder.y(R.id.net_wrong_ah);
        caseNameView = viewFinder.y(R.id.net_wrong_ajmc);
        stateView = viewFinder.y(R.id.net_state);
        picView = viewFinder.y(R.id.pic4);
        dotLayout = viewFinder.y(R.id.pic_lay);
        // The views must be bound before this call, since initPresenter calls refreshView.
        initPresenter();
    }

    @Override
    public void w0(Bundle savedInstanceState) {
        d.a.a.d.c_2 previous = d.a.a.d.c_2.c(viewHelper);
        initFromBundle(savedInstanceState);
        super.w0(savedInstanceState);
        d.a.a.d.c_2.c(previous);
    }

    @Override
    public <T extends View> T y(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    // 以"connect"为标识延时100毫秒执行刷新
    @Override
    protected void refreshView() {
        // Base refreshView calls refreshView again for state 2 and that call lands here. Frames
        // are therefore 100 ms apart, and the six-frame dot cycle takes about 600 ms.
        d.a.a.b_2.e("connect", new Runnable() {
            @Override
            public void run() {
                ConnectFragment.super.refreshView();
            }
        }, 100L);
    }

    public static class ConnectFragmentBuilder extends d.a.a.c.b_2<ConnectFragmentBuilder, ConnectBaseFragment>{
        public ConnectBaseFragment a(){
            ConnectBaseFragment fragment = new ConnectFragment();
            fragment.y1(a);
            return fragment;
        }
    }
}
