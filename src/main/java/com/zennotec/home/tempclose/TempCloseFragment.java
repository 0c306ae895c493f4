package com.zennotec.home.tempclose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.yhy.bjyft.R;

/**
 * Concrete fragment that inflates fragment_temp_close and binds tipView. Create it through
 * newInstance.
 */
public final class TempCloseFragment extends TempCloseBaseFragment implements d.a.a.d.a_2, d.a.a.d.b_2 {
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
    public static TempCloseFragmentBuilder newInstance(){
        return new TempCloseFragmentBuilder();
    }

    private void bindHelper(Bundle savedInstanceState){
        d.a.a.d.c_2.b(this);
    }

    @Override
    public View A0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.A0(inflater, container, savedInstanceState);
        if (rootView == null){
            // The result of super wins when non-null. attachToRoot is false because the fragment's
            // view is added to the container separately.
            rootView = inflater.inflate(R.layout.fragment_temp_close, container, false);
        }
        return rootView;
    }

    @Override
    public void D0() {
        // super.D0 runs first so event handlers are unregistered before tipView is cleared.
        super.D0();
        this.rootView = null;
        this.tipView = null;
    }

    @Override
    public void U0(View view, Bundle savedInstanceState) {
        super.U0(view, savedInstanceState);
        viewHelper.a(this);
    }

    @Override
    public void q(d.a.a.d.a_2 viewFinder) {
        // If the layout lacks tempCloseTxt, tipView stays null and the base handlers throw on
        // setText.
        tipView = viewFinder.y(R.id.tempCloseTxt);
    }

    @Override
    public void w0(Bundle savedInstanceState) {
        d.a.a.d.c_2 previous = d.a.a.d.c_2.c(viewHelper);
        bindHelper(savedInstanceState);
        super.w0(savedInstanceState);
        // bindHelper and super.w0 run between the two c_2.c calls, and the value returned by the
        // first call is passed back here.
        d.a.a.d.c_2.c(previous);
    }

    @Override
    public <T extends View> T y(int id) {
        // Returns null before A0 has run and after D0.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public static class TempCloseFragmentBuilder extends d.a.a.c.b_2<TempCloseFragmentBuilder, TempCloseBaseFragment>{
        public TempCloseBaseFragment a(){
            TempCloseBaseFragment fragment = new TempCloseFragment();
            fragment.y1(a);
            return fragment;
        }
    }
}
