/*
 * Turns LoginFragmentBase into a usable login screen by inflating its layout and binding its
 * widgets through an OnViewChangedNotifier. onCreate makes binder the current notifier while the
 * presenter is created, so this fragment registers as a listener on binder. onCreateView supplies
 * the root view, and onViewCreated notifies binder, which calls onViewChanged to look up the four
 * widgets, wire the login button to doLogin and start the permission chain. onDestroyView drops
 * the root and widget references, so internalFindViewById returns null until a new view exists.
 */
package com.zennotec.home.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.yhy.bjyft.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment extends LoginFragmentBase implements HasViews, OnViewChangedListener {
    private View rootView;
    /**
     * Owned by this fragment; onCreate installs it as the current notifier only while the
     * presenter is set up.
     */
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    /**
     * build() on the returned builder creates a LoginFragment and gives it the builder's
     * arguments.
     */
    public static LoginFragmentBuilder newInstance() {
        return new LoginFragmentBuilder();
    }

    /**
     * Registers with the notifier that onCreate has made current, which is binder, so that onViewChanged
     * fires once views exist.
     */
    private void initPresenter(Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        presenter = LoginPresenterImpl.create(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; the login layout is inflated only when it returns null,
        // with attachToRoot false because the container attaches the returned view.
        if ((rootView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        idCardInput = null;
        phoneText = null;
        passwordInput = null;
        loginButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already set rootView by now, so the lookups in onViewChanged can find
        // the widgets.
        binder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        idCardInput = finder.internalFindViewById(R.id.idCard);
        phoneText = finder.internalFindViewById(R.id.phone);
        passwordInput = finder.internalFindViewById(R.id.pwdEt);
        loginButton = finder.internalFindViewById(R.id.loginBtn);
        // The lookup yields null if the layout has no loginBtn, so the click wiring is skipped
        // rather than throwing.
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doLogin();
                }
            });
        }
        // Runs after the widgets are assigned, so the presenter it starts can already reach
        // phoneText through showHotPhone.
        initAfterPermissions();
    }

    public static class LoginFragmentBuilder extends FragmentBuilder<LoginFragmentBuilder, LoginFragmentBase> {
        @Override
        public LoginFragmentBase build() {
            LoginFragment fragment = new LoginFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and restoring it afterwards keeps
        // later registrations elsewhere off binder.
        OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(binder);
        initPresenter(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBinder);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView sets rootView and after onDestroyView clears it.
        return rootView == null ? null : rootView.findViewById(id);
    }
}
