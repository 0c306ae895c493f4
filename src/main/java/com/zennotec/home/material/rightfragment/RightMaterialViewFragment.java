/*
 * Binds RightMaterialFragment to its layout. It inflates the view when the superclass supplies
 * none, looks up the views once the view exists, wires their listeners and then calls setupView.
 * onCreate registers this fragment on its own OnViewChangedNotifier and creates the adapter, and
 * onViewCreated fires that notifier, which calls onViewChanged. Picker results with request code 1
 * go to handleFilePicked. onDestroyView sets the root and all five view fields to null, which the
 * base class's null checks depend on.
 */
package com.zennotec.home.material.rightfragment;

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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RightMaterialViewFragment extends RightMaterialFragment implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Returns a builder whose build() always produces this subclass, carrying any arguments set on
     * the builder.
     */
    static public RightMaterialViewFragment.RightMaterialFragmentFactory newInstance() {
        return new RightMaterialViewFragment.RightMaterialFragmentFactory();
    }

    private void initAdapter(Bundle savedInstanceState) {
        // This static call registers with whichever notifier is current, which onCreate has just
        // swapped in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter exists from onCreate onward, before any view, so setupView can attach it.
        adapter = MainThreadUploadAdapter.create(getActivity());
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // rootView is null before onCreateView and after onDestroyView, so lookups at those times
        // return null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The right-material layout is inflated only when the superclass returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_material_right, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        materialList = null;
        addMaterialLayout = null;
        searchEdit = null;
        searchEmptyLayout = null;
        addMaterialText = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and then calls setupView.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews f) {
        // A view missing from the layout comes back null, which is why listeners are attached only
        // after null checks.
        materialList = f.internalFindViewById(R.id.meterialRightUpload);
        addMaterialLayout = f.internalFindViewById(R.id.addRightMaterial);
        if (addMaterialLayout != null) {
            addMaterialLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFile();
                }
            });
        }

        searchEdit = f.internalFindViewById(R.id.searchRightEdt);
        if (searchEdit != null) {
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    submitSearch();
                    // Returning true consumes the editor action.
                    return true;
                }
            });
        }
        searchEmptyLayout = f.internalFindViewById(R.id.searchNone);

        addMaterialText = f.internalFindViewById(R.id.addRightTxt);
        // This is the same view as searchEdit, looked up again as a TextView for the watcher.
        TextView searchEditText = f.internalFindViewById(R.id.searchRightEdt);
        if (null != searchEditText) {
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The length limit runs first, and afterTextChanged then filters on every
                    // edit.
                    limitInputLength(s, searchEditText, before, start, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    filterMaterials();
                }
            });
        }
        // Must come last, because setupView uses materialList and addMaterialText without null
        // checks.
        setupView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one both picker launches in the base class use.
        if (requestCode == 1)
            handleFilePicked(data, resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while initAdapter runs, so the listener registration lands on
        // this fragment's notifier. The previous notifier is then put back for outer builders.
        final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // initAdapter runs before super.onCreate and inside the swap window, so its registration
        // reaches this fragment's notifier.
        initAdapter(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    static public class RightMaterialFragmentFactory extends FragmentBuilder<RightMaterialFragmentFactory, RightMaterialFragment> {

        @Override
        public RightMaterialFragment build() {
            // Builds the view subclass and hands it the builder's arguments.
            RightMaterialViewFragment rightMaterialViewFragment = new RightMaterialViewFragment();
            rightMaterialViewFragment.setArguments(args);
            return rightMaterialViewFragment;
        }


    }
}
