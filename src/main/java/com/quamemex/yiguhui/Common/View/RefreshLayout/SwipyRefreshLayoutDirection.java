/*
 * Scroll directions with integer codes, so a direction can be looked up from a stored number.
 */
package com.quamemex.yiguhui.Common.View.RefreshLayout;

public enum SwipyRefreshLayoutDirection {
    TOP(0),
    BOTTOM(1),
    BOTH(2);

    private int mValue;

    SwipyRefreshLayoutDirection(int value) {
        mValue = value;
    }

    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        // Any unmatched code falls back to BOTH, so getFromInt(5) gives BOTH while getFromInt(1)
        // gives BOTTOM.
        return BOTH;
    }
}
