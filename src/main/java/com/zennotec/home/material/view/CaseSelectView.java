/*
 * Inflates the case picker layout into a CaseSelectLayout and wires it: create runs
 * onFinishInflate, which inflates once and triggers onViewChanged through the notifier registered
 * in the constructor. onViewChanged fills the inherited fields, binds the confirm and cancel
 * buttons, and adds a watcher that runs limitInput on each change and filterCases afterwards.
 * create must finish before show is called, because show writes to itemAddTxt and filterCases
 * reads the search field.
 */
package com.zennotec.home.material.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.yhy.bjyft.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/** 添加材料界面 */
public final class CaseSelectView extends CaseSelectLayout implements HasViews, OnViewChangedListener {

  /**
   * Stops a second inflation when the framework calls onFinishInflate after create already has.
   */
  private boolean inflated = false;

  private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

  public CaseSelectView(Context context) {
    super(context);
    setupBinder();
  }

  private void setupBinder() {
    // replaceNotifier is called again with its first result, so the previous value is put back after this
    // view registers.
    final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override
  public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      RelativeLayout.inflate(getContext(), R.layout.item_add_material, this);
      // Must follow inflate; before it, the lookups in onViewChanged would return null.
      binder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews finder) {
    this.materialCaseLay = finder.internalFindViewById(R.id.materialCaseLay);
    this.searchNone = finder.internalFindViewById(R.id.searchNone);
    this.searchCaseEdt = finder.internalFindViewById(R.id.searchCaseEdt);
    this.itemAddTxt = finder.internalFindViewById(R.id.itemAddTxt);

    {
      View view = finder.internalFindViewById(R.id.lay5);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            confirmSelection();
          }
        });
      }
    }
    {
      View view = finder.internalFindViewById(R.id.addMaterialCancel);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dismissPopup();
          }
        });
      }
    }
    {
      // Same id as searchCaseEdt, so limitInput's setText acts on the field this watcher observes,
      // which runs the watcher again for the shortened text.
      View view = finder.internalFindViewById(R.id.searchCaseEdt);
      if (view instanceof TextView) {
        TextView tvView = (TextView) view;
        tvView.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int start, int count,
              int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            CaseSelectView.this.limitInput(s, tvView, start, before, count);
          }

          @Override
          public void afterTextChanged(Editable editable) {
            // Runs after limitInput, so the rows end up matching the text the field finally holds.
            filterCases();
          }
        });
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast; the type of the assigned field decides T.
    return (T) findViewById(id);
  }

  public static CaseSelectLayout create(Context context) {
    CaseSelectView view = new CaseSelectView(context);
    view.onFinishInflate();
    return view;
  }
}
