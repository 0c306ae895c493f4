/*
 * A draggable video tile: a RelativeLayout holding an OpenGL texture view that fills it, plus a
 * name label, a bottom bar, camera and mic icons and a hidden centred mute icon, all built in
 * code. onMeasure stores the measured size in width and height, which onLayout and the drag
 * clamping both rely on. onLayout places every child by hand from those values, collapsing the bar
 * in full screen and hiding the icons for shared-screen or xy devices. onTouchEvent moves the tile
 * with layout during a one-finger drag, reports a click when a release ends within 5 px of the
 * start, and on release pins the tile inside a 0..movingAreaX by 0..movingAreaY area. The setters
 * only store state; it shows on the next layout or updateIcons call.
 */
package com.zennotec.home.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.sdk.otf.OpenGLTextureView;
import com.zennotec.yhy.bjyft.R;

public class VideoCellView extends RelativeLayout {

    public interface OnCellClickListener {
        void onCellClick(VideoCellView videoCellView);
    }

    private OnCellClickListener clickListener;

    private OpenGLTextureView videoView;
    private TextView textView;
    private RelativeLayout conferenceLayout;
    private ImageView cameraIcon;
    private ImageView micIcon;
    private ImageView fullScreenMuteIcon;
    private boolean fullScreen = false;
    /**
     * Copied from the measure spec sizes in onMeasure and 0 before the first measure; onLayout and
     * the release clamping use them as the tile size.
     */
    public int width = 0;
    public int height = 0;
    private String personId;
    private int participantId;
    private int role = -1;
    private int juryNumber = -1;
    /**
     * Target rectangle in parent coordinates, worked out during a drag and pinned to the moving
     * area on release.
     */
    public float viewLeft = 0;// 宽度左侧位置
    public float viewRight = 0;
    public float viewTop = 0;// 高度上面位置
    public float viewBottom = 0;
    public boolean micMute = false;// 麦克风是否关闭
    private float touchStartX;
    private float touchStartY;
    /**
     * Tile position at ACTION_DOWN, compared with the position at ACTION_UP to tell a click from a
     * drag.
     */
    private int startLeft;
    private int startTop;
    /**
     * Bounds for release clamping, set by the owner. While both are 0, any release ends with the
     * tile at (-width, -height, 0, 0), completely off the top-left.
     */
    private int movingAreaX = 0;// 最大移动宽度
    private int movingAreaY = 0;// 最大移动高度
    /**
     * Stored and returned only; this class never reads it otherwise.
     */
    private int order = 2;
    /**
     * Pixel inset used to place the camera, mic and full-screen mute icons.
     */
    private int padding = 5;

    private boolean videoMute = false;// 视频是否关闭
    /**
     * Set while a second finger is down; it stops move events from dragging the tile until a
     * pointer lifts.
     */
    private boolean pointerDown = false;// 屏幕上多于一只手指
    private boolean sharedScreen = false;// 是否共享屏幕
    private boolean xyDevice = false;

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isSharedScreen() {
        return sharedScreen;
    }

    public boolean isXyDevice() {
        return xyDevice;
    }

    public VideoCellView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundResource(R.mipmap.bg_cell_state_big);

        videoView = new OpenGLTextureView(context);
        // Children are added bottom to top, so the video draws first and the label, bar and icons
        // are drawn over it.
        addView(videoView);

        textView = new TextView(context);
        textView.setMaxEms(7);
        textView.setSingleLine(true);
        // valueOf("END") yields TruncateAt.END; with a single line and at most 7 ems, long names
        // end in an ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(textView);

        conferenceLayout = new RelativeLayout(context);
        conferenceLayout.setBackgroundResource(R.mipmap.conference_bg);
        addView(conferenceLayout);

        cameraIcon = new ImageView(context);
        cameraIcon.setBackgroundResource(R.mipmap.camera_normal);
        addView(cameraIcon);

        micIcon = new ImageView(context);
        micIcon.setBackgroundResource(R.mipmap.mic_normal);
        addView(micIcon);

