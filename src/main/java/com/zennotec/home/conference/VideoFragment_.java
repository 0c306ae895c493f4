/*
 * Adds to VideoFragment the wiring it relies on. onCreate sets the session, presenter and socket
 * data before the parent's setup, and onCreateView keeps the root view. onViewChanged then finds
 * each view by id, attaches the click handlers and calls init. Several parent methods are re-run
 * as Runnables through UiThreadExecutor, some at once and some a second later. onDestroyView drops
 * every bound view, and VideoFragmentBuilder creates instances carrying their arguments.
 */
package com.zennotec.home.conference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.application.YftApplication_;
import com.zennotec.home.video.view.SimpleVideoView;
import com.zennotec.model.SocketBaseData_;
import com.zennotec.yhy.bjyft.R;

/**
 * Binds its views by id and sends several parent methods through UiThreadExecutor.runTask.
 */
public final class VideoFragment_ extends VideoFragment
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * The view onCreateView returned; internalFindViewById searches only inside it.
     */
    private View rootView;
    /**
     * Calls onViewChanged on this fragment. onCreate makes it the current notifier, so
     * registerOnViewChangedListener attaches this fragment to it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static VideoFragmentBuilder createBuilder() {
        return new VideoFragmentBuilder();
    }

    /**
     * Runs inside onCreate before super.onCreate, so session, presenter and socket data are already set when
     * the parent's setup runs.
     */
    private void initComponents(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to injector.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.session = YftApplication_.getInstance();
        this.meetPresenter = ContextVideoPresenter.create(this.getActivity());
        this.socketData = SocketBaseData_.getInstance_(this.getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_video only when the parent returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
        }
        return rootView;
    }

    /**
     * After super.onDestroyView every bound view reference is dropped, and internalFindViewById returns null until onCreateView
     * runs again.
     */
    @Override
    public void onDestroyView() {
        // The parent's onDestroyView runs first, while the views are still bound.
        super.onDestroyView();
        rootView = null;
        videoView = null;
        serialCaseIcon = null;
        topBar = null;
        switchCameraButton = null;
        materialUploadLayout = null;
        materialFlagIcon = null;
        noteSignButton = null;
        meetNameView = null;
        meetContentView = null;
        micIcon = null;
    }

    @Override
    protected void refreshLayout() {

        // The parent's refreshLayout runs in a Runnable passed with 1000L. The overrides below
        // pass 0L or 1000L, and only showWaitDialog uses the key "displineKey".
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                // VideoFragment_.super reaches the parent's refreshLayout rather than this
                // override, which would otherwise schedule itself again without end.
                VideoFragment_.super.refreshLayout();

            }
        }, 1000L);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated, once onCreateView has set rootView.
        injector.notifyViewChanged(this);
    }

    @Override
    public void reportNetworkInfo(final int type) {

        // Runs the parent's reportNetworkInfo on the main thread with no delay. type is final so
        // the Runnable can capture it.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                VideoFragment_.super.reportNetworkInfo(type);

            }
        }, 0L);
    }

    @Override
    protected void showWaitDialog() {

        // The displineKey id lets UiThreadExecutor.cancelAll with that key drop a wait dialog that
        // is still pending.
        org.androidannotations.api.UiThreadExecutor.runTask("displineKey", new Runnable() {
            @Override
            public void run() {

                VideoFragment_.super.showWaitDialog();

            }
        }, 1000L);
    }

    @Override
    public void onSpeechResult(final String message) {

        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {

                // message is final so the Runnable can capture it.
                VideoFragment_.super.onSpeechResult(message);

            }
        }, 0L);
    }

    /**
     * Binds views by id through finder. An id missing from the layout leaves its field null and
     * gets no click handler.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Each cast throws ClassCastException if the layout puts a view of another type under that
        // id.
        videoView = (SimpleVideoView) finder.internalFindViewById(R.id.remoteVideoView);
        serialCaseIcon = (ImageView) finder.internalFindViewById(R.id.cabsImg);
        topBar = (RelativeLayout) finder.internalFindViewById(R.id.topLay);
        switchCameraButton = (Button) finder.internalFindViewById(R.id.switchCamera);
        materialUploadLayout = (RelativeLayout) finder.internalFindViewById(R.id.materialUpload);
        materialFlagIcon = (ImageView) finder.internalFindViewById(R.id.materialFlag);
        noteSignButton = (Button) finder.internalFindViewById(R.id.noteSign);
        meetNameView = (TextView) finder.internalFindViewById(R.id.anTv);
        meetContentView = (TextView) finder.internalFindViewById(R.id.amTv);
        micIcon = (ImageView) finder.internalFindViewById(R.id.mic_state);
        // dropCall and the outer conference view are looked up only to get click handlers; they
        // are not kept in fields.
        View dropCall = finder.internalFindViewById(R.id.dropCall);
        View view = finder.internalFindViewById(R.id.conferenceFatherView);
        if (dropCall != null) {
            dropCall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoFragment_.this.goBack();
                }
            });
        }
        if (switchCameraButton != null) {
            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoFragment_.this.switchCamera();
                }
            });
        }
        if (noteSignButton != null) {
            noteSignButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoFragment_.this.openNoteList();
                }
            });
        }
        if (materialUploadLayout != null) {
            materialUploadLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoFragment_.this.openMaterials();
                }
            });
        }
        if (view != null) {
            // A tap anywhere on the outer conference view toggles the controls.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoFragment_.this.toggleControls();
                }
            });
        }
        // Called last, after every field and listener above is bound.
        init();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by replaceNotifier is passed back to replaceNotifier after super.onCreate, which restores it.
        // initComponents must stay before super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        this.initComponents(savedInstanceState);
        // The parent's onCreate runs while injector is still the current notifier.
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View currentRootView = rootView;
        // findViewById searches only rootView and its descendants, so views outside the fragment's
        // layout are never found.
        return currentRootView == null ? null : currentRootView.findViewById(id);
    }

    /**
     * build() always builds a VideoFragment_, returned as a VideoFragment.
     */
    public static class VideoFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<VideoFragmentBuilder, VideoFragment> {
        public VideoFragment build() {
            // build always creates a VideoFragment_, whatever the declared return type says.
            VideoFragment_ fragment = new VideoFragment_();
            // args is the builder's Bundle. Setting it here gives the fragment its arguments
            // before it is attached.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
