/*
 * Inflates the upload list row into a MaterialItemLayout: create calls onFinishInflate, which
 * inflates the layout once and triggers onViewChanged through the notifier the constructor
 * registered. onViewChanged fills the inherited title, content, state, uploader, case, icon and
 * progress fields and sends clicks on the row to openMaterial. bind must come after create, since
 * bindData writes to every one of those fields.
 */
package com.zennotec.home.material.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennotec.yhy.bjyft.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/** 初始化列表Item项目 */
public final class MaterialItemView extends MaterialItemLayout implements HasViews, OnViewChangedListener {

  /**
   * True after the first inflation, so a later framework call to onFinishInflate adds no second
   * copy of the layout.
   */
  private boolean inflated = false;

  private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

  public MaterialItemView(Context context) {
    super(context);
    setupBinder();
  }

  private void setupBinder() {
    // replaceNotifier receives its own earlier result back, restoring the previous value after registration.
    final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override
  public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      RelativeLayout.inflate(getContext(), R.layout.item_meterial_upload, this);
      // Must run after inflation so onViewChanged can find the child views.
      binder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews finder) {
    this.materialTitle = finder.internalFindViewById(R.id.materialTitle);
    this.materialContent = finder.internalFindViewById(R.id.materialContent);
    // Must be a LoadLayout in the layout file, since the cast to the field type happens in
    // internalFindViewById.
    this.loadLay = finder.internalFindViewById(R.id.loadLay);
    this.materialState = finder.internalFindViewById(R.id.materialState);
    this.materialUploader = finder.internalFindViewById(R.id.materialUploader);
    this.materialArs = finder.internalFindViewById(R.id.materialArs);
    this.materialPic = finder.internalFindViewById(R.id.materialPic);

    {
      View view = finder.internalFindViewById(R.id.materialLay);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            openMaterial();
          }
        });
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  public static MaterialItemView create(Context context) {
    MaterialItemView view = new MaterialItemView(context);
    // Needed because a view built in code never gets onFinishInflate from XML inflation.
    view.onFinishInflate();
    return view;
  }
}