        fullScreenMuteIcon = new ImageView(context);
        fullScreenMuteIcon.setBackgroundResource(R.mipmap.camera_fullscrean_mute);
        fullScreenMuteIcon.setVisibility(View.GONE);
        addView(fullScreenMuteIcon);
    }

    public void refreshVideo() {
        videoView.requestRender();
    }

    /**
     * 更新图标，视图关闭、麦克风关闭、视图全屏显示
     */
    public void updateIcons() {
        // 更新摄像头图标
        if (videoMute) {
            // The fullScreen branches below pick the same drawable, so only videoMute changes the
            // camera icon, and fullScreenMuteIcon stays hidden in both cases.
            fullScreenMuteIcon.setVisibility(View.GONE);
            // 更新为视频关闭状态
            if (fullScreen) {
                cameraIcon.setBackgroundResource(R.mipmap.camera_mute);
            } else {
                cameraIcon.setBackgroundResource(R.mipmap.camera_mute);
            }
        } else {
            fullScreenMuteIcon.setVisibility(View.GONE);
            // 更新为视频打开状态
            if (fullScreen) {
                cameraIcon.setBackgroundResource(R.mipmap.camera_normal);
            } else {
                cameraIcon.setBackgroundResource(R.mipmap.camera_normal);
            }
        }
        // 更新麦克风图标
        if (micMute) {
            // Called from onLayout, so a changed micMute or videoMute shows on the next layout
            // pass.
            micIcon.setBackgroundResource(R.mipmap.mic_mute);
        } else {
            micIcon.setBackgroundResource(R.mipmap.mic_normal);
        }
    }

    public int getJuryNumber() {
        return juryNumber;
    }

    public int getOrder() {
        return order;
    }


    public int getParticipantId() {
        return participantId;
    }

    public String getPersonId() {
        return personId;
    }

    public int getRole() {
        return role;
    }

    public String getShowText() {
        return textView.getText().toString();
    }

    /**
     * Positions children by hand in the tile's own coordinates using width and height from
     * onMeasure. Example with width 320, height 240, label height 30 and padding 5: bar
     * (0,210,320,240), camera icon (5,215,35,240), mic icon (300,215,315,240), with the label
     * centred over the bar.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateIcons();

        // right - left and bottom - top convert the parent-relative bounds to this tile's size, so
        // the video always fills it.
        videoView.layout(0, 0, right - left, bottom - top);
        if (fullScreen) {
            // A zero-size rectangle hides these children without changing their visibility, so
            // leaving full screen only needs another layout.
            conferenceLayout.layout(0, 0, 0, 0);
            cameraIcon.layout(0, 0, 0, 0);
            micIcon.layout(0, 0, 0, 0);
            textView.layout(0, 0, 0, 0);
        } else {
            conferenceLayout.layout(left - left, height - textView.getHeight(), width, getHeight());
            cameraIcon.layout(left - left + padding,
                    height - textView.getHeight() + padding,
                    textView.getHeight() + padding, height);
            micIcon.layout(width - textView.getHeight() + padding * 2,
                    height - textView.getHeight() + padding,
                    width - padding, getHeight());
            textView.layout(width / 2 - textView.getWidth() / 2,
                    height - textView.getHeight(),
                    width / 2 + textView.getWidth() / 2,
                    getHeight());
        }

        fullScreenMuteIcon.layout(width / 2 - fullScreenMuteIcon.getWidth() / 2 + padding,
                height / 2 - fullScreenMuteIcon.getHeight() + padding,
                width / 2 + textView.getWidth() / 2 - padding,
                height / 2 + fullScreenMuteIcon.getHeight() - padding);

        // Visibility is reapplied on every layout, so setSharedScreen and setXyDevice take effect
        // on the next pass.
        if (sharedScreen || xyDevice) {
            cameraIcon.setVisibility(View.GONE);
            micIcon.setVisibility(View.GONE);
        } else {
            cameraIcon.setVisibility(View.VISIBLE);
            micIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The spec sizes are used whatever their mode, so under AT_MOST the tile takes the upper
     * bound. super.onMeasure has already measured the children, so the label's measured height
     * here is its natural one-line height, and it then sets the height of both the label and the
     * bar.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);

        videoView.measure(MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY));

        textView.measure(MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(textView
                .getMeasuredHeight(), MeasureSpec.EXACTLY));

        conferenceLayout.measure(MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(textView.getMeasuredHeight(),
                        MeasureSpec.EXACTLY));

        // Icon heights use getHeight, the label's height from the last layout, minus padding, so
        // they follow the label as it was last placed.
        cameraIcon.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(textView.getHeight() - padding,
                        MeasureSpec.EXACTLY));
        micIcon.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(textView.getHeight() - padding,
                        MeasureSpec.EXACTLY));
        fullScreenMuteIcon.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

    }

    /**
     * Drags the tile by relaying it out as the finger moves and keeps it inside the moving area
     * when the finger lifts.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent event) {

        float touchX = event.getX();
        float touchY = event.getY();
        synchronized (this) {
            // The masked action is needed so that POINTER_DOWN and POINTER_UP are matched
            // whichever finger index caused them.
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN: // 手指按下事件
                    Log.i("videoCellView", "down");
                    touchStartX = touchX;
                    touchStartY = touchY;
                    startLeft = getLeft();
                    startTop = getTop();
                    // A release without a move keeps the tile where it is.
                    viewLeft = getLeft();
                    viewTop = getTop();
                    viewRight = getRight();
                    viewBottom = getBottom();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerDown = true;
                    // Returning false lets the second finger's event go elsewhere, while
                    // pointerDown still blocks dragging.
                    return false;
                case MotionEvent.ACTION_POINTER_UP:
                    pointerDown = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!pointerDown) {
                        // Offsets are measured in the tile's local coordinates, which move with
                        // the tile. If the finger moves 10 px right, x is 10 and the tile shifts
                        // 10 px; at the next event the finger is again near the down point, so x
                        // counts only the new movement.
                        int x = (int) (touchX - touchStartX);
                        int y = (int) (touchY - touchStartY);
                        viewLeft = getLeft() + x;
                        viewTop = getTop() + y;
                        viewRight = getRight() + x;
                        viewBottom = getBottom() + y;
                        // In full screen the target rectangle is still updated, but the tile is
                        // not moved.
                        if (!fullScreen) {
                            layout((int) viewLeft, (int) viewTop, (int) viewRight, (int) viewBottom);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP: // 手指离开屏幕事件
                    // A click means the tile moved less than 5 px on both axes; the listener runs
                    // before the position is pinned.
                    if (Math.abs(startLeft - getLeft()) < 5 && Math.abs(startTop - getTop()) < 5) {
                        if (clickListener != null) {
                            clickListener.onCellClick(VideoCellView.this);
                        }
                    }
                    // Four overlapping passes pin the rectangle to whichever edges it crosses
                    // while keeping its size. With width 320, height 240 and a moving area of 1080
                    // by 720, a release at left -20 becomes left 0 and right 320, and a bottom at
                    // 800 becomes top 480 and bottom 720.
                    if (viewLeft <= 0) {
                        viewLeft = 0;
                        viewRight = width;
                        if (viewTop <= 0) {
                            viewTop = 0;
                            viewBottom = height;
                        }
                        if (viewBottom >= movingAreaY) {
                            viewTop = movingAreaY - height;
                            viewBottom = movingAreaY;
                        }
                    }
                    if (viewTop <= 0) {
                        viewTop = 0;
                        viewBottom = height;
                        if (viewLeft <= 0) {
                            viewLeft = 0;
                            viewRight = width;
                        }
                        if (viewRight >= movingAreaX) {
                            viewLeft = movingAreaX - width;
                            viewRight = movingAreaX;
                        }
                    }
                    if (viewRight >= movingAreaX) {
                        viewLeft = movingAreaX - width;
                        viewRight = movingAreaX;
                        if (viewTop <= 0) {
                            viewTop = 0;
                            viewBottom = height;
                        }
                        if (viewBottom >= movingAreaY) {
                            viewTop = movingAreaY - height;
                            viewBottom = movingAreaY;
                        }
                    }
                    if (viewBottom >= movingAreaY) {
                        viewTop = movingAreaY - height;
                        viewBottom = movingAreaY;
                        if (viewLeft <= 0) {
                            viewLeft = 0;
                            viewRight = width;
                        }
                        if (viewRight >= movingAreaX) {
                            viewLeft = movingAreaX - width;
                            viewRight = movingAreaX;
                        }
                    }

                    // Only the pinned position is applied, and only outside full screen, matching
                    // the move handling.
                    if (!fullScreen) {
                        layout((int) viewLeft, (int) viewTop, (int) viewRight, (int) viewBottom);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    public void setClick(OnCellClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Passes the flag straight to the OpenGL view; this tile keeps no copy of it.
     */
    public void setContent(boolean isSfv) {
        videoView.setContent(isSfv);
    }

    /**
     * Only stores the flag; the bar collapses and dragging stops after the next layout and touch.
     */
    public void setFullScrean(boolean fs) {
        this.fullScreen = fs;
    }

    public void setJuryNumber(int juryNumber) {
        this.juryNumber = juryNumber;
    }

    public void setMicMute(boolean flag) {
        this.micMute = flag;
    }

    /**
     * Needs to be set to the parent's usable width before the first drag ends; see the clamping in
     * onTouchEvent.
     */
    public void setMovingAreaX(int movingAreaX) {
        this.movingAreaX = movingAreaX;
    }

    public void setMovingAreaY(int movingAreaY) {
        this.movingAreaY = movingAreaY;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSharedScreen(boolean sharedScreen) {
        this.sharedScreen = sharedScreen;
    }

    /**
     * The label's width centres it in onLayout, so new text is placed correctly only after it has
     * been measured again.
     */
    public void setShowText(String text) {
        textView.setText(text);
    }

    public void setSourceID(String sourceID) {
        videoView.setSourceID(sourceID);
    }

    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }

    public void setXyDevice(boolean xyDevice) {
        this.xyDevice = xyDevice;
    }
}
