/*
 * Shows an image with a crop rectangle on top that the user can move and resize by touch. Outside
 * the rectangle the image is shaded, and the rectangle gets a rule-of-thirds grid, a border and
 * four corner circles. A touch-down picks which corner, edge or interior the finger is on. Each
 * following move then either puts that side at the finger, rescales the rectangle to the chosen
 * aspect ratio through resizeWithRatio, or drags it. A touch-up clears the gesture. Resizes and
 * drags clamp selectionBounds against imageBounds, request a redraw and hand a copy of the new
 * rectangle to the listener if one is set, while setRatio reshapes the current selection at once
 * when imageBounds is non-empty and the ratio is not R_C.
 */
package com.draviren.imagecropviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import app.dispatch.DispatchRunnable;

import androidx.appcompat.widget.AppCompatImageView;

import app.state.CropTypeMapper;

import app.crop.AspectRatio;
import cropview.CropRectListener;

public final class ImageCropView extends AppCompatImageView {
    /**
     * Area of the image in view coordinates; resizes and drags clamp the selection against it, the
     * shading fills it outside the selection, and setRatio skips reshaping while it is empty.
     */
    public final Rect imageBounds = new Rect();
    /**
     * Current crop rectangle in view coordinates, changed in place by touch handling; the getter
     * and listeners only receive copies.
     */
    public final RectF selectionBounds = new RectF();
    /**
     * Chosen aspect ratio; with R_C, corners and edges move freely, and any other value sends
     * resizes through resizeWithRatio.
     */
    public AspectRatio ratio;
    /**
     * Radius of the drawn corner circles in pixels, and also the smallest width and height a
     * resize leaves the selection with.
     */
    public float handleRadius;
    /**
     * Set on touch-down and cleared on touch-up; a move event while it is null only records
     * lastTouch and is not consumed.
     */
    public PointF touchDown;
    /**
     * Pointer position from the previous event, so ratio resizes and drags work on per-event
     * deltas rather than on the distance from touch-down.
     */
    public PointF lastTouch;
    public final Paint borderPaint;
    public final Paint gridPaint;
    public final Paint handlePaint;
    public final Paint shadePaint;
    /**
     * Handle code that setRatio passes to resizeWithRatio, where 0 selects the reshape-only branch
     * instead of a corner or edge.
     */
    public static final int NO_HANDLE = 0;
    /**
     * Target picked at the last touch-down: 1 to 4 are the top-left, top-right, bottom-right and
     * bottom-left corners, 5 to 8 the left, top, right and bottom edges, 9 the interior and 10
     * nothing.
     */
    public int activeHandle;
    /**
     * Half the side of the square hit area around the finger, in pixels, and also half the width
     * of the band that counts as touching an edge.
     */
    public float handleTouchRadius;
    /**
     * Receives a copy of the selection after each move that resizes or drags it; may be null.
     */
    public CropRectListener onCropChangeListener;

    /**
     * Sizes are given in dp and converted to pixels for the screen density, so at a density of 2
     * the handle radius is 16 px, the touch radius 32 px and the border 8 px. The ratio starts at
     * R_C, so resizing is free until setRatio is called.
     */
    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.ratio = AspectRatio.R_C;
        this.handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        this.handleTouchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

        final float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        // Translucent black drawn over the image outside the selection.
        final int shadeColor = Color.parseColor("#80000000");

        final Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
        this.borderPaint = borderPaint;

        final Paint gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        // Grid lines are a third of the border width, so a 4 dp border gives lines of about 1.33
        // dp, drawn in translucent white.
        gridPaint.setStrokeWidth(borderWidth / 3);
        gridPaint.setColor(Color.parseColor("#70FFFFFF"));
        this.gridPaint = gridPaint;

        final Paint handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
        this.handlePaint = handlePaint;

        final Paint shadePaint = new Paint();
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(shadeColor);
        this.shadePaint = shadePaint;

