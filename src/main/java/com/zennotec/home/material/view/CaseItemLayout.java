/*
 * Shows one case row: bind copies a SeriesCases' selection, content and name into child views that
 * a subclass assigns, and row clicks and checkbox changes write the selection back onto that same
 * model object.
 */
package com.zennotec.home.material.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.model.meet.SeriesCases;

/**
 * 添加材料bottom界面中案件item
 */
public class CaseItemLayout extends RelativeLayout {
    protected CheckBox caseSelectedState;
    protected TextView caseContent, caseName;
    private SeriesCases cases;

    public CaseItemLayout(Context context) {
        super(context);
    }

    public void bind(SeriesCases model) {
        // Set before setChecked, since a changed checkbox fires onCaseChecked, which writes into
        // cases.
        cases = model;
        caseSelectedState.setChecked(cases.isSelected());
        caseContent.setText(model.getContent());
        caseName.setText(model.getName());
    }

    protected void onCaseChecked(CompoundButton view, boolean job) {
        cases.setSelected(job);
        caseSelectedState.setSelected(job);
    }

    protected void toggleSelected() {
        // Reads the view's selected flag, which tracks the checkbox because onCaseChecked sets it
        // on every change.
        boolean isSelected = !caseSelectedState.isSelected();
        caseSelectedState.setChecked(isSelected);
        cases.setSelected(isSelected);
    }


}
