/*
 * Concrete left-hand material fragment that inflates fragment_material_left and binds the base
 * class's view fields through an AndroidAnnotations view notifier. onCreate installs viewBinder as
 * the current notifier, and initAdapter registers this fragment with it and creates the adapter.
 * After onCreateView, onViewCreated fires the notifier, which calls onViewChanged to look up the
 * views, attach the click, editor and text listeners, and run initViews. Picker results with
 * request code 1 go to the base handler on the main thread, and onDestroyView drops every view
 * reference; instances come from the Builder that newInstance returns.
 */
package com.zennotec.home.material.left;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennotec.home.material.g.MainThreadUploadAdapter;
import com.zennotec.yhy.bjyft.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeftMaterialFragment extends BaseLeftMaterialFragment implements HasViews, OnViewChangedListener {
    /**
     * Set in onCreateView and cleared in onDestroyView. internalFindViewById searches only inside
     * it.
     */
    private View rootView;

    /**
     * Collects the listeners registered while onCreate has made it the current notifier, and calls
     * them from onViewCreated.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public static Builder newInstance() {
        return new Builder();
    }

    private void initAdapter(Bundle savedInstanceState) {
        // The static call adds this fragment to whichever notifier is current, which here is
        // viewBinder because onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        uploadAdapter = MainThreadUploadAdapter.create(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when super.onCreateView returns null. attachToRoot is false because
        // the view is returned to the caller rather than added here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_material_left, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, internalFindViewById returns null and updateAddLayoutVisibility skips its work. Other base
        // methods that use these fields must not run past this point.
        rootView = null;
        this.materialList = null;
        this.addButtonLayout = null;
        this.searchEdit = null;
        this.emptyView = null;
        this.addText = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the view finder. rootView is already set by
        // onCreateView, so the lookups find the views.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void handleFilePickResult(final Intent data, final int resultCode) {
        // Queues the base handler on the main thread with no delay, so the path lookup and the
        // list updates it starts run there.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LeftMaterialFragment.super.handleFilePickResult(data, resultCode);
            }
        }, 0);
    }

    @Override
    public void onViewChanged(final HasViews viewFinder) {
        // Each lookup returns null when rootView is null, and listeners are attached only to views
        // that were found.
        this.materialList = viewFinder.internalFindViewById(R.id.meterialLeftUpload);
        this.addButtonLayout = viewFinder.internalFindViewById(R.id.leftAddMaterial);
        this.searchEdit = viewFinder.internalFindViewById(R.id.searchLeftEdt);
        this.emptyView = viewFinder.internalFindViewById(R.id.searchNone);
        this.addText = viewFinder.internalFindViewById(R.id.leftAddTxt);

        if (this.addButtonLayout != null) {
            this.addButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFilePicker();
                }
            });
        }
        if (this.searchEdit != null) {
            // Any editor action only hides the keyboard; returning true consumes the action.
            this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    hideSearchKeyboard();
                    return true;
                }
            });
        }
        // Same id as searchEdit. On each change, limitSearchLength cuts input over 50 characters
        // and afterTextChanged reapplies the filter, so the list follows every keystroke.
        final TextView searchLeftEdt = viewFinder.internalFindViewById(R.id.searchLeftEdt);
        if (searchLeftEdt != null) {
            searchLeftEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    limitSearchLength(s, searchLeftEdt, before, start, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    filterMaterials();
                }
            });
        }

        // Runs last because it uses materialList, addText and addButtonLayout, which are bound
        // above.
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored.
        switch (requestCode) {
        case 1:
            handleFilePickResult(data, resultCode);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before this call. Restoring it
        // afterward limits viewBinder to the registrations made during this fragment's onCreate.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        {
            // initAdapter runs before super.onCreate, so uploadAdapter is set before the base onCreate code
            // runs. previousNotifier is passed back to replaceNotifier afterward.
            initAdapter(savedInstanceState);

            super.onCreate(savedInstanceState);
        }
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * build creates a LeftMaterialFragment with the collected arguments and returns it as the base
     * type.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, BaseLeftMaterialFragment> {
        @Override
        public BaseLeftMaterialFragment build() {
            LeftMaterialFragment fragment = new LeftMaterialFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
