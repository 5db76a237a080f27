/*
 * Keeps the marked tab in the adapter's indicatorPosition, which both the pager listener and
 * onDraw read. Until setUpWithAdapter runs, adapter is null and onDraw marks nothing.
 * setUpWithAdapter listens to the adapter's pager, attaches the adapter and marks the pager's
 * current page. Each selectTab rebinds all items, scrolls the row to the tab and redraws, and
 * onDraw then paints a line under that tab's view if it is laid out.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.views_sps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal row of tabs for a ViewPager, one item per page. A line marks the tab of the page
 * shown, and the row follows the pager as it is swiped.
 */
public class RecyclerTabLayoutSPS extends RecyclerView {

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 2 dp converted to pixels and truncated: 6 px at density 3, 3 px at density 1.5.
     */
    private final int indicatorHeight;
    private AdapterSPS<?> adapter;
    /**
     * How far (0-1) a swipe must go before the next tab is marked.
     */
    private float positionThreshold = 0.6f;

    public RecyclerTabLayoutSPS(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // With no item animator, the full rebind on each tab change runs without change
        // animations.
        setItemAnimator(null);
        indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(Color.parseColor("#FF4081"));
    }

    public void setUpWithAdapter(AdapterSPS<?> adapter) {
        this.adapter = adapter;
        ViewPager viewPager = adapter.getViewPager();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Swiping from page 2 with offset 0.7 marks tab 3 under the 0.6 threshold, while
                // 0.5 keeps tab 2. Only a change of tab calls selectTab, so the row is not rebound
                // on every scroll frame.
                int indicator = positionOffset > positionThreshold ? position + 1 : position;
                if (indicator != RecyclerTabLayoutSPS.this.adapter.getCurrentIndicatorPosition()) {
                    selectTab(indicator);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setAdapter(adapter);
        selectTab(viewPager.getCurrentItem());
    }

    public void setPositionThreshold(float positionThreshold) {
        this.positionThreshold = positionThreshold;
    }

    private void selectTab(int position) {
        adapter.setCurrentIndicatorPosition(position);
        // Rebinds every item, so the adapter's views are bound again after indicatorPosition
        // changes.
        adapter.notifyDataSetChanged();
        scrollToPosition(position);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || getLayoutManager() == null) {
            return;
        }
        // findViewByPosition returns null when the tab is scrolled out or not yet laid out, and
        // then no line is drawn.
        View tab = getLayoutManager().findViewByPosition(adapter.getCurrentIndicatorPosition());
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    /**
     * The tabs' adapter: one item per page of the pager it is made with.
     */
    public abstract static class AdapterSPS<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
        protected ViewPager viewPager;
        protected int indicatorPosition;

        public AdapterSPS(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public void setCurrentIndicatorPosition(int indicatorPosition) {
            this.indicatorPosition = indicatorPosition;
        }

        public int getCurrentIndicatorPosition() {
            return indicatorPosition;
        }
    }
}
