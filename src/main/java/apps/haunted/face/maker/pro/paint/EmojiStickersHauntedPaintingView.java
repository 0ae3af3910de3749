package apps.haunted.face.maker.pro.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import apps.haunted.face.maker.pro.EmojiStickersHauntedActivity;
import apps.haunted.face.maker.pro.R;

import java.util.ArrayList;

/**
 * The paint layer over the photo. While the paint panel is shown a finger draws strokes in the paint
 * colour and in the width of seek_paint; otherwise touches go through to the views under it.
 */
public class EmojiStickersHauntedPaintingView extends View {
    /** The strokes taken back by undo. */
    public static final ArrayList<Pair<Path, Paint>> paintStrokes = new ArrayList<>();
    private final ArrayList<Pair<Path, Paint>> strokes = new ArrayList<>();
    private int paintColor = Color.BLACK;

    public EmojiStickersHauntedPaintingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    /** 0 takes the newest stroke back, 2 clears every stroke. */
    public void setPaintState(int state) {
        if (state == 0 && !strokes.isEmpty()) {
            paintStrokes.add(strokes.remove(strokes.size() - 1));
        } else if (state == 2) {
            strokes.clear();
            paintStrokes.clear();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getRootView().findViewById(R.id.rel_paint).getVisibility() != VISIBLE) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(paintColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(((SeekBar) getRootView().findViewById(R.id.seek_paint)).getProgress());
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                strokes.add(new Pair<>(path, paint));
                break;
            case MotionEvent.ACTION_MOVE:
                strokes.get(strokes.size() - 1).first.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // a finished stroke is a new action for the editor's history
                EmojiStickersHauntedActivity.undoStack.push(EmojiStickersHauntedActivity.undoPaintType);
                EmojiStickersHauntedActivity.undoCount = 0;
                EmojiStickersHauntedActivity.redoStack.clear();
                paintStrokes.clear();
                break;
        }
        invalidate();
        return true;
    }
}
