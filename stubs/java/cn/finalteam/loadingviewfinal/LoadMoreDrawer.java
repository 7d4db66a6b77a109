// Replacement for the LoadingViewFinal library: draws the load-more indicator along the bottom edge of a list while it loads.
package cn.finalteam.loadingviewfinal;

import android.graphics.Canvas;
import android.view.View;

final class LoadMoreDrawer {
    private LoadMoreDrawer() {
    }

    static void draw(View indicator, Canvas canvas, int width, int bottom) {
        indicator.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = indicator.getMeasuredHeight();
        indicator.layout(0, 0, width, height);
        canvas.save();
        canvas.translate(0, bottom - height);
        indicator.draw(canvas);
        canvas.restore();
    }
}
