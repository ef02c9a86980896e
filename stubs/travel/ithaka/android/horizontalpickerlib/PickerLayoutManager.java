/*
 * Stand-in for PickerLayoutManager of the travel.ithaka horizontal picker library, which no
 * registry reachable here serves: a small working replacement with only the members the app calls.
 */
package travel.ithaka.android.horizontalpickerlib;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A horizontal LinearLayoutManager whose items shrink (and fade, with alpha on) away from the
 * centre. Its side paddings leave one item's width in the middle, so the first and last items can
 * be centred too and a smooth scroll to an item centres it. When a scroll comes to rest, the
 * listener gets the child nearest the centre.
 */
public class PickerLayoutManager extends LinearLayoutManager {
    private boolean changeAlpha = true;
    private float scaleDownBy = 0.66f;
    private float scaleDownDistance = 0.9f;
    private int itemWidth;
    private onScrollStopListener onScrollStopListener;

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 && getItemCount() > 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(first);
            recycler.recycleView(first);
        }
        super.onLayoutChildren(recycler, state);
        scaleDownView();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleDownView();
        return scrolled;
    }

    @Override
    public int getPaddingLeft() {
        return Math.max(0, (getWidth() - itemWidth) / 2);
    }

    @Override
    public int getPaddingRight() {
        return getPaddingLeft();
    }

    private void scaleDownView() {
        float mid = getWidth() / 2.0f;
        float distance = scaleDownDistance * mid;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float fromMid = Math.min(distance, Math.abs(mid - childMid(child)));
            float scale = distance > 0 ? 1 - scaleDownBy * fromMid / distance : 1;
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (changeAlpha) {
                child.setAlpha(scale);
            }
        }
    }

    private float childMid(View child) {
        return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || onScrollStopListener == null || getChildCount() == 0) {
            return;
        }
        float mid = getWidth() / 2.0f;
        View selected = getChildAt(0);
        for (int i = 1; i < getChildCount(); i++) {
            if (Math.abs(mid - childMid(getChildAt(i))) < Math.abs(mid - childMid(selected))) {
                selected = getChildAt(i);
            }
        }
        onScrollStopListener.selectedView(selected);
    }

    public void setChangeAlpha(boolean changeAlpha) {
        this.changeAlpha = changeAlpha;
    }

    public void setScaleDownBy(float scaleDownBy) {
        this.scaleDownBy = scaleDownBy;
    }

    public void setScaleDownDistance(float scaleDownDistance) {
        this.scaleDownDistance = scaleDownDistance;
    }

    public void setOnScrollStopListener(onScrollStopListener onScrollStopListener) {
        this.onScrollStopListener = onScrollStopListener;
    }

    public interface onScrollStopListener {
        void selectedView(View view);
    }
}
