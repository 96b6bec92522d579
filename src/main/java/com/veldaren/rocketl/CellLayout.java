/*
 * Lays out child views on a grid of mCountX columns by mCountY rows, placing each child by the
 * cell and span in its CellLayout.LayoutParams. The grid starts at the device profile's columns
 * and rows and can be reset with setGridSize. Children are added through addViewToCellLayout,
 * which checks bounds, and free places are found with isOccupied and findFirstVacantCell.
 * onMeasure sizes each child to its span of equal cells, and onLayout puts it at its cell's
 * corner.
 */
package com.veldaren.rocketl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One home screen page: a grid of cells, each child placed by its cell and span.
 */
public class CellLayout extends ViewGroup {
    private int mCountX;
    private int mCountY;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InvariantDeviceProfile idp = LauncherAppState.getInstance().getInvariantDeviceProfile();
        mCountX = idp.numColumns;
        mCountY = idp.numRows;
    }

    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        requestLayout();
    }

    public int getCountX() {
        return mCountX;
    }

    /** Adds the child at its cell; false if the cell is outside the grid. */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp) {
        // Rejects anything that leaves the grid: with 4 columns, cellX 3 with span 1 fits (3+1=4),
        // but span 2 does not (5>4). Overlap with other children is not checked.
        if (lp.cellX < 0 || lp.cellY < 0 || lp.cellX + lp.cellHSpan > mCountX || lp.cellY + lp.cellVSpan > mCountY) {
            return false;
        }
        // A view can have only one parent, so it is taken out of its old one first; otherwise
        // addView would throw.
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        child.setId(childId);
        addView(child, index, lp);
        return true;
    }

    public boolean isOccupied(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            // A cell is taken if it lies inside any child's span, so a 2x1 child at (1,0) occupies
            // both (1,0) and (2,0).
            if (x >= lp.cellX && x < lp.cellX + lp.cellHSpan && y >= lp.cellY && y < lp.cellY + lp.cellVSpan) {
                return true;
            }
        }
        return false;
    }

    /** Puts the first free cell (row by row) into cellXY; false when the page is full. */
    public boolean findFirstVacantCell(int[] cellXY) {
        // Scans row by row: on a 4-column page with (0,0) and (1,0) taken, the answer is (2,0).
        for (int y = 0; y < mCountY; y++) {
            for (int x = 0; x < mCountX; x++) {
                if (!isOccupied(x, y)) {
                    cellXY[0] = x;
                    cellXY[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division: 1080 px over 4 columns gives 270 px cells, and any leftover pixels
        // stay unused at the right or bottom. A zero count gives zero-size cells instead of
        // dividing by zero.
        int cellW = mCountX > 0 ? width / mCountX : 0;
        int cellH = mCountY > 0 ? height / mCountY : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(cellW * lp.cellHSpan, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellH * lp.cellVSpan, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellW = mCountX > 0 ? (r - l) / mCountX : 0;
        int cellH = mCountY > 0 ? (b - t) / mCountY : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Each child sits at its cell's top-left corner, with the size set in onMeasure.
            int left = lp.cellX * cellW;
            int top = lp.cellY * cellH;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Other params fail this check, and ViewGroup then passes them through
        // generateLayoutParams, which puts the child at cell (0,0) with a 1x1 span.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0, 1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams ? new LayoutParams((LayoutParams) p) : new LayoutParams(0, 0, 1, 1);
    }

    /** Where a child sits: its cell and how many cells it spans. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        public LayoutParams(LayoutParams source) {
            this(source.cellX, source.cellY, source.cellHSpan, source.cellVSpan);
        }
    }
}