        // 10 means that no handle is being touched
        this.activeHandle = 10;
    }

    /**
     * Draws after the superclass has drawn the image, so the overlay sits on top. The shade, grid,
     * border and circles are all rebuilt from imageBounds and selectionBounds on each call.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }

        // One third of the selection height and width; for a selection 300 px tall, the horizontal
        // lines fall 100 and 200 px below its top.
        final float hGridSpacing = (selectionBounds.bottom - selectionBounds.top) / 3;
        final float vGridSpacing = (selectionBounds.right - selectionBounds.left) / 3;

        // The four shade bands wind around the selection like a pinwheel: the top band runs from
        // the image's left to the selection's right, the right band from the image top to the
        // selection bottom, and so on. Together they cover the image outside the selection without
        // overlapping, so no area gets the translucent shade twice.
        canvas.drawRect(imageBounds.left, imageBounds.top, selectionBounds.right, selectionBounds.top, shadePaint);
        canvas.drawRect(selectionBounds.right, imageBounds.top, imageBounds.right, selectionBounds.bottom, shadePaint);
        canvas.drawRect(selectionBounds.left, selectionBounds.bottom, imageBounds.right, imageBounds.bottom, shadePaint);
        canvas.drawRect(imageBounds.left, selectionBounds.top, selectionBounds.left, imageBounds.bottom, shadePaint);

        canvas.drawLine(selectionBounds.left, selectionBounds.top + hGridSpacing, selectionBounds.right, selectionBounds.top + hGridSpacing, gridPaint);
        canvas.drawLine(selectionBounds.left, selectionBounds.top + (hGridSpacing * 2), selectionBounds.right, selectionBounds.top + (hGridSpacing * 2), gridPaint);
        canvas.drawLine(selectionBounds.left + vGridSpacing, selectionBounds.top, selectionBounds.left + vGridSpacing, selectionBounds.bottom, gridPaint);
        canvas.drawLine(selectionBounds.left + (vGridSpacing * 2), selectionBounds.top, selectionBounds.left + (vGridSpacing * 2), selectionBounds.bottom, gridPaint);

        // Border and circles come after the grid so they are drawn over it; each circle is
        // centered on one corner of the selection.
        canvas.drawRect(selectionBounds, borderPaint);

        canvas.drawCircle(selectionBounds.left, selectionBounds.top, handleRadius, handlePaint);
        canvas.drawCircle(selectionBounds.right, selectionBounds.top, handleRadius, handlePaint);
        canvas.drawCircle(selectionBounds.left, selectionBounds.bottom, handleRadius, handlePaint);
        canvas.drawCircle(selectionBounds.right, selectionBounds.bottom, handleRadius, handlePaint);
    }

    /**
     * Returns true for down, up and any move after a touch-down, so the view keeps receiving the
     * rest of the gesture; other actions return false.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = new PointF(x, y);
                // Square of side twice handleTouchRadius centered on the finger. With a 32 px
                // radius, a touch at (105, 90) hits a top-left corner at (100, 100), because the
                // square spans 73 to 137 across and 58 to 122 down.
                final RectF knobTouchArea = new RectF(x - handleTouchRadius, y - handleTouchRadius, x + handleTouchRadius, y + handleTouchRadius);
                // Corners are tested before edges, so a touch near a corner picks the corner even
                // though it also lies in both adjoining edge bands.
                if (knobTouchArea.contains(selectionBounds.left, selectionBounds.top)) {
                    activeHandle = 1;
                } else if (knobTouchArea.contains(selectionBounds.right, selectionBounds.top)) {
                    activeHandle = 2;
                } else if (knobTouchArea.contains(selectionBounds.right, selectionBounds.bottom)) {
                    activeHandle = 3;
                } else if (knobTouchArea.contains(selectionBounds.left, selectionBounds.bottom)) {
                    activeHandle = 4;
                } else if (knobTouchArea.intersect(selectionBounds.left - (handleTouchRadius), selectionBounds.top, selectionBounds.left + (handleTouchRadius), selectionBounds.bottom)) {
                    activeHandle = 5;
                } else if (knobTouchArea.intersect(selectionBounds.left, selectionBounds.top - (handleTouchRadius), selectionBounds.right, selectionBounds.top + (handleTouchRadius))) {
                    activeHandle = 6;
                } else if (knobTouchArea.intersect(selectionBounds.right - (handleTouchRadius), selectionBounds.top, selectionBounds.right + (handleTouchRadius), selectionBounds.bottom)) {
                    activeHandle = 7;
                } else if (knobTouchArea.intersect(selectionBounds.left, selectionBounds.bottom - (handleTouchRadius), selectionBounds.right, selectionBounds.bottom + (handleTouchRadius))) {
                    activeHandle = 8;
                } else if (selectionBounds.contains(x, y)) {
                    activeHandle = 9;
                } else {
                    activeHandle = 10;
                }
                // Starting lastTouch at the down position makes the first move's delta count from
                // there.
                lastTouch = new PointF(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                // Ends the gesture; clearing touchDown makes later moves return false until the
                // next touch-down.
                activeHandle = 10;
                touchDown = null;
                lastTouch = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no preceding touch-down only records the position and leaves the
                // event unconsumed.
                if (touchDown == null) {
                    lastTouch = new PointF(x, y);
                    return false;
                }

                // handle indices 0-7 resize the selection, 8 drags it
                final int handleIndex = CropTypeMapper.ordinal(activeHandle);
                // resize
                if (handleIndex >= 0 && handleIndex <= 7) {
                    // A fixed ratio works from the change since the last event, while the free
                    // branch below places the moved sides directly at the finger position.
                    if (ratio != AspectRatio.R_C) {
                        resizeWithRatio(activeHandle, x - lastTouch.x, y - lastTouch.y);
                    } else {
                        switch (handleIndex) {
                            // top left
                            case 0:
                                // Each side follows the finger and is clamped into imageBounds,
                                // and only then kept at least handleRadius from the opposite side.
                                // With right at 400, handleRadius 16 and the finger at 395, left
                                // first becomes 395 and is then pushed back to 384.
                                selectionBounds.left = x;
                                if (x < imageBounds.left) {
                                    selectionBounds.left = imageBounds.left;
                                }
                                if (selectionBounds.left > imageBounds.right) {
                                    selectionBounds.left = imageBounds.right;
                                }
                                selectionBounds.top = y;
                                if (y < imageBounds.top) {
                                    selectionBounds.top = imageBounds.top;
                                }
                                if (selectionBounds.top > imageBounds.bottom) {
                                    selectionBounds.top = imageBounds.bottom;
                                }
                                if (selectionBounds.left + handleRadius > selectionBounds.right) {
                                    selectionBounds.left = selectionBounds.right - handleRadius;
                                }
                                if (selectionBounds.top + handleRadius > selectionBounds.bottom) {
                                    selectionBounds.top = selectionBounds.bottom - handleRadius;
                                }
                                break;
                            // top right
                            case 1:
                                // Only the two sides that meet at this corner change. The minimum
                                // size is enforced by moving the dragged side back, never the
                                // fixed opposite side.
                                selectionBounds.right = x;
                                if (x < imageBounds.left) {
                                    selectionBounds.right = imageBounds.left;
                                }
                                if (selectionBounds.right > imageBounds.right) {
                                    selectionBounds.right = imageBounds.right;
                                }
                                selectionBounds.top = y;
                                if (y < imageBounds.top) {
                                    selectionBounds.top = imageBounds.top;
                                }
                                if (selectionBounds.top > imageBounds.bottom) {
                                    selectionBounds.top = imageBounds.bottom;
                                }
                                if (selectionBounds.left + handleRadius > selectionBounds.right) {
                                    selectionBounds.right = selectionBounds.left + handleRadius;
                                }
                                if (selectionBounds.top + handleRadius > selectionBounds.bottom) {
                                    selectionBounds.top = selectionBounds.bottom - handleRadius;
                                }
                                break;
                            // bottom right
                            case 2:
                                // Both moved sides are clamped to the image on both ends before
                                // the minimum size is applied, so a finger far outside the image
                                // pins them to its border.
                                selectionBounds.right = x;
                                if (x < imageBounds.left) {
                                    selectionBounds.right = imageBounds.left;
                                }
                                if (selectionBounds.right > imageBounds.right) {
                                    selectionBounds.right = imageBounds.right;
                                }
                                selectionBounds.bottom = y;
                                if (y < imageBounds.top) {
                                    selectionBounds.bottom = imageBounds.top;
                                }
                                if (selectionBounds.bottom > imageBounds.bottom) {
                                    selectionBounds.bottom = imageBounds.bottom;
                                }
                                if (selectionBounds.left + handleRadius > selectionBounds.right) {
                                    selectionBounds.right = selectionBounds.left + handleRadius;
                                }
                                if (selectionBounds.top + handleRadius > selectionBounds.bottom) {
                                    selectionBounds.bottom = selectionBounds.top + handleRadius;
                                }
                                break;
                            // bottom left
                            case 3:
                                selectionBounds.left = x;
                                if (x < imageBounds.left) {
                                    selectionBounds.left = imageBounds.left;
                                }
                                if (selectionBounds.left > imageBounds.right) {
                                    selectionBounds.left = imageBounds.right;
                                }
                                selectionBounds.bottom = y;
                                if (y < imageBounds.top) {
                                    selectionBounds.bottom = imageBounds.top;
                                }
                                if (selectionBounds.bottom > imageBounds.bottom) {
                                    selectionBounds.bottom = imageBounds.bottom;
                                }
                                if (selectionBounds.left + handleRadius > selectionBounds.right) {
                                    selectionBounds.left = selectionBounds.right - handleRadius;
                                }
                                if (selectionBounds.top + handleRadius > selectionBounds.bottom) {
                                    selectionBounds.bottom = selectionBounds.top + handleRadius;
                                }
                                break;
                            // left edge
                            case 4:
                                // Edge handles change a single side and leave the other axis
                                // untouched.
                                selectionBounds.left = x;
                                if (x < imageBounds.left) {
                                    selectionBounds.left = imageBounds.left;
                                }
                                if (selectionBounds.left > imageBounds.right) {
                                    selectionBounds.left = imageBounds.right;
                                }
                                if (selectionBounds.left + handleRadius > selectionBounds.right) {
                                    selectionBounds.left = selectionBounds.right - handleRadius;
                                }
                                break;
                            // top edge
                            case 5:
                                // The top is held between the image top and bottom first; the
                                // minimum-height step can then move it above that range only if
                                // the bottom itself is closer than handleRadius to the image top.
                                selectionBounds.top = y;
                                if (y < imageBounds.top) {
                                    selectionBounds.top = imageBounds.top;
                                }
                                if (selectionBounds.top > imageBounds.bottom) {
                                    selectionBounds.top = imageBounds.bottom;
                                }
                                if (selectionBounds.top + handleRadius > selectionBounds.bottom) {
                                    selectionBounds.top = selectionBounds.bottom - handleRadius;
                                }
                                break;
                            // right edge
                            case 6:
                                selectionBounds.right = x;
                                if (x < imageBounds.left) {
                                    selectionBounds.right = imageBounds.left;
                                }
                                if (selectionBounds.right > imageBounds.right) {
                                    selectionBounds.right = imageBounds.right;
                                }
                                if (selectionBounds.left + handleRadius > selectionBounds.right) {
                                    selectionBounds.right = selectionBounds.left + handleRadius;
                                }
                                break;
                            // bottom edge
                            case 7:
                                selectionBounds.bottom = y;
                                if (y < imageBounds.top) {
                                    selectionBounds.bottom = imageBounds.top;
                                }
                                if (selectionBounds.bottom > imageBounds.bottom) {
                                    selectionBounds.bottom = imageBounds.bottom;
                                }
                                if (selectionBounds.top + handleRadius > selectionBounds.bottom) {
                                    selectionBounds.bottom = selectionBounds.top + handleRadius;
                                }
                                break;
                        }
                    }
                    // The redraw and the notification run for both the free branch and the ratio
                    // branch.
                    invalidate();
                    final CropRectListener listener = this.onCropChangeListener;
                    if (listener != null) {
                        // Listeners get a copy, so they cannot change selectionBounds.
                        final RectF selection = new RectF(selectionBounds);
                        listener.onCropRectChanged(selection);
                    }
                    // drag selection
                } else if (handleIndex == 8) {
                    // Size stays fixed during a drag: on each axis the selection either moves by
                    // the finger delta or is pinned against the image border it would cross. With
                    // the image spanning 0 to 1000, a selection at left 50 and width 200 moved by
                    // -80 would start at -30, so it is placed at left 0, while y still follows the
                    // finger within its own limits.
                    final float selectionWidth = selectionBounds.width();
                    final float selectionHeight = selectionBounds.height();
                    // Horizontal overflow is handled first and settles y inside those branches;
                    // the final else covers the case where x stays in range.
                    if (selectionBounds.left + (x - lastTouch.x) < imageBounds.left) {
                        if (selectionBounds.top + (y - lastTouch.y) < imageBounds.top) {
                            selectionBounds.offsetTo(imageBounds.left, imageBounds.top);
                        } else if (selectionBounds.bottom + (y - lastTouch.y) > imageBounds.bottom) {
                            selectionBounds.offsetTo(imageBounds.left, imageBounds.bottom - selectionHeight);
                        } else {
                            selectionBounds.offsetTo(imageBounds.left, selectionBounds.top + (y - lastTouch.y));
                        }
                    } else if (selectionBounds.right + (x - lastTouch.x) > imageBounds.right) {
                        if (selectionBounds.top + (y - lastTouch.y) < imageBounds.top) {
                            selectionBounds.offsetTo(imageBounds.right - selectionWidth, imageBounds.top);
                        } else if (selectionBounds.bottom + (y - lastTouch.y) > imageBounds.bottom) {
                            selectionBounds.offsetTo(imageBounds.right - selectionWidth, imageBounds.bottom - selectionHeight);
                        } else {
                            selectionBounds.offsetTo(imageBounds.right - selectionWidth, selectionBounds.top + (y - lastTouch.y));
                        }
                    } else {
                        if (selectionBounds.top + (y - lastTouch.y) < imageBounds.top) {
                            if (selectionBounds.left + (x - lastTouch.x) < imageBounds.left) {
                                selectionBounds.offsetTo(imageBounds.left, imageBounds.top);
                            } else if (selectionBounds.right + (x - lastTouch.x) > imageBounds.right) {
                                selectionBounds.offsetTo(imageBounds.right - selectionWidth, imageBounds.top);
                            } else {
                                selectionBounds.offsetTo(selectionBounds.left + (x - lastTouch.x), imageBounds.top);
                            }
                        } else if (selectionBounds.bottom + (y - lastTouch.y) > imageBounds.bottom) {
                            if (selectionBounds.left + (x - lastTouch.x) < imageBounds.left) {
                                selectionBounds.offsetTo(imageBounds.left, imageBounds.bottom - selectionHeight);
                            } else if (selectionBounds.right + (x - lastTouch.x) > imageBounds.right) {
                                selectionBounds.offsetTo(imageBounds.right - selectionWidth, imageBounds.bottom - selectionHeight);
                            } else {
                                selectionBounds.offsetTo(selectionBounds.left + (x - lastTouch.x), imageBounds.bottom - selectionHeight);
                            }
                        } else {
                            // Neither axis crosses a border, so the plain finger delta is applied.
                            selectionBounds.offset(x - lastTouch.x, y - lastTouch.y);
                        }
                    }
                    invalidate();
                    final CropRectListener listener = this.onCropChangeListener;
                    if (listener != null) {
                        final RectF selection = new RectF(selectionBounds);
                        listener.onCropRectChanged(selection);
                    }
                    lastTouch.set(x, y);
                }
                // Updated after every move, including resizes, so the next delta starts from here.
                lastTouch = new PointF(x, y);
                return true;
            default:
                return false;
        }
    }

    /**
     * post queues the runnable on the view's message queue, so it runs after this call returns and
     * after the superclass has taken the new drawable.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        post(new DispatchRunnable(this, 8, drawable));
    }

    /**
     * Resizes the selection for a fixed aspect ratio, given a handle code from activeHandle (1 to
     * 8) or NO_HANDLE and the finger movement since the last event. Corner handles use only deltaY
     * and derive the width from the new height; the left and right edges use only deltaX, and the
     * top and bottom edges only deltaY, with the other axis rebuilt around the current center.
     * Each case first trims the delta so the moved side stays in the image and at least
     * handleRadius from the opposite side, then trims it again so the derived side also stays in
     * the image.
     */
    public final void resizeWithRatio(int handle, float deltaX, float deltaY) {
        // Used only by the reshape-only branch, to decide which dimension to keep.
        final float imageAspectRatio = (float) imageBounds.width() / imageBounds.height();
        // width to height of the chosen preset ratio
        final float selectedAspectRatio;
        // This depends on the declaration order of AspectRatio constants. Reordering them changes
        // which ratio each constant gets.
        switch (ratio.ordinal()) {
            // Values are width divided by height, and each landscape value is followed by its
            // portrait inverse, for example 1.3333334 for 4:3 and 0.75 for 3:4.
            case 1:
                selectedAspectRatio = 1.0F;
                break;
            case 2:
                selectedAspectRatio = 1.3333334F;
                break;
            case 3:
                selectedAspectRatio = 0.75F;
                break;
            case 4:
                selectedAspectRatio = 1.6F;
                break;
            case 5:
                selectedAspectRatio = 0.625F;
                break;
            case 6:
                selectedAspectRatio = 1.7777778F;
                break;
            case 7:
                selectedAspectRatio = 0.5625F;
                break;
            case 8:
                selectedAspectRatio = 2.0F;
                break;
            case 9:
                selectedAspectRatio = 0.5F;
                break;
            case 10:
                selectedAspectRatio = 2.3333333F;
                break;
            case 11:
                selectedAspectRatio = 0.42857143F;
                break;
            default:
                selectedAspectRatio = 0.0F;
                break;
        }
        switch (handle) {
            // top left
            case 1:
                // Moving the top by deltaY changes the height by -deltaY, so the left side rebuilt
                // below moves by deltaY times the ratio; the third check keeps that new left
                // inside the image. With ratio 1, left at 10, image left at 0 and deltaY of -30,
                // left would reach -20, so deltaY becomes -10.
                if (selectionBounds.top + deltaY < imageBounds.top) {
                    deltaY = imageBounds.top - selectionBounds.top;
                }
                if (selectionBounds.top + deltaY + handleRadius > selectionBounds.bottom) {
                    deltaY = selectionBounds.bottom - selectionBounds.top - handleRadius;
                }

                if (selectionBounds.left + (deltaY * selectedAspectRatio) < imageBounds.left) {
                    deltaY = (imageBounds.left - selectionBounds.left) / selectedAspectRatio;
                }

                selectionBounds.top += deltaY;
                // Rebuilding left from right and the new height also snaps the width to the exact
                // ratio, even if the selection was not at that ratio before.
                selectionBounds.left = selectionBounds.right - (selectedAspectRatio * selectionBounds.height());

                break;
            // top right
            case 2:
                if (selectionBounds.top + deltaY < imageBounds.top) {
                    deltaY = imageBounds.top - selectionBounds.top;
                }
                if (selectionBounds.top + deltaY + handleRadius > selectionBounds.bottom) {
                    deltaY = selectionBounds.bottom - selectionBounds.top - handleRadius;
                }

                // Mirror of the top-left case: the right side moves by -deltaY times the ratio and
                // must stay within the image's right side.
                if (selectionBounds.right - (deltaY * selectedAspectRatio) > imageBounds.right) {
                    deltaY = (selectionBounds.right - imageBounds.right) / selectedAspectRatio;
                }

                selectionBounds.top += deltaY;
                selectionBounds.right = selectionBounds.left + (selectedAspectRatio * selectionBounds.height());

                break;
            // bottom right
            case 3:
                // Growing downward moves the right side by deltaY times the ratio, so a positive
                // deltaY is limited by both the image bottom and the image's right side.
                if (selectionBounds.bottom + deltaY > imageBounds.bottom) {
                    deltaY = imageBounds.bottom - selectionBounds.bottom;
                }
                if (selectionBounds.bottom + deltaY - handleRadius < selectionBounds.top) {
                    deltaY = selectionBounds.top + handleRadius - selectionBounds.bottom;
                }

                if (selectionBounds.right + (deltaY * selectedAspectRatio) > imageBounds.right) {
                    deltaY = (imageBounds.right - selectionBounds.right) / selectedAspectRatio;
                }

                selectionBounds.bottom += deltaY;
                selectionBounds.right = selectionBounds.left + (selectedAspectRatio * selectionBounds.height());

                break;
            // bottom left
            case 4:
                if (selectionBounds.bottom + deltaY > imageBounds.bottom) {
                    deltaY = imageBounds.bottom - selectionBounds.bottom;
                }
                if (selectionBounds.bottom + deltaY - handleRadius < selectionBounds.top) {
                    deltaY = selectionBounds.top + handleRadius - selectionBounds.bottom;
                }

                // The left side moves by -deltaY times the ratio here, since left is rebuilt from
                // the fixed right side.
                if (selectionBounds.left - (deltaY * selectedAspectRatio) < imageBounds.left) {
                    deltaY = (selectionBounds.left - imageBounds.left) / selectedAspectRatio;
                }

                selectionBounds.bottom += deltaY;
                selectionBounds.left = selectionBounds.right - (selectedAspectRatio * selectionBounds.height());

                break;
            // left edge
            case 5: {
                // Moving the left edge by deltaX changes the width by -deltaX and the height by
                // -deltaX divided by the ratio. These checks apply that whole height change to the
                // top and to the bottom, while the recentering below splits it evenly between
                // them.
                if (selectionBounds.left + deltaX < imageBounds.left) {
                    deltaX = imageBounds.left - selectionBounds.left;
                }
                if (selectionBounds.left + deltaX + handleRadius > selectionBounds.right) {
                    deltaX = selectionBounds.right - selectionBounds.left - handleRadius;
                }

                if (selectionBounds.top + (deltaX / selectedAspectRatio) < imageBounds.top) {
                    deltaX = (imageBounds.top - selectionBounds.top) * selectedAspectRatio;
                }
                if (selectionBounds.bottom - (deltaX / selectedAspectRatio) > imageBounds.bottom) {
                    deltaX = (selectionBounds.bottom - imageBounds.bottom) * selectedAspectRatio;
                }

                selectionBounds.left += deltaX;
                // New height from the new width, recentered on the previous vertical center; with
                // width 320 and ratio 1.6 the height becomes 200, so 100 above and 100 below
                // centerY.
                final float halfHeight = selectionBounds.width() / selectedAspectRatio * 0.5F;
                final float centerY = selectionBounds.centerY();
                selectionBounds.top = centerY - halfHeight;
                selectionBounds.bottom = centerY + halfHeight;

                break;
            }
            // top edge
            case 6: {
                if (selectionBounds.top + deltaY < imageBounds.top) {
                    deltaY = imageBounds.top - selectionBounds.top;
                }
                if (selectionBounds.top + deltaY + handleRadius > selectionBounds.bottom) {
                    deltaY = selectionBounds.bottom - selectionBounds.top - handleRadius;
                }

                if (selectionBounds.left + (deltaY * selectedAspectRatio) < imageBounds.left) {
                    deltaY = (imageBounds.left - selectionBounds.left) / selectedAspectRatio;
                }
                if (selectionBounds.right - (deltaY * selectedAspectRatio) > imageBounds.right) {
                    deltaY = (selectionBounds.right - imageBounds.right) / selectedAspectRatio;
                }

                selectionBounds.top += deltaY;
                // Width is rebuilt from the new height around the old horizontal center; with
                // ratio 0.75 and height 400 it becomes 300, so 150 to each side of centerX.
                final float halfWidth = selectedAspectRatio * selectionBounds.height() * 0.5F;
                final float centerX = selectionBounds.centerX();
                selectionBounds.left = centerX - halfWidth;
                selectionBounds.right = centerX + halfWidth;

                break;
            }
            // right edge
            case 7: {
                // Mirror of the left edge: a positive deltaX grows the selection to the right and
                // must keep it inside the image.
                if (selectionBounds.right + deltaX > imageBounds.right) {
                    deltaX = imageBounds.right - selectionBounds.right;
                }
                if (selectionBounds.right + deltaX - handleRadius < selectionBounds.left) {
                    deltaX = selectionBounds.left + handleRadius - selectionBounds.right;
                }

                if (selectionBounds.top - (deltaX / selectedAspectRatio) < imageBounds.top) {
                    deltaX = (selectionBounds.top - imageBounds.top) * selectedAspectRatio;
                }
                if (selectionBounds.bottom + (deltaX / selectedAspectRatio) > imageBounds.bottom) {
                    deltaX = (imageBounds.bottom - selectionBounds.bottom) * selectedAspectRatio;
                }

                selectionBounds.right += deltaX;
                final float halfHeight = selectionBounds.width() / selectedAspectRatio * 0.5F;
                final float centerY = selectionBounds.centerY();
                selectionBounds.top = centerY - halfHeight;
                selectionBounds.bottom = centerY + halfHeight;

                break;
            }
            // bottom edge
            case 8: {
                // A positive deltaY grows the selection downward, and the width change, deltaY
                // times the ratio, is checked against both image sides.
                if (selectionBounds.bottom + deltaY > imageBounds.bottom) {
                    deltaY = imageBounds.bottom - selectionBounds.bottom;
                }
                if (selectionBounds.bottom + deltaY - handleRadius < selectionBounds.top) {
                    deltaY = selectionBounds.top + handleRadius - selectionBounds.bottom;
                }

                if (selectionBounds.left - (deltaY * selectedAspectRatio) < imageBounds.left) {
                    deltaY = (selectionBounds.left - imageBounds.left) / selectedAspectRatio;
                }
                if (selectionBounds.right + (deltaY * selectedAspectRatio) > imageBounds.right) {
                    deltaY = (imageBounds.right - selectionBounds.right) / selectedAspectRatio;
                }

                selectionBounds.bottom += deltaY;
                final float halfWidth = selectedAspectRatio * selectionBounds.height() * 0.5F;
                final float centerX = selectionBounds.centerX();
                selectionBounds.left = centerX - halfWidth;
                selectionBounds.right = centerX + halfWidth;

                break;
            }
            // none
            case 0:
                // Reshape-only branch used by setRatio. A ratio wider than the image keeps the
                // current width and derives the height; otherwise the height is kept and the width
                // derived. With a 1000 by 500 image (ratio 2) and a 400 by 400 selection, 16:9
                // (1.7777778) is narrower than the image, so the height stays 400 and the width
                // becomes about 711 around the same center.
                if (selectedAspectRatio > imageAspectRatio) {
                    final float halfHeight = selectionBounds.width() / selectedAspectRatio * 0.5F;
                    final float centerY = selectionBounds.centerY();
                    selectionBounds.top = centerY - halfHeight;
                    selectionBounds.bottom = centerY + halfHeight;
                } else {
                    final float halfWidth = selectedAspectRatio * selectionBounds.height() * 0.5F;
                    final float centerX = selectionBounds.centerX();
                    selectionBounds.left = centerX - halfWidth;
                    selectionBounds.right = centerX + halfWidth;
                }
                // The reshaped selection fits inside the image; it is moved back where it
                // sticks out.
                selectionBounds.offset(
                        Math.max(0, imageBounds.left - selectionBounds.left) - Math.max(0, selectionBounds.right - imageBounds.right),
                        Math.max(0, imageBounds.top - selectionBounds.top) - Math.max(0, selectionBounds.bottom - imageBounds.bottom));
        }
    }

    /**
     * Returns a new RectF built from imageBounds, so callers cannot change the view's rectangle.
     */
    public final RectF getImageBounds() {
        return new RectF(imageBounds);
    }

    public final CropRectListener getOnCropChangeListener() {
        return onCropChangeListener;
    }

    public final void setOnCropChangeListener(CropRectListener listener) {
        onCropChangeListener = listener;
    }

    /**
     * Returns a copy; the live rectangle changes only through touch handling and the setters.
     */
    public final RectF getSelectionBounds() {
        return new RectF(selectionBounds);
    }

    /**
     * Copies the given values without clamping them to imageBounds or notifying the listener, then
     * requests a redraw.
     */
    public final void setSelectionBounds(RectF rect) {
        selectionBounds.set(rect);
        invalidate();
    }

    public final AspectRatio getRatio() {
        return ratio;
    }

    /**
     * Reshaping is skipped while imageBounds is empty, and for R_C. NO_HANDLE sends
     * resizeWithRatio to its reshape-only branch, which rebuilds the selection around its current
     * center and then shifts it back inside the image.
     */
    public final void setRatio(AspectRatio newRatio) {
        ratio = newRatio;
        if (!imageBounds.isEmpty() && ratio != AspectRatio.R_C) {
            resizeWithRatio(ImageCropView.NO_HANDLE, 0.0F, 0.0F);
        }
        invalidate();
    }

    /**
     * The radius sets both the drawn circles and the minimum selection size, so a redraw is
     * requested; the current selection is not resized to match it.
     */
    public final void setHandleRadius(float radius) {
        handleRadius = radius;
        invalidate();
    }

    /**
     * Only hit-testing at the next touch-down reads this value, so no redraw is needed.
     */
    public final void setHandleTouchRadius(float radius) {
        handleTouchRadius = radius;
    }
}
