/*
 * Subclasses supply the child through createRefreshableView and report through isReadyForPullStart
 * and isReadyForPullEnd whether it sits at its top or its end. onInterceptTouchEvent and
 * onTouchEvent share track, which records the down position and decides on the first move past the
 * touch slop whether a pull has begun and in which direction. From then on, onTouchEvent moves the
 * child and, on release, either starts a refresh or animates the child back. While mRefreshing is
 * set no new pull begins, and only onRefreshComplete clears it.
 */
package com.yy.mobile.framework.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds one scrollable view. Dragging down while that view is at its top (or up while at its end)
 * moves it with the finger; released far enough, the listener is told to refresh, and the view
 * stays moved until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Divides the finger's travel: a 200px drag moves the child 100px.
     */
    private static final float FRICTION = 2f;

    private T mRefreshableView;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private float mDownY;
    private boolean mBeingDragged;
    private boolean mPullingStart;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is 64dp in pixels and is compared with the halved travel. At
        // density 3 it is 192px, so the finger must move 384px.
        mTriggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        // This is called from the superclass constructor, so an implementation runs before its own
        // class's fields are initialised and must not rely on them.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** Puts view in the place of the refreshable view, filling this layout as the first one did. */
    public final void setRefreshableView(T view) {
        removeView(mRefreshableView);
        mRefreshableView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mRefreshableView.animate().translationY(0).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    /**
     * Notes where a touch starts and whether it has become a pull; true once it has.
     */
    private boolean track(MotionEvent event) {
        // When disabled or refreshing, nothing is intercepted and no new pull is detected.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mBeingDragged = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mBeingDragged) {
            // A positive dy means the finger moved down, toward a pull from the start. With a 24px
            // slop, 30px down starts one only if the child reports it is ready.
            float dy = event.getY() - mDownY;
            if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
                mBeingDragged = true;
                mPullingStart = true;
            } else if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
                mBeingDragged = true;
                mPullingStart = false;
            }
        }
        // This becomes true on the move that crosses the slop. After that the framework sends the
        // child a cancel and routes the rest of the gesture to onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached when no child took the touch, or once a pull has been intercepted.
        if (!mBeingDragged) {
            track(event);
            // Claiming the down event here keeps the following moves arriving when no child took
            // the touch.
            return !(mMode == Mode.DISABLED || mRefreshing);
        }
        // Measured from the down point, not from where the slop was crossed.
        float pulled = (event.getY() - mDownY) / FRICTION;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // Only an up can start a refresh. Flipping the sign lets a pull from the end,
                // whose pulled value is negative, be compared with the same positive threshold.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && (mPullingStart ? pulled : -pulled) >= mTriggerDistance) {
                    mRefreshing = true;
                    notifyRefresh();
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                // Clamped so the child never moves against the pull's direction, for example back
                // past its rest position when the finger returns beyond the down point.
                mRefreshableView.setTranslationY(mPullingStart ? Math.max(0, pulled) : Math.min(0, pulled));
                return true;
        }
    }

    private void notifyRefresh() {
        // When both listener kinds are set, only OnRefreshListener is told.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullingStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
