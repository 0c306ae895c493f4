/*
 * Hosts the material screen: onCreate makes viewBinder the current notifier while initPresenter
 * registers this fragment and creates the application and presenter references. onCreateView keeps
 * the root in rootView, and onViewCreated fires viewBinder, which calls onViewChanged.
 * onViewChanged copies the found views into inherited fields, wires clicks to the tab, page, back
 * and refresh handlers, then calls initViews. onDestroyView clears the root and those fields, and
 * DetailBuilder creates instances with their arguments attached.
 */
package com.zennotec.home.material;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.application.NemoApplication;
import com.zennotec.yhy.bjyft.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment that builds its own view, finds its child views by id through internalFindViewById and sets their click
 * handlers once they are found.
 */
public final class MaterialDetailFragment
        extends MaterialFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Set by onCreateView and cleared by onDestroyView; internalFindViewById searches only under
     * this view.
     */
    private View rootView;
    /**
     * Collects the listeners registered while onCreate has it installed as the current notifier;
     * onViewCreated fires it once the root exists.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    /**
     * The builder's build creates this subclass but returns it typed as MaterialFragment, with the
     * builder's arguments set on it.
     */
    public static DetailBuilder newBuilder() {
        return new DetailBuilder();
    }

    /**
     * Runs only inside onCreate, while viewBinder is the current notifier, so the static
     * registration lands on viewBinder and onViewChanged later runs from onViewCreated.
     */
    private void initPresenter(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = NemoApplication.getInstance();
        presenter = MaterialPresenterImpl.create(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass is kept; only a null result falls back to inflating
        // fragment_material, with attachToRoot false because the framework adds the returned view
        // to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_material, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and every view found in onViewChanged, so nothing holds the destroyed view tree and internalFindViewById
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already set rootView by this point, so the lookups in onViewChanged
        // find the inflated children.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews provider) {
        // Any lookup returns null when the layout lacks that id, so each click binding below is
        // guarded on its own view.
        viewPager = provider.internalFindViewById(R.id.contentPager);
        caseStageLayout = provider.internalFindViewById(R.id.caseStateLay);
        popupMask = provider.internalFindViewById(R.id.mask);
        sideTitle = provider.internalFindViewById(R.id.yuanGao);
        typeTabLayout = provider.internalFindViewById(R.id.yuanGaoLay);
        sideIndicator = provider.internalFindViewById(R.id.morelYuanGao);
        sideSubtitle = provider.internalFindViewById(R.id.beiGao);
        typeButtonLayout = provider.internalFindViewById(R.id.beiGaoLay);
        defaultIndicator = provider.internalFindViewById(R.id.morelBeiGao);
        firstTabText = provider.internalFindViewById(R.id.ys);
        secondTabText = provider.internalFindViewById(R.id.es);
        secondTabLayout = provider.internalFindViewById(R.id.esLay);
        filterBadge = provider.internalFindViewById(R.id.morelFlag1);
        titleText = provider.internalFindViewById(R.id.materialTitle);
        // The back and refresh views are needed only for their listeners, so they stay local and
        // are not kept in fields.
        View backButton = provider.internalFindViewById(R.id.materialBack);
        final View refreshButton = provider.internalFindViewById(R.id.meterialTitle);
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
        // initViews runs last, after every field is assigned and every listener is set, so it can
        // rely on all of them.
        initViews();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The value returned here is passed back afterwards, so the swap to viewBinder covers only
        // initPresenter and super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        initPresenter(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int resourceId) {
        // There is no root before onCreateView or after onDestroyView, so lookups return null instead of throwing.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(resourceId);
    }

    /**
     * FragmentBuilder collects the arguments in args; build hands that bundle to a fresh fragment
     * via setArguments.
     */
    public static class DetailBuilder extends org.androidannotations.api.builder.FragmentBuilder<DetailBuilder, MaterialFragment> {
        public MaterialFragment build() {
            MaterialFragment fragment = new MaterialDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
