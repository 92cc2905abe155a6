/*
 * Builds a small, display-only picture of an unlock pattern: nine circle views in a 3×3 grid, plus
 * an overlay ImageView holding the pattern's path. The constructor parses the key, sizes the view
 * and adds the circles, then draws the path, which also switches each circle on the path to the
 * selected drawable. onLayout places every child by hand. The drawn bitmap is also stored in
 * BitmapCache under "SuccessKey".
 */
package com.veltanor.mmlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltanor.utils.BitmapCache;
import com.veltanor.utils.DensityUtils;

public class SuccessKeyView extends RelativeLayout {
    private View[] circleViews;
    private int circleSize;
    private Context context;
    private BitmapCache bitmapCache;
    private final String cacheKey = "SuccessKey";
    /**
     * The key as a number; drawSuccessPath consumes it digit by digit, so it is 0 afterwards.
     */
    private int pattern;
    private ImageView pathImage;

    public SuccessKeyView(Context context, String lockKey) {
        super(context);
        this.context = context;
        // lockKey must parse as an int whose decimal digits are each 1–9, because each digit minus
        // one indexes circleViews.
        this.pattern = Integer.parseInt(lockKey);
        initLayout();
        addCircleViews();
    }

    private void initLayout() {
        this.circleSize = this.context.getResources().getDimensionPixelSize(R.dimen.duccess_view);
        this.circleViews = new View[9];
        setBackgroundColor(Color.TRANSPARENT);
        // The square is five circle sizes wide: three circles with a one-circle gap between each
        // pair, e.g. 5 × 20 = 100 px for 20 px circles.
        setLayoutParams(new LayoutParams(this.circleSize * 5, this.circleSize * 5));
        this.bitmapCache = BitmapCache.getInstance();
        this.bitmapCache.init();
    }

    private void addCircleViews() {
        for (int index = 0; index < 9; index++) {
            this.circleViews[index] = new View(this.context);
            this.circleViews[index].setBackgroundResource(R.drawable.rn);
            addView(this.circleViews[index]);
        }
        drawSuccessPath();
        // Added after the circles, so the path is drawn on top of them.
        addView(this.pathImage);
    }

    // Walks the pattern digits from the last one and joins the matching circles
    private void drawSuccessPath() {
        this.pathImage = new ImageView(this.context);
        this.pathImage.setBackgroundColor(Color.TRANSPARENT);
        Bitmap bitmap = Bitmap.createBitmap(this.circleSize * 5, this.circleSize * 5, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Path path = new Path();
        paint.setColor(0xccffffff);
        paint.setStrokeWidth(DensityUtils.dpToPx(this.context, 2.0f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The last digit is taken first, so key 123 draws circle 3 → 2 → 1; this joins the same
        // segments as 1 → 2 → 3.
        int firstIndex = (this.pattern % 10) - 1;
        this.circleViews[firstIndex].setBackgroundResource(R.drawable.rp);
        this.pattern /= 10;
        // Center of grid cell i: column i % 3 and row i / 3, with a cell step of 2 × circleSize,
        // plus half a circle. Index 4 with 20 px circles gives (50, 50).
        path.moveTo((this.circleSize / 2) + ((firstIndex % 3) * (this.circleSize * 2)), (this.circleSize / 2) + ((firstIndex / 3) * (this.circleSize * 2)));
        while (this.pattern != 0) {
            int nextIndex = (this.pattern % 10) - 1;
            this.circleViews[nextIndex].setBackgroundResource(R.drawable.rp);
            this.pattern /= 10;
            path.lineTo((this.circleSize / 2) + ((nextIndex % 3) * (this.circleSize * 2)), (this.circleSize / 2) + ((nextIndex / 3) * (this.circleSize * 2)));
        }
        canvas.drawPath(path, paint);
        this.pathImage.setImageBitmap(bitmap);
        this.bitmapCache.putBitmap(bitmap, cacheKey);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int index = 0; index < 9; index++) {
            // Same grid as the path: index 5 with 20 px circles sits at left 80, top 40.
            int left = (index % 3) * (this.circleSize * 2);
            int top = (index / 3) * (this.circleSize * 2);
            this.circleViews[index].layout(left, top, this.circleSize + left, this.circleSize + top);
        }
        // The path image covers the whole square, so its bitmap lines up with the circle
        // positions.
        this.pathImage.layout(0, 0, this.circleSize * 5, this.circleSize * 5);
    }
}
