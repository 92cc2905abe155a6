/*
 * Drives a nine-circle unlock pattern drawn over an ImageView. A touch listener calls startLine,
 * moveLine, finishLine and cancelLine. These build inputKey as a string of digits 1–9 while
 * stroking a Path onto a cached bitmap. On lift, a delayed GraphicLockErrorRunnable asks the
 * subclass's verifyPattern whether the key is right, and reset() then clears the drawing, the
 * circle looks and the key. Each circle keeps its state in its ImageView tag. A non-empty inputKey
 * blocks a new pattern until reset runs.
 */
package com.veltanor.mmlock;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.veltanor.utils.BitmapCache;
import com.veltanor.utils.DensityUtils;

import java.util.ArrayList;

public abstract class GraphicLockView {
    private Activity activity;
    private Bitmap bitmap;
    private BitmapCache bitmapCache;
    private final String cacheKey = "GraphicLock";
    /**
     * Drawables for the normal, selected and error circle states, used at indexes 0, 1 and 2.
     */
    int[] circleDrawables = new int[]{R.drawable.graphic_small_white_circle, R.drawable.graphic_green_circle_small_white_layerlist, R.drawable.graphic_red_circle_small_white_layerlist};
    Canvas canvas;
    /**
     * Filled from circle_0 to circle_8; index i adds digit i + 1 to inputKey.
     */
    private ImageView[] circles = new ImageView[9];
    private ImageView currentCircle;
    private boolean drawing = false;
    /**
     * Empty means no pattern is in progress or waiting for its check; startLine begins a pattern
     * only while it is empty.
     */
    String inputKey = "";
    int lineColor;
    /**
     * Given in dp here and converted to pixels once in initState.
     */
    private int lineWidth = 9;
    Paint paint;
    Path path;
    ImageView imageView;
    Resources resources;
    private View rootView;
    ArrayList<ImageView> selectedCircles;
    /**
     * The imageView's screen position, read once and then reused; a stored (0, 0) is read again on
     * each use.
     */
    private int[] screenOffset = new int[2];

    public abstract boolean verifyPattern(String pattern);

    public void onPatternChanged(String pattern) {
    }

    public void onPatternStart() {
    }

    public void onPatternEnd() {
    }

    /**
     * The circleDrawables field initializer has already run, so the three default drawables are
     * passed in.
     */
    public GraphicLockView(Activity activity, View view) {
        setup(activity, view, this.circleDrawables);
    }

    public GraphicLockView(Activity activity, View view, int[] circleDrawables) {
        setup(activity, view, circleDrawables);
    }

    /**
     * imageView is set before setup, so initTouch keeps it instead of looking up R.id.imgView.
     */
    public GraphicLockView(Activity activity, View view, ImageView imageView) {
        this.imageView = imageView;
        setup(activity, view, this.circleDrawables);
    }

    public GraphicLockView(Activity activity, View view, int[] circleDrawables, ImageView imageView) {
        this.imageView = imageView;
        setup(activity, view, circleDrawables);
    }

    /**
     * Order matters: resources and circleDrawables must be set before findCircles applies
     * drawables, and initTouch runs last, once imageView is known.
     */
    private void setup(Activity activity, View view, int[] circleDrawables) {
        this.activity = activity;
        this.resources = this.activity.getResources();
        this.circleDrawables = circleDrawables;
        this.rootView = view;
        initState();
        findCircles();
        initTouch();
    }

