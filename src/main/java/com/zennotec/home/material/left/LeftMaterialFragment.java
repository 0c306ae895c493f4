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

import d.a.a.d.a_2;
import d.a.a.d.b_2;
import d.a.a.d.c_2;

public final class LeftMaterialFragment extends BaseLeftMaterialFragment implements a_2, b_2 {
    private View rootView;

    private final c_2 viewBinder = new c_2();

    public static Builder newInstance() {
        return new Builder();
    }

    private void initAdapter(Bundle savedInstanceState) {
        c_2.b(this);

        uploadAdapter = MainThreadUploadAdapter.create(H());
    }

    @Override
    public View A0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when super.A0 returns null. attachToRoot is false because
        // the view is returned to the caller rather than added here.
        rootView = super.A0(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_material_left, container, false);
        }
        return rootView;
    }

    @Override
    public void D0() {
        super.D0();
        // After this, y returns null and updateAddLayoutVisibility skips its work. Other base
        // methods that use these fields must not run past this point.
        rootView = null;
        this.materialList = null;
        this.addButtonLayout = null;
        this.searchEdit = null;
        this.emptyView = null;
        this.addText = null;
    }

    @Override
    public void U0(View view, Bundle savedInstanceState) {
        super.U0(view, savedInstanceState);
        viewBinder.a(this);
    }

    @Override
    public void handleFilePickResult(final Intent data, final int resultCode) {
        // LeftMaterialFragment.super is required because inside the anonymous Runnable, this
        // refers to the Runnable. The base handling runs inside that Runnable rather than
        // directly.
        d.a.a.b_2.e("", new Runnable() {
            @Override
            public void run() {
                LeftMaterialFragment.super.handleFilePickResult(data, resultCode);
            }
        }, 0);
    }

    @Override
    public void q(final a_2 viewFinder) {
        this.materialList = viewFinder.y(R.id.meterialLeftUpload);
        this.addButtonLayout = viewFinder.y(R.id.leftAddMaterial);
        this.searchEdit = viewFinder.y(R.id.searchLeftEdt);
        this.emptyView = viewFinder.y(R.id.searchNone);
        this.addText = viewFinder.y(R.id.leftAddTxt);

        if (this.addButtonLayout != null) {
            this.addButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFilePicker();
                }
            });
        }
        if (this.searchEdit != null) {
            this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    hideSearchKeyboard();
                    return true;
                }
            });
        }
        // Same id as searchEdit, bound again as a TextView for the watcher.
        final TextView searchLeftEdt = viewFinder.y(R.id.searchLeftEdt);
        if (searchLeftEdt != null) {
            searchLeftEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs before afterTextChanged calls filterMaterials, so the search uses the
                    // truncated text.
                    limitSearchLength(s, searchLeftEdt, before, start, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    filterMaterials();
                }
            });
        }

        // Runs last because it uses materialList and addText, which are assigned above.
        initViews();
    }

    @Override
    public void r0(int requestCode, int resultCode, Intent data) {
        super.r0(requestCode, resultCode, data);
        switch (requestCode) {
        // Request code 1 is the picker request sent by openFilePicker and addCaselSure. Other
        // codes are ignored.
        case 1:
            handleFilePickResult(data, resultCode);
            break;
        default:
            break;
        }
    }

    @Override
    public void w0(Bundle savedInstanceState) {
        final c_2 parent = c_2.c(viewBinder);
        {
            // initAdapter runs before super.w0, so uploadAdapter is set before the base w0 code
            // runs. parent is passed back to c_2.c afterward.
            initAdapter(savedInstanceState);

            super.w0(savedInstanceState);
        }
        c_2.c(parent);
    }

    @Override
    public <T extends View> T y(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public static class Builder extends d.a.a.c.b_2<Builder, BaseLeftMaterialFragment> {
        @Override
        public BaseLeftMaterialFragment a() {
            LeftMaterialFragment fragment = new LeftMaterialFragment();
            fragment.y1(a);
            return fragment;
        }
    }
}
