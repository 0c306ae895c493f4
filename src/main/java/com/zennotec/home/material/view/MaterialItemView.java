package com.zennotec.home.material.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennotec.yhy.bjyft.R;

import d.a.a.d.a_2;
import d.a.a.d.b_2;
import d.a.a.d.c_2;

/** 初始化列表Item项目 */
public final class MaterialItemView extends MaterialItemLayout implements a_2, b_2 {

  private boolean inflated = false;

  private final c_2 binder = new c_2();

  public MaterialItemView(Context context) {
    super(context);
    setupBinder();
  }

  private void setupBinder() {
    // c_2.c receives its own earlier result back, restoring the previous value after registration.
    final c_2 previous = c_2.c(binder);
    c_2.b(this);
    c_2.c(previous);
  }

  @Override
  public void onFinishInflate() {
    // create calls this method by hand. The flag keeps a later call from inflating twice.
    if (!inflated) {
      inflated = true;
      RelativeLayout.inflate(getContext(), R.layout.item_meterial_upload, this);
      // Must run after inflation so q can find the child views.
      binder.a(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void q(a_2 finder) {
    this.materialTitle = finder.y(R.id.materialTitle);
    this.materialContent = finder.y(R.id.materialContent);
    this.loadLay = finder.y(R.id.loadLay);
    this.materialState = finder.y(R.id.materialState);
    this.materialUploader = finder.y(R.id.materialUploader);
    this.materialArs = finder.y(R.id.materialArs);
    this.materialPic = finder.y(R.id.materialPic);

    {
      // A tap on the row opens the material through the hosting activity.
      View view = finder.y(R.id.materialLay);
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
  public <T extends View> T y(int id) {
    // Unchecked cast. A wrong view type fails at assignment, and a missing id gives null.
    return (T) findViewById(id);
  }

  /**
   * Code-built views never receive onFinishInflate, so it is triggered here before returning.
   */
  public static MaterialItemLayout create(Context context) {
    MaterialItemView view = new MaterialItemView(context);
    view.onFinishInflate();
    return view;
  }
}