    public void setCircleDrawables(int[] circleDrawables) {
        this.circleDrawables = circleDrawables;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    private void initState() {
        this.lineWidth = DensityUtils.dpToPx(this.activity, this.lineWidth);
        this.selectedCircles = new ArrayList<ImageView>();
        this.lineColor = this.resources.getColor(R.color.default_graphy_c);
        this.bitmapCache = BitmapCache.getInstance();
        this.bitmapCache.init();
    }

    private void findCircles() {
        this.circles[0] = (ImageView) this.rootView.findViewById(R.id.circle_0);
        this.circles[1] = (ImageView) this.rootView.findViewById(R.id.circle_1);
        this.circles[2] = (ImageView) this.rootView.findViewById(R.id.circle_2);
        this.circles[3] = (ImageView) this.rootView.findViewById(R.id.circle_3);
        this.circles[4] = (ImageView) this.rootView.findViewById(R.id.circle_4);
        this.circles[5] = (ImageView) this.rootView.findViewById(R.id.circle_5);
        this.circles[6] = (ImageView) this.rootView.findViewById(R.id.circle_6);
        this.circles[7] = (ImageView) this.rootView.findViewById(R.id.circle_7);
        this.circles[8] = (ImageView) this.rootView.findViewById(R.id.circle_8);
        // Each tag starts as (i + 1) * 10, e.g. 50 for circle_4; a tag ending in 0 marks the
        // circle unselected.
        for (int i = 0; i < 9; i++) {
            this.circles[i].setTag(Integer.valueOf((i + 1) * 10));
            this.circles[i].setBackgroundDrawable(this.resources.getDrawable(this.circleDrawables[0]));
        }
        resetCircles();
    }

    private void initTouch() {
        if (this.imageView == null) {
            this.imageView = (ImageView) this.rootView.findViewById(R.id.imgView);
        }
        this.imageView.setOnTouchListener(new GraphicLockTouchListener(this));
    }

    void startLine(MotionEvent event) {
        // Only a fresh pattern may start; a key waiting for its delayed check blocks later presses
        // until reset.
        if ("".equals(this.inputKey)) {
            ImageView circle = findCircleAt(new PointF(event.getRawX(), event.getRawY()));
            if (circle != null) {
                onPatternStart();
                // The bitmap is kept in BitmapCache under "GraphicLock", so it is created at the
                // imageView's size only the first time; createBitmap needs the imageView laid out
                // with a non-zero size.
                this.bitmap = this.bitmapCache.getBitmap(cacheKey);
                if (this.bitmap == null) {
                    this.bitmap = Bitmap.createBitmap(this.imageView.getWidth(), this.imageView.getHeight(), Bitmap.Config.ARGB_8888);
                    this.bitmapCache.putBitmap(this.bitmap, cacheKey);
                }
                // A new Paint and Path are made for each pattern, so strokes from the previous
                // pattern are not carried over.
                this.canvas = new Canvas(this.bitmap);
                this.paint = new Paint();
                this.path = new Path();
                this.currentCircle = circle;
                this.selectedCircles.add(this.currentCircle);
                setCircleHighlight(this.currentCircle, true);
                PointF screenLocation = currentCircleLocation();
                this.path.moveTo(screenLocation.x, screenLocation.y);
                this.paint.setColor(this.lineColor);
                this.paint.setStrokeWidth(this.lineWidth);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeCap(Paint.Cap.ROUND);
                this.paint.setStrokeJoin(Paint.Join.ROUND);
                this.imageView.setImageBitmap(this.bitmap);
                this.drawing = true;
                // Selected tags end in 1, so dividing by 10 gives the digit: circle_4's tag 51
                // adds "5".
                this.inputKey += (((Integer) this.currentCircle.getTag()).intValue() / 10);
            }
        }
    }

    /**
     * Each move wipes the bitmap and redraws it: the path through the chosen circles, plus a loose
     * segment from the last circle to the finger.
     */
    void moveLine(MotionEvent event) {
        if (this.drawing) {
            PointF screenLocation;
            clearLine();
            ImageView circle = findCircleAt(new PointF(event.getRawX(), event.getRawY()));
            // When an unselected circle is hit, any unselected circle at the midpoint from the
            // current one is added first. For example, moving from circle_0 straight to circle_2
            // also picks circle_1, giving "123".
            if (circle != null) {
                ImageView middleCircle = findCircleBetween(this.currentCircle, circle);
                if (middleCircle != null) {
                    this.currentCircle = middleCircle;
                    this.selectedCircles.add(this.currentCircle);
                    setCircleHighlight(this.currentCircle, true);
                    screenLocation = currentCircleLocation();
                    this.path.lineTo(screenLocation.x, screenLocation.y);
                    this.inputKey += (((Integer) this.currentCircle.getTag()).intValue() / 10);
                }
                this.selectedCircles.add(circle);
                this.currentCircle = circle;
                setCircleHighlight(this.currentCircle, true);
                screenLocation = currentCircleLocation();
                this.path.lineTo(screenLocation.x, screenLocation.y);
                this.inputKey += (((Integer) this.currentCircle.getTag()).intValue() / 10);
                onPatternChanged(this.inputKey);
            }
            this.canvas.drawPath(this.path, this.paint);
            screenLocation = currentCircleLocation();
            // The loose end uses event.getX/getY, which are relative to the touched imageView and
            // so match the offset-adjusted circle centers.
            this.canvas.drawLine(screenLocation.x, screenLocation.y, event.getX(), event.getY(), this.paint);
            this.imageView.invalidate();
            return;
        }
        // A move with no pattern in progress tries to start one, so a press that began between
        // circles starts a pattern once the finger reaches a circle.
        startLine(event);
    }

    /**
     * Redraws only the path, dropping the loose end, and passes the key to
     * GraphicLockErrorRunnable after 500 ms. drawing goes false, but inputKey stays set until that
     * check resets it.
     */
    final void finishLine(MotionEvent event) {
        if (drawing) {
            clearLine();
            onPatternEnd();
            canvas.drawPath(path, paint);
            imageView.invalidate();
            drawing = false;
            new Handler().postDelayed(new GraphicLockErrorRunnable(this), 500);
        }
    }

    /**
     * A gesture the system cancels is dropped unjudged, so the next touch starts a new pattern.
     */
    final void cancelLine() {
        if (drawing) {
            drawing = false;
            reset();
        }
    }

    /**
     * Converts the current circle's screen center into imageView coordinates: a center at (300,
     * 700) with the imageView at (0, 200) gives (300, 500).
     */
    private PointF currentCircleLocation() {
        PointF screenLocation = getCircleCenter(this.currentCircle);
        if (this.screenOffset[1] == 0 && this.screenOffset[0] == 0) {
            this.imageView.getLocationOnScreen(this.screenOffset);
        }
        return new PointF(screenLocation.x - this.screenOffset[0], screenLocation.y - this.screenOffset[1]);
    }

    /**
     * Hit test in screen coordinates against each unselected circle's bounds, with the edges
     * excluded. The first match in index order wins; null means no circle was hit.
     */
    private ImageView findCircleAt(PointF point) {
        int i = 0;
        while (i < this.circles.length) {
            ImageView circle = this.circles[i];
            // Only circles not yet selected can be hit
            if (((Integer) circle.getTag()).intValue() % 10 == 0) {
                int[] location = new int[2];
                circle.getLocationOnScreen(location);
                if (point.x > location[0] && point.y > location[1] && point.x < location[0] + circle.getWidth() && point.y < location[1] + circle.getHeight()) {
                    return circle;
                }
            }
            i++;
        }
        return null;
    }

    /**
     * Probes the midpoint of the two centers, which finds a circle skipped by a straight jump
     * across the grid; it returns null when no unselected circle covers that point.
     */
    private ImageView findCircleBetween(ImageView circle1, ImageView circle2) {
        PointF center1 = getCircleCenter(circle1);
        PointF center2 = getCircleCenter(circle2);
        return findCircleAt(new PointF((center1.x + center2.x) / 2.0f, (center1.y + center2.y) / 2.0f));
    }

    private PointF getCircleCenter(ImageView circle) {
        int[] location = new int[2];
        circle.getLocationOnScreen(location);
        return new PointF(location[0] + (circle.getWidth() / 2), location[1] + (circle.getHeight() / 2));
    }

    /**
     * CLEAR mode wipes every pixel of the bitmap to transparent, and SRC is set back so later
     * strokes draw normally. Nothing happens before the first pattern has created the canvas and
     * paint.
     */
    private void clearLine() {
        if (this.canvas != null && this.paint != null) {
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.canvas.drawPaint(this.paint);
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            this.imageView.invalidate();
        }
    }

    /**
     * Returns the view to idle: it is called after a successful check, after the error delay, and
     * on cancel.
     */
    public void reset() {
        this.selectedCircles.clear();
        clearLine();
        resetCircles();
        this.inputKey = "";
    }

    // The tag holds (index + 1) * 10, plus 1 while the circle is selected
    private void setCircleHighlight(ImageView circle, boolean highlight) {
        // The tag arithmetic keeps the tens part: 51 becomes 50 when cleared and 50 becomes 51
        // when highlighted, so repeating a state leaves the tag unchanged.
        int tag = ((Integer) circle.getTag()).intValue();
        if (highlight) {
            circle.setBackgroundDrawable(this.resources.getDrawable(this.circleDrawables[1]));
            tag = ((tag / 10) * 10) + 1;
        } else {
            circle.setBackgroundDrawable(this.resources.getDrawable(this.circleDrawables[0]));
            tag = (tag / 10) * 10;
        }
        circle.setTag(Integer.valueOf(tag));
    }

    /**
     * Restores all nine circles to the normal drawable and an unselected tag.
     */
    private void resetCircles() {
        for (int i = 0; i < 9; i++) {
            setCircleHighlight(this.circles[i], false);
        }
    }
}
