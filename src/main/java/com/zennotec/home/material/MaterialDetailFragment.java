package com.zennotec.home.material;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.application.YftApplication_;
import com.zennotec.yhy.bjyft.R;

import d.a.a.d.a_2;
import d.a.a.d.b_2;
import d.a.a.d.c_2;

/**
 * Fragment that builds its own view, finds its child views by id through y and sets their click
 * handlers once they are found.
 */
public final class MaterialDetailFragment
        extends MaterialFragment
        implements a_2, b_2 {
    private View rootView;
    private final c_2 viewBinder = new c_2();

    public static DetailBuilder newBuilder() {
        return new DetailBuilder();
    }

    private void initPresenter(Bundle savedInstanceState) {
        c_2.b(this);
        dataHelper = YftApplication_.getInstance();
        presenter = MaterialPresenterImpl.create(H());
    }

    @Override
    public View A0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_material only when the superclass returns no view.
        rootView = super.A0(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_material, container, false);
        }
        return rootView;
    }

    @Override
    public void D0() {
        super.D0();
        // Drops the root and every view found in q, so nothing holds the destroyed view tree and y
        // returns null from here on.
        rootView = null;
        viewPager = null;
        caseStageLayout = null;
        popupMask = null;
        sideTitle = null;
        typeTabLayout = null;
        sideIndicator = null;
        sideSubtitle = null;
        typeButtonLayout = null;
        defaultIndicator = null;
        firstTabText = null;
        secondTabText = null;
        secondTabLayout = null;
        filterBadge = null;
        titleText = null;
    }

    @Override
    public void U0(View view, Bundle savedInstanceState) {
        super.U0(view, savedInstanceState);
        viewBinder.a(this);
    }

    @Override
    public void q(a_2 provider) {
        // Any lookup can be null if the layout lacks that id, so each listener below is set only
        // on a view that was found.
        viewPager = provider.y(R.id.contentPager);
        caseStageLayout = provider.y(R.id.caseStateLay);
        popupMask = provider.y(R.id.mask);
        sideTitle = provider.y(R.id.yuanGao);
        typeTabLayout = provider.y(R.id.yuanGaoLay);
        sideIndicator = provider.y(R.id.morelYuanGao);
        sideSubtitle = provider.y(R.id.beiGao);
        typeButtonLayout = provider.y(R.id.beiGaoLay);
        defaultIndicator = provider.y(R.id.morelBeiGao);
        firstTabText = provider.y(R.id.ys);
        secondTabText = provider.y(R.id.es);
        secondTabLayout = provider.y(R.id.esLay);
        filterBadge = provider.y(R.id.morelFlag1);
        titleText = provider.y(R.id.materialTitle);
        View backButton = provider.y(R.id.materialBack);
        final View refreshButton = provider.y(R.id.meterialTitle);
        if (firstTabText != null) {
            firstTabText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPlaintiffTab();
                }
            });
        }
        if (secondTabLayout != null) {
            secondTabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectDefendantTab();
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        if (refreshButton != null) {
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRefreshClick();
                }
            });
        }
        if (typeTabLayout != null) {
            typeTabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFirstPage();
                }
            });
        }
        if (typeButtonLayout != null) {
            typeButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSecondPage();
                }
            });
        }
        // Runs after every field above is assigned, so initViews sees the found views.
        initViews();
    }

    @Override
    public void w0(Bundle bundle) {
        // The value returned here is passed back afterwards, so the swap to viewBinder covers only
        // initPresenter and super.w0.
        c_2 previousReceiver = c_2.c(viewBinder);
        initPresenter(bundle);
        super.w0(bundle);
        c_2.c(previousReceiver);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T y(int resourceId) {
        // There is no root before A0 or after D0, so lookups return null instead of throwing.
        if (rootView == null) {
            return null;
        }
        // Unchecked cast: a mismatched target type fails with ClassCastException where the caller
        // assigns the result.
        return (T) rootView.findViewById(resourceId);
    }

    public static class DetailBuilder extends d.a.a.c.b_2<DetailBuilder, MaterialFragment> {
        public MaterialFragment a() {
            // Always builds a MaterialDetailFragment, returned as MaterialFragment.
            MaterialFragment fragment = new MaterialDetailFragment();
            fragment.y1(a);
            return fragment;
        }
    }
}
