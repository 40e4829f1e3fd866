/*
 * Sizes a grid item view for a given column count: the screen width, minus a fixed 12 dp parent
 * padding and the gaps between columns, is split evenly. Only two or three columns pass that width
 * to ImageSizer, each with its own preset width and height pair.
 */
package com.zalvafen.video.vr.fragment.view;

import android.content.Context;
import android.view.View;

import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.DisplayUtils;
import com.zalvafen.video.vr.utils.ImageSizer;

public class ColumnLayoutHelper {
    public static final int TWO_COLUMNS = 2;
    public static final int THREE_COLUMNS = 3;
    private static final int MAX_COLUMNS = 6;
    private static final int COLUMN_COUNT = 6;
    private static final int TWO_COLUMN_WIDTH = 218;
    private static final int TWO_COLUMN_HEIGHT = 125;
    private static final int THREE_COLUMN_WIDTH = 140;
    private static final int THREE_COLUMN_HEIGHT = 180;
    private static int defaultColumns = 6;

    public static void applyColumns(Context ctx, View view, int columns) {
        // The spacing argument is defaultColumns, which starts at 6, so the gap between items is 6
        // dp.
        applyColumnsWithSpacing(ctx, view, columns, defaultColumns);
    }

    public static void applyColumnsWithSpacing(Context ctx, View view, int columns, int spacingDp) {
        int parentPadding = DisplayUtils.dpToPx(ctx, 12.0F);
        int totalSpace = DisplayUtils.dpToPx(ctx, spacingDp) * (columns - 1);
        // Example: a 1080 px screen, 36 px padding, 18 px gaps and two columns give (1080 - 18 -
        // 36) / 2 = 513 px. Columns must be positive, since zero divides by zero.
        int itemWidth = (AppContextHolder.getInstance().getScreenWidth() - totalSpace - parentPadding) / columns;

        switch (columns) {
            case TWO_COLUMNS:
                ImageSizer.applySize(view, TWO_COLUMN_WIDTH, TWO_COLUMN_HEIGHT, itemWidth);
                break;
            case THREE_COLUMNS:
                ImageSizer.applySize(view, THREE_COLUMN_WIDTH, THREE_COLUMN_HEIGHT, itemWidth);
                break;
            // Any other column count leaves the view unchanged.
            default:
                break;
        }
    }
}
