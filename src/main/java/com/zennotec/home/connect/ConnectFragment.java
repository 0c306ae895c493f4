/*
 * Binds the connecting screen's views and times its drawing. The layout is inflated in
 * onCreateView, and onViewCreated notifies viewHelper, which leads to onViewChanged. refreshView
 * is overridden to post the base drawing 100 ms later, so the base's self-call in the loading
 * state becomes a frame loop that onDetach cancels by tag.
 */
package com.zennotec.home.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.application.YftApplication_;
import com.zennotec.yhy.bjyft.R;

/**
 * Concrete fragment inflating fragment_connect. View fields are bound in onViewChanged, which then calls
 * initPresenter.
 */
public final class ConnectFragment extends ConnectBaseFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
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
    public static ConnectFragmentBuilder newInstance(){
        return new ConnectFragmentBuilder();
    }

    private void initFromBundle(Bundle savedInstanceState){
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // presenter is created only here, and both initPresenter and onDetach dereference it.
        app = YftApplication_.getInstance();
        presenter = ConnectPresenterImpl.create(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Uses the superclass view when it supplies one. Otherwise it inflates fragment_connect
        // without attaching it to the container.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_connect, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs first, then the view fields are nulled. refreshView returns early on a
        // null dotLayout, which stops pending frames.
        super.onDestroyView();
        this.rootView = null;
        this.caseNumberView = null;
        this.caseNameView = null;
        this.stateView = null;
        this.picView = null;
        this.dotLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reaches onViewChanged through the listener that initFromBundle registered on viewHelper,
        // once rootView is set.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        caseNumberView = viewFinder.internalFindViewById(R.id.net_wrong_ah);
        caseNameView = viewFinder.internalFindViewById(R.id.net_wrong_ajmc);
        stateView = viewFinder.internalFindViewById(R.id.net_state);
        picView = viewFinder.internalFindViewById(R.id.pic4);
        dotLayout = viewFinder.internalFindViewById(R.id.pic_lay);
        // Runs after the views are found, so the first refresh sees a non-null dotLayout.
        initPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While initFromBundle registers this fragment, viewHelper is the current notifier, so the
        // registration lands on this fragment's own helper. The previous notifier is then
        // restored.
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    // 以"connect"为标识延时100毫秒执行刷新
    @Override
    protected void refreshView() {
        org.androidannotations.api.UiThreadExecutor.runTask("connect", new Runnable() {
            @Override
            public void run() {
                // ConnectFragment.super reaches the base drawing, whereas this.refreshView would
                // only post another task. The base's own refreshView call comes back to this
                // override, so each loading frame posts the next one 100 ms later. A six-frame dot
                // cycle therefore lasts about 600 ms.
                ConnectFragment.super.refreshView();
            }
        }, 100L);
    }

    public static class ConnectFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<ConnectFragmentBuilder, ConnectBaseFragment>{
        public ConnectBaseFragment build(){
            ConnectBaseFragment fragment = new ConnectFragment();
            // Copies the arguments collected by the builder onto the new fragment.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
