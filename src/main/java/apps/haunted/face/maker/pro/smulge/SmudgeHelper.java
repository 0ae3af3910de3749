package apps.haunted.face.maker.pro.smulge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import apps.haunted.face.maker.pro.EmojiStickersHauntedActivity;
import apps.haunted.face.maker.pro.EmojiStickersHauntedResizeActivity;
import apps.haunted.face.maker.pro.R;

/**
 * Smudges the photo in resultView. A drag smears the pixels along its path; in eraser mode it
 * clears the smudge under the finger, so the untouched photo shown under resultView comes back.
 * originalBitmap itself is never changed.
 */
public class SmudgeHelper implements View.OnTouchListener {
    private boolean enabled;
    private boolean eraserMode;
    private int brushSize;
    private float lastX, lastY;

    public SmudgeHelper(Activity activity, boolean enabled) {
        this.enabled = enabled;
        brushSize = ((SeekBar) activity.findViewById(R.id.seek_eraser)).getProgress();
        ((ImageView) activity.findViewById(R.id.img_original)).setImageBitmap(EmojiStickersHauntedResizeActivity.originalBitmap);
        EmojiStickersHauntedActivity.resultView = activity.findViewById(R.id.img_result);
        EmojiStickersHauntedActivity.resultView.setImageBitmap(EmojiStickersHauntedResizeActivity.originalBitmap);
        EmojiStickersHauntedActivity.resultView.setOnTouchListener(this);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        ImageView image = (ImageView) view;
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // the photo's pixels per view pixel
        float scale = bitmap.getWidth() / (float) view.getWidth();
        float x = event.getX() * scale, y = event.getY() * scale;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (bitmap == EmojiStickersHauntedResizeActivity.originalBitmap) {
                // the first change after the start or a reset works on a copy
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                image.setImageBitmap(bitmap);
            }
            smear(bitmap, Math.round(lastX), Math.round(lastY), Math.round(x), Math.round(y));
            image.invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Blends the brush's circle at from into the one at to, or clears the one at to in eraser mode. */
    private void smear(Bitmap bitmap, int fromX, int fromY, int toX, int toY) {
        int radius = Math.max(1, brushSize / 2);
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                int x = toX + dx, y = toY + dy;
                if (dx * dx + dy * dy > radius * radius || !inside(bitmap, x, y)) {
                    continue;
                }
                if (eraserMode) {
                    bitmap.setPixel(x, y, Color.TRANSPARENT);
                } else if (inside(bitmap, fromX + dx, fromY + dy)) {
                    int from = bitmap.getPixel(fromX + dx, fromY + dy), to = bitmap.getPixel(x, y);
                    // the average of both pixels, channel by channel
                    bitmap.setPixel(x, y, ((from >>> 1) & 0x7f7f7f7f) + ((to >>> 1) & 0x7f7f7f7f));
                }
            }
        }
    }

    private static boolean inside(Bitmap bitmap, int x, int y) {
        return x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight();
    }
}
