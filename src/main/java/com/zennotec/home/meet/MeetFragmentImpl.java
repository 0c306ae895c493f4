/*
 * Binds MeetFragment to its layout with androidannotations helpers. onCreate builds the presenter
 * and adapter while this fragment's notifier is active. onCreateView inflates fragment_meet when
 * the superclass gives no view, and onViewCreated fires the notifier. That leads to onViewChanged,
 * which looks up the views, wires click, editor and text listeners, and calls afterViews.
 * onDestroyView drops all view references, and the builder creates instances that carry fragment
 * arguments.
 */
package com.zennotec.home.meet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.home.adapter.MeetItemAdapterImpl;
import com.zennotec.model.meet.MeetItem;
import com.zennotec.view.list.PullListView;
import com.zennotec.yhy.bjyft.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetFragmentImpl extends MeetFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView; internalFindViewById returns null in both
     * states.
     */
    private View rootView;

    public static MeetFragmentBuilder builder() {
        return new MeetFragmentBuilder();
    }

    @Override
    protected void clearSearch() {
        // Runs the base clearSearch 200 ms later on the UI thread instead of at once.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MeetFragmentImpl.super.clearSearch();
            }
        }, 200L);
    }

    public static class MeetFragmentBuilder extends FragmentBuilder<MeetFragmentBuilder, MeetFragment> {
        public MeetFragment build() {
            MeetFragment fragment = new MeetFragmentImpl();
            // args is filled by the FragmentBuilder setters before build is called.
            fragment.setArguments(args);
            return fragment;
        }
    }

    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Presenter and adapter are made in onCreate, before any view exists, so afterViews can
        // use both.
        mPresenter = MeetPresenterImpl.create(getActivity());
        meetItemAdapter = MeetItemAdapterImpl.create(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Android's default Fragment.onCreateView returns null, in which case the layout is
        // inflated here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_meet, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, any code still using these fields sees null until the next onViewChanged
        // binds them again.
        rootView = null;
        meetSearchLay = null;
        meetListView = null;
        searchNoneLay = null;
        noneDataLay = null;
        mask = null;
        searchEdt = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on every listener registered with this notifier, which is this
        // fragment.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped for the duration of onCreate, so the registration in
        // initDependencies attaches this fragment to onViewChangedNotifier. The previous notifier is
        // then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Views
        meetSearchLay = (RelativeLayout) finder.internalFindViewById(R.id.meetSearchLay);
        meetListView = (PullListView) finder.internalFindViewById(R.id.meetList);
        searchNoneLay = (RelativeLayout) finder.internalFindViewById(R.id.searchNone);
        noneDataLay = (RelativeLayout) finder.internalFindViewById(R.id.noneDataLay);
        mask = (RelativeLayout) finder.internalFindViewById(R.id.mask);
        searchEdt = (EditText) finder.internalFindViewById(R.id.searchEdt);

        // Each listener is attached only when its view exists in the layout.
        View view = finder.internalFindViewById(R.id.logOut);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeetFragmentImpl.this.logout();
                }
            });
        }
        if (meetListView != null) {
            meetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked item is read from the parent's adapter and handed to
                    // enterMeeting.
                    MeetFragmentImpl.this.enterMeeting((MeetItem) parent.getAdapter().getItem(position));
                }
            });
        }
        if (searchEdt != null) {
            searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Any editor action, such as the keyboard's search key, only hides the
                    // keyboard and is consumed; filtering happens in the text watcher.
                    MeetFragmentImpl.this.hideKeyboard();
                    return true;
                }
            });
        }
        // Looks up the same search field again as a TextView, hiding the field of the same name.
        TextView searchEdt = (TextView) finder.internalFindViewById(R.id.searchEdt);
        if (searchEdt != null) {
            searchEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The callback gives start before before; limitSearchLength takes (before,
                    // start, count), so the two are passed swapped to match.
                    MeetFragmentImpl.this.limitSearchLength(charSequence, searchEdt, before, start, count);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after every change, including the setText calls from clearSearch and
                    // limitSearchLength.
                    MeetFragmentImpl.this.filterMeetList();
                }
            });
        }
        // afterViews
        afterViews();
    }
}
