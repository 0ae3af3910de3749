/*
 * Draws one sticker bitmap through a single matrix built from the view's fields: the bitmap's
 * centre moved to the origin, then scaled by pinch scale times slider size, rotated, and moved to
 * the view centre plus the drag offset. Touch handling only updates these fields and redraws. A
 * first finger down is hit-tested through the inverse of the same matrix, so the touchable area
 * always matches what is drawn, however the sticker is scaled or turned.
 */
package apps.haunted.face.maker.pro.gestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import apps.haunted.face.maker.pro.EmojiStickersHauntedResizeActivity;

/**
 * One sticker on the canvas, centred at first. One finger moves it, two fingers scale and turn it.
 * It takes only the touches that land on the sticker, so the views under it still get theirs.
 */
public class SandboxView extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * offsetX and offsetY are pixels from the view centre, angle is in degrees, scale comes from
     * pinches and size from setSize; the two multiply.
     */
    private float offsetX, offsetY, angle, scale = 1, size = 1;
    /**
     * Previous single-finger position and previous two-finger distance and angle; each gesture
     * step applies only the change since these.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // As tall as the square canvas and as wide as the parent, so the view centre is the canvas
        // centre.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                EmojiStickersHauntedResizeActivity.canvasSize));
    }

    /** Sizes the sticker: 1 is the size as added. */
    public void setSize(float size) {
        this.size = size;
        invalidate();
    }

    private Matrix stickerMatrix() {
        // Moving the bitmap by minus half its size first makes scaling and rotation pivot on its
        // centre; a 48x48 bitmap moves by (-24, -24).
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        // Pinch scale 1.5 with slider size 2 draws the bitmap at 3 times its pixel size.
        matrix.postScale(scale * size, scale * size);
        matrix.postRotate(angle);
        // getWidth and getHeight are 0 before layout, so the sticker sits at the top-left corner
        // until the view is measured.
        matrix.postTranslate(getWidth() / 2f + offsetX, getHeight() / 2f + offsetY);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, stickerMatrix(), null);
    }

    private static float distance(MotionEvent event) {
        // Reads pointers 0 and 1, so it is only called while two fingers are down.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        // atan2 gives degrees in the range -180 to 180; only differences between calls are used.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                // The inverse maps a touch from view coordinates back into bitmap pixels. At size
                // 1, a 48x48 sticker centred at (540, 540) maps a touch there to (24, 24), while a
                // touch at (5, 5) maps far below zero.
                stickerMatrix().invert(inverse);
                inverse.mapPoints(point);
                if (point[0] < 0 || point[1] < 0 || point[0] > bitmap.getWidth() || point[1] > bitmap.getHeight()) {
                    // Returning false on ACTION_DOWN means this view gets none of the gesture, and
                    // the parent passes it on to the views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baseline is taken when the second finger lands, so the first two-finger move
                // scales and turns by the change from here rather than jumping.
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays goes on moving the sticker from where it is
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // The explicit index matters because getX() without one reads pointer 0, which may
                // be the finger being lifted.
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                // Returns early to skip the update at the end, which would store the lifted
                // finger's position.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(event), turn = angle(event);
                    // Multiplies by the ratio of distances: fingers moving from 100 to 150 pixels
                    // apart scale by 1.5.
                    scale *= distance / lastDistance;
                    // Adds the change in the angle between the fingers since the last event.
                    angle += turn - lastAngle;
                    lastDistance = distance;
                    lastAngle = turn;
                } else {
                    // Moves by the finger's travel since the previous event, because lastX and
                    // lastY are refreshed at the end of every handled event.
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                }
                invalidate();
                break;
        }
        // Stores pointer 0's position for the next single-finger move.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
