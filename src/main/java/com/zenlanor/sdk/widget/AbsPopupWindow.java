/*
 * Fixes the behaviour all menu popups share: wrap-content size, focus and closing on an outside
 * touch. Content, placement, arrow and animation are left to subclasses, which report the chosen
 * position back through mX and mY.
 */
package com.zenlanor.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Base of the SDK's menu popups. show(anchor) runs the hooks in order: populateActionItems,
 * onMeasureAndLayout (which sets the position through setWidgetSpecs and setWidgetSpecsX),
 * showArrow, prepareAnimationStyle, then shows the content there and calls onShow. onDismiss is
 * called when the popup closes.
 */
public abstract class AbsPopupWindow extends PopupWindow {

    /**
     * Left edge used by the next showAtLocation; it stays 0 unless a subclass calls
     * setWidgetSpecsX, and it keeps its value between shows.
     */
    private int mX;

    private int mY;

    public AbsPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key events, so the back key dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        // 有背景时点击外部才会关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Routing the framework's dismiss callback to the abstract onDismiss lets subclasses hear
        // every close, whether by outside touch, back key or dismiss().
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                AbsPopupWindow.this.onDismiss();
            }
        });
    }

    public void show(View anchor) {
        ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
        populateActionItems(actionItems);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Screen-coordinate bounds of the anchor: an anchor at (100, 200) sized 50x30 gives
        // Rect(100, 200, 150, 230).
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());
        onMeasureAndLayout(anchorRect, getContentView());

        showArrow();
        prepareAnimationStyle();
        // With NO_GRAVITY, mX and mY are used as the popup's top-left corner, measured from the
        // window's top-left.
        showAtLocation(anchor, Gravity.NO_GRAVITY, mX, mY);
        onShow();
    }

    protected void setWidgetSpecs(int y, boolean onTop) {
        mY = y;
    }

    protected void setWidgetSpecsX(int x) {
        mX = x;
    }

    protected abstract void populateActionItems(ArrayList<ActionItem> actionItems);

    protected abstract void onMeasureAndLayout(Rect anchorRect, View contentView);

    protected abstract void showArrow();

    protected abstract void prepareAnimationStyle();

    protected abstract void onShow();

    protected abstract void onDismiss();

}
