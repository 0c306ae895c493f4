/*
 * Inflates the case row layout into a CaseItemLayout and connects it: the constructor registers
 * the view with its own notifier, and create calls onFinishInflate, which inflates once and
 * triggers onViewChanged. onViewChanged fills the inherited view fields and attaches the row click
 * and checkbox listeners. Rows must come from create before bind is called, since bind uses those
 * fields.
 */
package com.zennotec.home.material.view;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.zennotec.yhy.bjyft.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/** 添加材料bottom界面中案件item */
public final class CaseItemView extends CaseItemLayout implements HasViews, OnViewChangedListener {

  /**
   * Guards against inflating twice when onFinishInflate runs both from create and from the
   * framework.
   */
  private boolean inflated = false;

  private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

  public CaseItemView(Context context) {
    super(context);
    setupBinder();
  }

  /**
   * The value returned by replaceNotifier is passed back afterwards, so whatever was in place before this
   * constructor is restored once this view is registered.
   */
  private void setupBinder() {
    final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override
  public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      RelativeLayout.inflate(getContext(), R.layout.material_case_add, this);
      // Runs after inflation so the id lookups in onViewChanged find the child views.
      binder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews finder) {
    this.caseSelectedState = finder.internalFindViewById(R.id.caseSelectedState);
    this.caseContent = finder.internalFindViewById(R.id.caseContent);
    this.caseName = finder.internalFindViewById(R.id.caseName);

    {
      View view = finder.internalFindViewById(R.id.caseLay);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            toggleSelected();
          }
        });
      }
    }
    {
      // Uses the field just assigned; instanceof also rejects null, so a layout without the
      // checkbox gets no listener.
      View view = caseSelectedState;
      if (view instanceof CompoundButton) {
        CompoundButton cbView = (CompoundButton) view;
        cbView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            onCaseChecked(view, isChecked);
          }
        });
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the caller's target type decides T, and a mismatch throws ClassCastException
    // at the assignment.
    return (T) findViewById(id);
  }

  public static CaseItemLayout create(Context context) {
    CaseItemView view = new CaseItemView(context);
    // Called directly because a view built in code is never inflated from XML, so the framework
    // would not call it.
    view.onFinishInflate();
    return view;
  }
}
