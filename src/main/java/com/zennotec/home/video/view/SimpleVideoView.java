/*
 * Shows one video over the whole view and the other videos as small tiles in a four-column grid
 * that stacks up from the bottom edge, with the local camera tile always a child. setLayoutInfos
 * is the entry point for stream changes. It updates or removes existing remote tiles, creates and
 * ranks new ones, picks the full-screen tile and gives each tile an order that layoutView turns
 * into a grid rectangle, then requests layout and starts the remote refresh timer. onLayout places
 * the full-screen tile over the whole bounds and the other tiles in their cells, and dispatchDraw
 * writes the full-screen tile's name above them. setmFragement must be called before streams
 * arrive, because creating tiles and full-screen layout both read the fragment.
 */
package com.zennotec.home.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.VideoInfo;
import com.zennotec.basic.util.CommonUtils;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.home.conference.VideoFragment;
import com.zennotec.model.meet.Participant;
import com.zennotec.yhy.bjyft.R;

import app.log.FileLogger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each tile gets this view as its click listener during layout, so taps come back here to swap
 * tiles or toggle controls.
 */
public class SimpleVideoView extends ViewGroup implements
        VideoCellView.OnCellClickListener {
    private final String tag = "SimpleVideoView";
    /**
     * All geometry is derived from these bounds. They start as the screen size and are replaced by
     * the real bounds on every onLayout.
     */
    private float left, top, right, bottom;
    private VideoCellView localView;
    /**
     * An order is split into a column (remainder) and a row (quotient) by this count; cellWidth
     * divides by a fixed 4 on its own.
     */
    private int columnCount = 4;
    /**
     * onLayout positions only this many entries of videoViews; later entries stay children and
     * keep refreshing.
     */
    private int maxVisibleCount = 5;
    public Paint paint;
    private VideoFragment fragment;
    /**
     * The timer that redraws the local tile, stored through doOnSubscribe so that a repeat
     * schedule call sees it as still active.
     */
    private Disposable refreshDisposable;
    /**
     * The timer that redraws the remote tiles, stored the same way.
     */
    private Disposable updateDisposable;
    private Object lock = new Object();
    /**
     * Remote tiles in display priority; index 0 is the full-screen candidate, and each entry is
     * also a child of this group.
     */
    private List<VideoCellView> videoViews = new ArrayList<>();

    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        left = 0;
        top = 0;
        right = CommonUtils.getScreenWidth();
        bottom = CommonUtils.getScreenHeight();
        // 初始化字体配置
        paint = new Paint();
        initViews();
    }

    /**
     * New shared screens go to the front. If the front already holds a share, every other tile is
     * appended so the share stays first. Otherwise role 1 or jury number 5 go to the front and the
     * rest are appended. For example, [share, A] plus a role-1 newcomer B becomes [share, A, B].
     */
    private void addParticipantView(VideoInfo remote) {
        VideoCellView childRelative = createView(
                fragment.getParticipant(remote.getRemoteName()), remote);
        this.addView(childRelative);
        if (childRelative.isSharedScreen()) {
            // 如果新加入的是共享屏幕，优先全屏显示, 排在第一
            videoViews.add(0, childRelative);
        } else {
            if (videoViews.size() > 0 && videoViews.get(0).isSharedScreen()) {
                // 如果当前第一个是共享屏幕，排在后面
                videoViews.add(childRelative);
            } else {
                if (childRelative.getRole() == 1) {
                    // 角色为1时优先显示
                    videoViews.add(0, childRelative);
                } else {
                    if (childRelative.getJuryNumber() == 5) {
                        videoViews.add(0, childRelative);
                    } else {
                        videoViews.add(childRelative);
                    }
                }
            }
        }
    }

    /**
     * Negative orders are clamped to 0. For example, with width 1080, order index 5 gives column 1
     * and left 270.
     */
    private float computeLeft(int ord) {
        if (ord < 0) {
            ord = 0;
        }
        int ordNew = ord % columnCount;
        return cellWidth() * ordNew;
    }

    /**
     * State is copied only when the view and the stream have the same participant id; otherwise
     * the view is untouched and false is returned.
     */
    private boolean updateView(VideoCellView existView, VideoInfo remote) {
        if (existView != null && remote != null
                && existView.getParticipantId() == remote.getParticipantId()) {
            existView.setMicMute(remote.isAudioMute());
            existView.setVideoMute(remote.isVideoMute());
            existView.setSourceID(remote.getDataSourceID());
            existView.setContent(remote.isContent());
            existView.updateIcons();
            return true;
        }
        return false;
    }

    /**
     * Grid orders start at 2 (0 means full screen), so 2 is subtracted to get the cell index.
     * viewTop gets the upper edge from computeBottom and viewBottom the lower edge from
     * computeTop, which puts row 0 against the bottom. For example, at 1080x1920 order 7 is cell
     * 5: column 1, row 1, left 270, right 540, top 960, bottom 1440.
     */
    private void layoutView(VideoCellView videoCellView, int ord) {
        ord = ord - 2;
        videoCellView.viewLeft = computeLeft(ord);
        videoCellView.viewRight = computeRight(ord);
        videoCellView.viewBottom = computeTop(ord);
        videoCellView.viewTop = computeBottom(ord);
    }

    private void refreshViews() {
        for (VideoCellView v : videoViews) {
            v.refreshVideo();
        }
    }

    /**
     * Ticks every 34 ms on the main thread to refresh all remote tiles. takeWhile ends the stream
     * once videoViews is empty, so a later call can start a new timer. The early return keeps at
     * most one timer alive.
     */
    private void scheduleUpdate() {
        // 已有刷新任务在运行时不重复创建
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            return;
        }
        // 创建新的周期性刷新任务 (约30FPS)
        Observable
                .interval(34, TimeUnit.MILLISECONDS)
                .doOnSubscribe(disposable -> this.setUpdateDisposable(disposable))
                .subscribeOn(Schedulers.io())
                .takeWhile(tick -> this.hasVideoViews(tick))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onUpdateTick(tick));
    }

    /**
     * When a remote tile is full screen, index 0 gets order 0 and the local tile takes grid order
     * 2, so remote tiles from index 1 get orders 3, 4 and so on. Otherwise the local tile is full
     * screen and remote tiles fill orders 2, 3 and so on from index 0. The full-screen tile gets
     * no grid rectangle.
     */
    private synchronized void reorderViews(VideoCellView fullScreenView) {
        if (videoViews.contains(fullScreenView)) {
            // 1. 更新所有 VideoCellView 的位置和大小
            for (int i = 0; i < videoViews.size(); i++) {
                if (i == 0) {
                    videoViews.get(i).setFullScrean(true);
                    videoViews.get(i).setOrder(i);
                } else {
                    videoViews.get(i).setFullScrean(false);
                    videoViews.get(i).setOrder(i + 2);
                    layoutView(videoViews.get(i), i + 2);
                }
            }
            // 小窗口本地视频, local 一定是不全屏
            localView.setFullScrean(false);
            localView.setOrder(2);
            layoutView(localView, 2);
        } else {
            // 重新排序所有视图，按照列表顺序
            for (int i = 0; i < videoViews.size(); i++) {
                videoViews.get(i).setFullScrean(false);
                videoViews.get(i).setOrder(i + 2);
                layoutView(videoViews.get(i), i + 2);
            }
            // local 一定在第一个位置，全屏
            localView.setOrder(0);
            localView.setFullScrean(true);
        }
    }

    private float computeRight(int ord) {
        if (ord < 0) {
            ord = 0;
        }
        int ordNew = ord % columnCount;
        return cellWidth() * (ordNew + 1);
    }

    /**
     * Returns the upper edge of the order's row: bottom minus (row + 1) cell heights.
     */
    private float computeBottom(int ord) {
        if (ord < 0) {
            ord = 0;
        }
        int ordNew = ord / columnCount;
        return bottom - cellHeight() * (ordNew + 1);
    }

    /**
     * A quarter of the current width.
     */
    private float cellWidth() {
        return (right - left) / 4.0f;
    }

    /**
     * Returns the lower edge of the order's row: bottom minus row cell heights.
     */
    private float computeTop(int ord) {
        if (ord < 0) {
            ord = 0;
        }
        int ordNew = ord / columnCount;
        return bottom - cellHeight() * ordNew;
    }

    /**
     * Priority order: with no remote tiles, the local tile; a shared screen at the front; a
     * visible local tile with role 1; otherwise the first remote tile as ranked by
     * addParticipantView.
     */
    private synchronized VideoCellView pickFullScreenView() {
        if (videoViews.size() == 0) {
            // 如果没有远程视图，返回本地视图
            return localView;
        }
        if (videoViews.get(0).isSharedScreen()) {
            // 如果当前第一个是共享屏幕，返回
            return videoViews.get(0);
        }
        if (localView.getRole() == 1 && localView.getVisibility() == View.VISIBLE) {
            // 角色为1且当前可见时，本地视图优先全屏
            return localView;
        }
        return videoViews.get(0);
    }

    /**
     * Equal to a quarter of (bottom - top).
     */
    private float cellHeight() {
        return bottom * 1.0f / 4 - top / 4.0f;
    }

    private void initViews() {
        paint.setStrokeWidth(3);
        paint.setTextSize(55);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        // Without a current participant, localView stays null; onMeasure then returns early and
        // the mute methods do nothing.
        if (HomeBaseActivity.currentParticipant == null) {
            FileLogger.getInstance().log(tag, "参会人为空，停止初始化");
            return;
        }
        // 初始化本地视图
        localView = AutoInflatedVideoCell.build(getContext());
        localView.setSourceID(NemoSDK.getInstance().getLocalVideoStreamID());
        localView.setContent(false); // 是否是共享屏幕
        localView.setRole(HomeBaseActivity.currentParticipant.getTitleGroup());
        localView.setShowText(HomeBaseActivity.currentParticipant.getTitle() + " "
                + HomeBaseActivity.currentParticipant.getName());
        localView.setPersonId(HomeBaseActivity.currentParticipant.getMark());
        // The local tile starts full screen; reorderViews may later move it to grid order 2.
        localView.setFullScrean(true);
        this.addView(localView);
    }

    /**
     * With no participant record, the tile is filled from the stream alone and flagged as an xy
     * device, which hides the mic icon when it is full screen. A content stream shows the owner's
     * name with the shared-screen suffix and sets no role, jury number or mute state. A normal
     * stream gets all of these.
     */
    private VideoCellView createView(Participant participant, VideoInfo remote) {
        VideoCellView childRelative = AutoInflatedVideoCell.build(getContext());

        childRelative.setSharedScreen(remote.isContent());
        if (participant == null) {
            // 说明参会人为空，使用视频流进行填充
            childRelative.setPersonId("");
            childRelative.setShowText(remote.getRemoteName());
            childRelative.setParticipantId(remote.getParticipantId());
            childRelative.setSourceID(remote.getDataSourceID());
            childRelative.setMicMute(remote.isAudioMute());
            childRelative.setVideoMute(remote.isVideoMute());
            childRelative.setXyDevice(true);
            return childRelative;
        }
        if (remote.isContent()) {
            childRelative.setPersonId(participant.getMark());
            childRelative.setShowText(participant.getName() + getContext().getString(R.string.shared_screen));
            childRelative.setParticipantId(remote.getParticipantId());
            childRelative.setSourceID(remote.getDataSourceID());
            return childRelative;
        }
        childRelative.setRole(participant.getTitleGroup());
        childRelative.setJuryNumber(participant.getJuryNumber());
        childRelative.setPersonId(participant.getMark());
        childRelative.setShowText(participant.getTitle() + " " + participant.getName());
        childRelative.setParticipantId(remote.getParticipantId());
        childRelative.setSourceID(remote.getDataSourceID());
        childRelative.setMicMute(remote.isAudioMute());
        childRelative.setVideoMute(remote.isVideoMute());
        return childRelative;
    }

    private void setRefreshDisposable(Disposable it) {
        refreshDisposable = it;
    }

    /**
     * Only the local tile is redrawn; the tick count is ignored.
     */
    private void onRefreshTick(Long tick) {
        localView.refreshVideo();
    }

    private void setUpdateDisposable(Disposable it) {
        updateDisposable = it;
    }

    /**
     * takeWhile predicate that ends the remote timer once no remote tiles are left.
     */
    private boolean hasVideoViews(Long tick) {
        return videoViews.size() > 0;
    }

    private void onUpdateTick(Long tick) {
        refreshViews();
    }

    /**
     * Fills the whole bounds and syncs the fragment's single mic icon with this tile: hidden for
     * xy devices and shared screens, otherwise shown, with the muted or normal image chosen by
     * micMute.
     */
    private void setViewFullScreen(VideoCellView videoCellView) {
        videoCellView.setFullScrean(true);
        // 只有不是小鱼盒子，也没有共享屏幕，才能显示mic图标
        ImageView micIcon = fragment.micIcon;
        if (videoCellView.isXyDevice() || videoCellView.isSharedScreen()) {
            micIcon.setVisibility(View.GONE);
        } else {
            micIcon.setVisibility(View.VISIBLE);
        }
        if (videoCellView.micMute) {
            micIcon.setBackgroundResource(R.mipmap.mic_mute);
        } else {
            micIcon.setBackgroundResource((R.mipmap.mic_normal));
        }
        // 设置拖动视频时的移动区域
        videoCellView.setMovingAreaX((int) right);
        videoCellView.setMovingAreaY((int) (bottom));
        videoCellView.layout((int) left, (int) top, (int) right, (int) bottom);
        // 为videoCellView设置点击监听器
        videoCellView.setClick(this);
    }

    private void setViewSmallScreen(VideoCellView videoCellView) {
        videoCellView.setFullScrean(false);
        // 设置拖动视频时的移动区域
        videoCellView.setMovingAreaX((int) right);
        videoCellView.setMovingAreaY((int) bottom);
        // The grid rectangle is recomputed from the stored order when it is empty or inverted,
        // runs past the bottom or right edge (for example after the bounds shrink), or equals the
        // whole bounds. Otherwise the stored rectangle, such as one taken over in swapViews, is
        // kept.
        if (videoCellView.viewLeft >= videoCellView.viewRight ||
                videoCellView.viewTop >= videoCellView.viewBottom) {
            // 首次初始化或尺寸无效时重做布局
            layoutView(videoCellView, videoCellView.getOrder());
        } else if (videoCellView.viewBottom > bottom) {
            layoutView(videoCellView, videoCellView.getOrder());
        } else if (videoCellView.viewRight > right) {
            layoutView(videoCellView, videoCellView.getOrder());
        } else if (videoCellView.viewLeft == left && videoCellView.viewTop == top && videoCellView.viewRight == right && videoCellView.viewBottom == bottom) {
            // 尺寸可能异常，重新布局
            layoutView(videoCellView, videoCellView.getOrder());
        }
        videoCellView.layout(
                (int) videoCellView.viewLeft,
                (int) videoCellView.viewTop,
                (int) videoCellView.viewRight,
                (int) videoCellView.viewBottom
        );
        videoCellView.updateIcons();
        // Brought to front so that each small tile draws above the full-screen one.
        videoCellView.bringToFront();
        // 为videoCellView设置点击监听器
        videoCellView.setClick(this);
    }

    /**
     * Filter predicate for removal. It returns false (keep) after updating a view whose id appears
     * in remotes, and true (remove) when no id matches.
     */
    private boolean updateExisting(List<VideoInfo> remotes, VideoCellView existView) {
        for (VideoInfo remote : remotes) {
            if (existView.getParticipantId() == remote.getParticipantId()) {
                this.updateView(existView, remote);
                return false;
            }
        }
        return true;
    }

    /**
     * The view is detached from this group now but only collected for videoViews, because that
     * list is being iterated at this point.
     */
    private void moveToRemoved(List<VideoCellView> removeViews, VideoCellView v) {
        removeViews.add(v);
        removeView(v);
    }

    /**
     * Scans videoViews, which grows as tiles are added during setLayoutInfos, so an id repeated
     * within the same data yields one tile.
     */
    private boolean isNewParticipant(VideoInfo remote) {
        for (VideoCellView v : videoViews) {
            if (v.getParticipantId() == remote.getParticipantId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将本地视图显示为静音
     */
    public synchronized void muteLocal() {
        if (localView != null) {
            localView.setMicMute(true);
            localView.updateIcons();
        }
    }

    /**
     * 取消本地视图的静音显示
     */
    public synchronized void unmuteLocal() {
        if (localView != null) {
            localView.setMicMute(false);
            localView.updateIcons();
        }
    }

    /**
     * Stops both timers; the local one has no end condition and otherwise runs indefinitely.
     */
    public void disposeTimers() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }
    }

    /**
     * Redraws only the local tile every 34 ms on the main thread; it stops only through
     * disposeTimers.
     */
    public void scheduleRefresh() {
        // 已有刷新任务在运行时不重复创建
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            return;
        }
        // 创建新的周期性刷新任务 (约30FPS)
        Observable
                .interval(34, TimeUnit.MILLISECONDS) // 1000ms/30 ≈ 34ms
                .doOnSubscribe(disposable -> this.setRefreshDisposable(disposable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onRefreshTick(tick));
    }

    /**
     * Only the local tile's flag changes here and no layout is requested; a later scheduleUpdate
     * can restart the remote timer.
     */
    public void enableLocalFullScreen() {
        localView.setFullScrean(true);
        // 停止远程视图的刷新任务
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }
    }

    /**
     * A tap on the full-screen tile toggles the fragment's controls. A tap on a small tile swaps
     * it with the full-screen tile, lays out again and restarts the remote timer if it has ended.
     */
    @Override
    public void onCellClick(VideoCellView clickedCellView) {
        synchronized (this) {
            if (clickedCellView.isFullScreen()) {
                // 如果当前已经是大图，显示或隐藏控制UI
                fragment.toggleControls();
            } else {
                // 切换当前显示视图
                VideoCellView fullScreenView = this.getFullScreenView();
                this.swapViews(fullScreenView, clickedCellView);
                this.requestLayout();
                // 重新调度更新任务
                this.scheduleUpdate();
            }
        }
    }

    /**
     * view1, the old full-screen tile, takes over view2's cell rectangle so that it appears where
     * the tapped tile was. view2 keeps its rectangle fields, which setViewFullScreen ignores.
     * Orders and list positions do not change.
     */
    protected void swapViews(VideoCellView view1, VideoCellView view2) {
        synchronized (this) {
            view1.viewLeft = view2.viewLeft;
            view1.viewTop = view2.viewTop;
            view1.viewRight = view2.viewRight;
            view1.viewBottom = view2.viewBottom;
            view1.setFullScrean(false);
            view2.setFullScrean(true);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The name is drawn only once the fragment is set and added, because its position depends
        // on the fragment's top bar.
        if (fragment != null && fragment.isAdded()) {
            // 绘制全屏视图的名称
            VideoCellView videoCellView = this.getFullScreenView();
            String showText = videoCellView.getShowText();
            // Names longer than 12 characters keep their first 6 and last 6 characters with an
            // ellipsis between; 15 characters become 6 + 3 + 6.
            if (showText.length() > 12) {
                String name1 = videoCellView.getShowText().substring(0, 6);
                String name2 = videoCellView.getShowText().substring(showText.length() - 6, showText.length());
                showText = new StringBuffer(name1).append("...").append(name2).toString();
            }
            Rect rect = new Rect();
            paint.getTextBounds(showText, 0, showText.length(), rect);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // ascent is negative, so subtracting it places the top of the text at the bottom edge
            // of the top bar.
            int baseLine = fragment.topBar.getMeasuredHeight() - fontMetricsInt.ascent;
            canvas.drawText(showText, getMeasuredWidth() / 2 - rect.width() / 2, baseLine, paint);
            // The mic icon goes right after the centered text's right edge.
            int newLeftMargin = getMeasuredWidth() / 2 + rect.width() / 2;
            // 更新micIcon的leftMargin
            this.fragment.updateMicIconMargin(newLeftMargin);
        }
    }

    /**
     * The local tile is the fallback when no remote tile is flagged; its own flag is not checked.
     */
    public synchronized VideoCellView getFullScreenView() {
        for (VideoCellView v : videoViews) {
            if (v.isFullScreen()) {
                return v;
            }
        }
        return localView;
    }

    public synchronized boolean isLocalFullScreen() {
        return localView.isFullScreen();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        synchronized (this) {
            // The local tile is laid out first, so that small remote tiles brought to front
            // afterwards draw above it. Remote tiles past maxVisibleCount are not positioned.
            int min = Math.min(videoViews.size(), maxVisibleCount);
            left = l;
            top = t;
            right = r;
            bottom = b;
            // 布局本地视频，全屏、非全屏
            if (localView.isFullScreen()) {
                setViewFullScreen(localView);
            } else {
                setViewSmallScreen(localView);
            }
            for (int i = 0; i < min; i++) {
                if (videoViews.get(i).isFullScreen()) {
                    // 全屏视频需要占满整个屏幕
                    setViewFullScreen(videoViews.get(i));
                } else {
                    setViewSmallScreen(videoViews.get(i));
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Every child is measured to exactly one grid cell; full-screen tiles get their real size
        // only from layout() in onLayout.
        int cellWidth = (int) cellWidth();
        int cellHeight = (int) cellHeight();

        // Without a local tile, no child is measured.
        if (localView == null) {
            return;
        }
        // 测量本地视频视图
        localView.measure(
                MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
        );


        // 测量远程视频视图
        for (int i = 0; i < getChildCount(); i++) {
            // The local tile is a child too, so it is measured again here.
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
            );
        }
    }

    /**
     * 根据视频流信息更新视图并重新布局
     *
     * @param data data
     */
    public synchronized void setLayoutInfos(List<VideoInfo> data) {
        // 移除不在新数据中的视图
        List<VideoCellView> readyToRemoveViews = new ArrayList<>();
        // Removes tiles whose participant id is missing from data and refreshes the state of the
        // others before new tiles are added.
        Observable.fromIterable(videoViews)
                .filter(existView -> updateExisting(data, existView))
                .subscribe(existView -> moveToRemoved(readyToRemoveViews
                        , existView));
        // Done after the iteration, because videoViews was the list being iterated.
        videoViews.removeAll(readyToRemoveViews);
        // 添加新视图
        Observable.fromIterable(data)
                .filter(remote -> isNewParticipant(remote))
                .subscribe(remote -> addParticipantView(remote));

        // 重新排序所有视图，按照列表顺序
        // 优先显示共享屏幕
        VideoCellView fullScreenView = pickFullScreenView();
        // Must run after adding, because the chosen tile and the ranking depend on the updated
        // list.
        reorderViews(fullScreenView);
        // 请求布局更新
        requestLayout();
        // 重新调度更新任务
        scheduleUpdate();
    }

    /**
     * Must be called before setLayoutInfos; tile creation and full-screen layout read the fragment
     * directly.
     */
    public void setmFragement(VideoFragment videoFragment) {
        fragment = videoFragment;
    }
}
