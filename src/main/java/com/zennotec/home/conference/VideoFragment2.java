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
 * Binds its views by id and sends several parent methods through d.a.a.b_2.e.
 */
public final class VideoFragment2 extends VideoFragment
        implements d.a.a.d.a_2, d.a.a.d.b_2 {

    private View rootView;
    private final d.a.a.d.c_2 injector = new d.a.a.d.c_2();

    public static VideoFragmentBuilder createBuilder() {
        return new VideoFragmentBuilder();
    }

    /**
     * Runs inside w0 before super.w0, so session, presenter and socket data are already set when
     * the parent's setup runs.
     */
    private void initComponents(Bundle savedInstanceState) {
        d.a.a.d.c_2.b(this);
        this.session = YftApplication_.getInstance3();
        this.meetPresenter = ContextVideoPresenter.create(this.H());
        this.socketData = SocketBaseData_.getInstance_(this.H());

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
     * After super.D0 every bound view reference is dropped, and y returns null until onCreateView
     * runs again.
     */
    @Override
    public void D0() {
        super.D0();
        rootView = null;
        videoView = null;
        serialCaseIcon = null;
        topBar = null;
        leftButton = null;
        controlBar = null;
        cameraIcon = null;
        signButton = null;
        meetNameView = null;
        meetContentView = null;
        micIcon = null;
    }

    @Override
    protected void refreshLayout() {

        // The parent's refreshLayout runs in a Runnable passed with 1000L. The overrides below
        // pass 0L or 1000L, and only showWaitDialog uses the key "displineKey".
        d.a.a.b_2.e("", new Runnable() {
            @Override
            public void run() {

                VideoFragment2.super.refreshLayout();

            }
        }, 1000L);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated, once onCreateView has set rootView.
        injector.a(this);
    }

    @Override
    public void reportNetworkInfo(final int type) {

        d.a.a.b_2.e("", new Runnable() {
            @Override
            public void run() {

                VideoFragment2.super.reportNetworkInfo(type);

            }
        }, 0L);
    }

    @Override
    protected void showWaitDialog() {

        d.a.a.b_2.e("displineKey", new Runnable() {
            @Override
            public void run() {

                VideoFragment2.super.showWaitDialog();

            }
        }, 1000L);
    }

    @Override
    public void onResult2(final String message) {

        d.a.a.b_2.e("", new Runnable() {
            @Override
            public void run() {

                VideoFragment2.super.onResult2(message);

            }
        }, 0L);
    }

    /**
     * Binds views by id through finder. An id missing from the layout leaves its field null and
     * gets no click handler.
     */
    @Override
    public void q(d.a.a.d.a_2 finder) {
        videoView = (SimpleVideoView) finder.y(R.id.remoteVideoView);
        serialCaseIcon = (ImageView) finder.y(R.id.cabsImg);
        topBar = (RelativeLayout) finder.y(R.id.topLay);
        leftButton = (Button) finder.y(R.id.switchCamera);
        controlBar = (RelativeLayout) finder.y(R.id.materialUpload);
        cameraIcon = (ImageView) finder.y(R.id.materialFlag);
        signButton = (Button) finder.y(R.id.noteSign);
        meetNameView = (TextView) finder.y(R.id.anTv);
        meetContentView = (TextView) finder.y(R.id.amTv);
        micIcon = (ImageView) finder.y(R.id.mic_state);
        View dropCall = finder.y(R.id.dropCall);
        View view = finder.y(R.id.conferenceFatherView);
        if (dropCall != null) {
            dropCall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoFragment2.this.goBack();
                }
            });
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoFragment2.this.switchCamera2();
                }
            });
        }
        if (signButton != null) {
            signButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoFragment2.this.openChatPanel();
                }
            });
        }
        if (controlBar != null) {
            controlBar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoFragment2.this.openSidePanel();
                }
            });
        }
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoFragment2.this.toggleControls();
                }
            });
        }
        // Called last, after every field and listener above is bound.
        init();

    }

    @Override
    public void w0(Bundle savedInstanceState) {
        // The value returned by c is passed back to c after super.w0, which restores it.
        // initComponents must stay before super.w0.
        d.a.a.d.c_2 previous = d.a.a.d.c_2.c(injector);
        this.initComponents(savedInstanceState);
        super.w0(savedInstanceState);
        d.a.a.d.c_2.c(previous);
    }

    @Override
    public <T extends View> T y(int id) {
        View currentRootView = rootView;
        return currentRootView == null ? null : currentRootView.findViewById(id);
    }

    /**
     * a() always builds a VideoFragment2, returned as a VideoFragment.
     */
    public static class VideoFragmentBuilder extends d.a.a.c.b_2<VideoFragmentBuilder, VideoFragment> {
        public VideoFragment a() {
            VideoFragment2 fragment = new VideoFragment2();
            fragment.y1(a);
            return fragment;
        }
    }
}
