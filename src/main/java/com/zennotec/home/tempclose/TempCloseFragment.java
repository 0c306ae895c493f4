/*
 * Inflates fragment_temp_close for the pause screen and binds its one tip view. onCreate installs
 * viewHelper while bindHelper registers the fragment. onViewCreated then notifies viewHelper, so
 * onViewChanged finds tipView in rootView, and onDestroyView clears both references. newInstance
 * returns a builder whose build creates the fragment with the builder's arguments.
 */
package com.zennotec.home.tempclose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.yhy.bjyft.R;

public final class TempCloseFragment extends TempCloseBaseFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * 布局View
     */
    private View rootView;
    /**
     * 视图变化通知辅助类
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * 工厂方法
     */
    public static TempCloseFragmentBuilder newInstance(){
        return new TempCloseFragmentBuilder();
    }

    private void bindHelper(Bundle savedInstanceState){
        // Registers with whichever notifier is current. onCreate makes that viewHelper, so
        // notifyViewChanged later reaches onViewChanged.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_temp_close only when the superclass returned no view, without
        // attaching it to the container.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_temp_close, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs first so event handlers are unregistered before tipView is cleared.
        super.onDestroyView();
        this.rootView = null;
        this.tipView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated has registered the base class on EventBus, and binds
        // tipView from the view just created.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        // tipView stays null when rootView is missing or the layout has no tempCloseTxt, because
        // internalFindViewById then returns null.
        tipView = viewFinder.internalFindViewById(R.id.tempCloseTxt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        bindHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        // bindHelper and super.onCreate run between the two replaceNotifier calls, and the value returned by the
        // first call is passed back here.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public static class TempCloseFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<TempCloseFragmentBuilder, TempCloseBaseFragment>{
        public TempCloseBaseFragment build(){
            TempCloseBaseFragment fragment = new TempCloseFragment();
            // Copies the arguments collected by the builder onto the new fragment.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
