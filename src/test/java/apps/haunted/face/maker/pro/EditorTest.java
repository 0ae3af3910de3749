/*
 * Robolectric tests drive the editor through its real views, menu items and dialogs, and check the
 * pixels they draw. photoFile writes a 200x100 photo with a red left half and a blue right half,
 * and openEditor starts the editor from it. The helpers touch, drag, answer, pick and addSticker
 * stand for the user's input. The tests read static state left by the launcher and the editor,
 * such as canvasSize, originalBitmap, resultView and the undo stacks.
 */
package apps.haunted.face.maker.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Runs the framework in the JVM; the shadows record started intents, dialogs and toasts for the
 * asserts.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** A photo whose left half is red and right half blue, as a PNG file. */
    static File photoFile() throws Exception {
        // Not square, so the launcher stretches it; columns below 100 are red and the rest blue.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static EmojiStickersHauntedActivity openEditor() throws Exception {
        return (EmojiStickersHauntedActivity) Start.openEditor(photoFile());
    }

    /**
     * Idling the main looper runs the work the click posted before the next assert.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launcherOpensEditorWithPhotoAndBackYesClosesIt() throws Exception {
        EmojiStickersHauntedActivity editor = openEditor();

        int size = EmojiStickersHauntedResizeActivity.canvasSize;
        assertEquals(editor.getResources().getDisplayMetrics().widthPixels, size);
        Bitmap shown = ((BitmapDrawable) EmojiStickersHauntedActivity.resultView.getDrawable()).getBitmap();
        // The editor shows the launcher's bitmap itself, not a copy, until something edits it.
        assertSame(EmojiStickersHauntedResizeActivity.originalBitmap, shown);
        assertEquals(size, shown.getWidth());
        assertEquals(size, shown.getHeight());
        // Stretching keeps the halves apart: a quarter of the way across lies in the red half and
        // three quarters across in the blue half.
        assertEquals(Color.RED, shown.getPixel(size / 4, size / 2));
        assertEquals(Color.BLUE, shown.getPixel(size * 3 / 4, size / 2));

        editor.onBackPressed();
        // The negative button keeps the editor open; only the positive one finishes it.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!editor.isFinishing());
        editor.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    /** Objects, then the gallery's first sticker. */
    static void addSticker(EmojiStickersHauntedActivity editor) {
        // With no category button pressed, item 0 of whatever the gallery shows is added.
        editor.findViewById(R.id.img_objects).performClick();
        ((Gallery) editor.findViewById(R.id.object_gallery)).performItemClick(null, 0, 0);
    }

    static MotionEvent touch(int action, float x, float y) {
        // Single pointer, with down time and event time 0 and no meta state.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void launcherClosesWhenCancelledAndWarnsOfAFileThatIsNoPicture() throws Exception {
        File notPicture = File.createTempFile("note", ".txt");
        notPicture.deleteOnExit();
        // Text bytes cannot be decoded, so the OK round reaches the toast branch.
        Files.write(notPicture.toPath(), "boo".getBytes());
        // The cancelled round never decodes; the OK round decodes and fails. Both must end with
        // the launcher finishing.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            Activity launcher = Robolectric.buildActivity(EmojiStickersHauntedResizeActivity.class).setup().get();
            // The picker intent is captured so the result can be delivered as its answer.
            Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
            shadowOf(launcher).receiveResult(pick, result, new Intent().setData(Uri.fromFile(notPicture)));
            // only the picker was started
            assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(launcher).getNextStartedActivity().getAction());
            // No second started activity means the editor was never opened.
            assertNull(shadowOf(launcher).getNextStartedActivity());
            assertTrue(launcher.isFinishing());
        }
        // The toast can only come from the OK round.
        assertEquals("That file is not a picture", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stickerJoinsCanvasSizesMovesAndUndoHidesIt() throws Exception {
        EmojiStickersHauntedActivity editor = openEditor();
        RelativeLayout canvas = editor.findViewById(R.id.rel_main);
        Gallery gallery = editor.findViewById(R.id.object_gallery);
        editor.findViewById(R.id.img_objects).performClick();
        editor.findViewById(R.id.img_object_hat).performClick();
        assertEquals(37, gallery.getAdapter().getCount());
        // The hat button selects the 37-item head category, so position 2 resolves to
        // haunted_head_3.
        assertEquals(R.drawable.haunted_head_3, gallery.getAdapter().getItemId(2));
        editor.findViewById(R.id.img_object_hair).performClick();
        gallery.performItemClick(null, 2, 0);
        // The canvas holds four children before any sticker, so the new sticker is child 4.
        assertEquals(5, canvas.getChildCount());
        View first = canvas.getChildAt(4);
        // Idling lets layout run, so the sticker view has a size and is centred.
        shadowOf(Looper.getMainLooper()).idle();

        // shows the tapped image, centred; the size bar doubles it
        int centre = EmojiStickersHauntedResizeActivity.canvasSize / 2;
        // The hair button selects the eye drawables; (24, 24) is taken as the bitmap pixel drawn
        // at the view centre.
        int colour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.haunted_eye_3).getPixel(24, 24);
        assertEquals(colour, editor.imgCapture.captureView(first).getPixel(centre, centre));
        // 30 pixels right of centre is off the sticker at size 1.
        assertEquals(Color.TRANSPARENT, editor.imgCapture.captureView(first).getPixel(centre + 30, centre));
        ((SeekBar) editor.findViewById(R.id.seekbar_object)).setProgress(100);
        assertEquals(colour, editor.imgCapture.captureView(first).getPixel(centre + 30, centre));

        // takes only the touches on the sticker; one finger moves it
        assertFalse(first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5)));
        assertTrue(first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, centre, centre)));
        // Moving 100 pixels right moves the sticker's centre to centre + 100.
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, centre + 100, centre));
        assertEquals(colour, editor.imgCapture.captureView(first).getPixel(centre + 100, centre));

        // another tool leaves the sticker shown; Undo hides only the newest
        editor.findViewById(R.id.img_paint).performClick();
        assertEquals(View.VISIBLE, first.getVisibility());
        addSticker(editor);
        // The second sticker is child 5 because the first is still present.
        View second = canvas.getChildAt(5);
        editor.findViewById(R.id.img_undo_gallery).performClick();
        // Undo hides a sticker as INVISIBLE rather than removing it.
        assertEquals(View.INVISIBLE, second.getVisibility());
        assertEquals(View.VISIBLE, first.getVisibility());

        // after a new sticker, two undos hide it and then the first
        addSticker(editor);
        // Last child, whatever the count after the earlier undo.
        View third = canvas.getChildAt(canvas.getChildCount() - 1);
        editor.findViewById(R.id.img_undo_gallery).performClick();
        editor.findViewById(R.id.img_undo_gallery).performClick();
        assertFalse(third.isShown());
        assertFalse(first.isShown());
    }

    @Test
    public void paintDrawsChosenColourAboveStickersAndUndoTakesItBack() throws Exception {
        EmojiStickersHauntedActivity editor = openEditor();
        RelativeLayout canvas = editor.findViewById(R.id.rel_main);
        View glass = editor.findViewById(R.id.view_glass);
        addSticker(editor);
        View sticker = canvas.getChildAt(4);

        editor.findViewById(R.id.img_paint).performClick();
        editor.findViewById(R.id.rel_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour dialog's saturation and brightness square.
        View square = ShadowDialog.getLatestDialog().findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // Touching its top-right corner picks full saturation and full brightness of the dialog's
        // hue.
        square.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, square.getWidth() - 1, 0));
        answer(DialogInterface.BUTTON_POSITIVE);
        int chosen = ((ColorDrawable) editor.findViewById(R.id.rel_color).getBackground()).getColor();
        // The mask allows small errors: red must be at least 0xF0, and green and blue below 0x10.
        assertEquals(0xFFF00000, chosen & 0xFFF0F0F0);

        // a stroke that starts on the sticker goes to view_glass and shows above the sticker
        int centre = EmojiStickersHauntedResizeActivity.canvasSize / 2;
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, centre, centre));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, centre + 60, centre));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, centre + 60, centre));
        // centre + 10 lies on the stroke, and the captured canvas shows the paint colour there
        // rather than the sticker.
        assertEquals(chosen, editor.imgCapture.captureView(canvas).getPixel(centre + 10, centre));

        editor.findViewById(R.id.img_undo_paint).performClick();
        // The first paint undo removes the stroke, leaving the glass transparent there.
        assertEquals(Color.TRANSPARENT, editor.imgCapture.captureView(glass).getPixel(centre + 10, centre));
        editor.findViewById(R.id.img_undo_paint).performClick();
        // The second undo goes on to the sticker added earlier, while the glass stays visible.
        assertEquals(View.INVISIBLE, sticker.getVisibility());
        assertEquals(View.VISIBLE, glass.getVisibility());
    }

    static void drag(View view, int fromX, int toX, int y) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX, y));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, y));
        // Down, one move and up make a single smear step from fromX to toX.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, y));
    }

    static Bitmap photoShown() {
        return ((BitmapDrawable) EmojiStickersHauntedActivity.resultView.getDrawable()).getBitmap();
    }

    @Test
    public void smudgeSmearsEraserBringsPhotoBackAndOtherToolsLeaveIt() throws Exception {
        EmojiStickersHauntedActivity editor = openEditor();
        RelativeLayout canvas = editor.findViewById(R.id.rel_main);
        Bitmap original = EmojiStickersHauntedResizeActivity.originalBitmap;
        editor.findViewById(R.id.img_smulge).performClick();

        drag(canvas, 200, 140, 100);
        // The smear changes the pixel at the drag's end, while 40 pixels below, outside the
        // starting brush, stays red.
        assertNotEquals(Color.RED, photoShown().getPixel(140, 100));
        assertEquals(Color.RED, photoShown().getPixel(140, 140));
        // The first move worked on a copy, so the launcher's bitmap keeps its red.
        assertEquals(Color.RED, original.getPixel(140, 100));

        editor.findViewById(R.id.img_eraser).performClick();
        drag(canvas, 200, 140, 100);
        // The eraser makes the smudged pixels transparent, so the capture shows the untouched
        // photo beneath, red again.
        assertEquals(Color.RED, editor.imgCapture.captureView(canvas).getPixel(140, 100));
        // A second click leaves eraser mode before the next smudge.
        editor.findViewById(R.id.img_eraser).performClick();

        // the size bar widens the brush
        ((SeekBar) editor.findViewById(R.id.seek_eraser)).setProgress(100);
        drag(canvas, 200, 140, 200);
        // With a wider brush, a drag along y = 200 now reaches 40 pixels below it.
        assertNotEquals(Color.RED, photoShown().getPixel(140, 240));

        editor.findViewById(R.id.img_objects).performClick();
        // The snapshot is an immutable copy, so later edits cannot change it.
        Bitmap before = photoShown().copy(Bitmap.Config.ARGB_8888, false);
        drag(canvas, 200, 140, 50);
        // With the objects tool active, the drag leaves every pixel of the photo as it was.
        assertTrue(before.sameAs(photoShown()));
    }

    static void pick(int item) {
        // Clicks list item number item in the latest dialog.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    @Test
    public void textLabelShowsRestylesStaysInsideCanvasAndUndoHidesIt() throws Exception {
        EmojiStickersHauntedActivity editor = openEditor();
        TextView label = editor.findViewById(R.id.txt_view);
        editor.findViewById(R.id.img_text).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.edit_text)).setText("Boo");
        edit.findViewById(R.id.img_edit_done).performClick();
        assertEquals("Boo", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        // A new label starts red.
        assertEquals(Color.RED, label.getCurrentTextColor());

        editor.findViewById(R.id.font_btn).performClick();
        // Item 1 is Serif.
        pick(1);
        assertSame(Typeface.SERIF, label.getTypeface());
        editor.findViewById(R.id.size_btn).performClick();
        pick(2);
        // Item 2 is "40", given in scaled pixels.
        assertEquals(40 * editor.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.01);

        shadowOf(Looper.getMainLooper()).idle();
        int size = EmojiStickersHauntedResizeActivity.canvasSize;
        label.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // A move far past the canvas tests the clamp: the label's right and bottom edges stop at
        // the canvas side.
        label.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, size * 2, size * 2));
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) label.getLayoutParams();
        assertEquals(size - label.getWidth(), place.leftMargin);
        assertEquals(size - label.getHeight(), place.topMargin);

        // Paint undo also hides the text label.
        editor.findViewById(R.id.img_undo_paint).performClick();
        assertEquals(View.INVISIBLE, label.getVisibility());
    }

    @Test
    public void doneSavesCanvasCountsAndShareScreenSendsIt() throws Exception {
        EmojiStickersHauntedActivity editor = openEditor();
        addSticker(editor);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap canvas = editor.imgCapture.captureView(editor.findViewById(R.id.rel_main));
        // Storage is marked mounted so the save can write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(editor).clickMenuItem(R.id.action_done);
        Intent share = shadowOf(editor).getNextStartedActivity();
        String path = share.getStringExtra("message");
        // The saved PNG equals the captured canvas pixel for pixel.
        assertTrue(canvas.sameAs(BitmapFactory.decodeFile(path)));
        // One save raises the "counter" preference in "add" to 1.
        assertEquals(1, editor.getSharedPreferences("add", 0).getInt("counter", 0));
        assertTrue(editor.isFinishing());
        // After one save the folder holds exactly one file.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "HALLOWEEN FACE CHANGER").list().length);

        EmojiStickersHauntedActivity again = openEditor();
        shadowOf(again).clickMenuItem(R.id.action_done);
        String secondPath = shadowOf(again).getNextStartedActivity().getStringExtra("message");
        // A second save gets a new path and keeps the first file.
        assertNotEquals(path, secondPath);
        assertTrue(new File(path).exists());

        Activity screen = Start.launch(share);
        // The content frame's first child is the share screen's vertical layout.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((ImageView) layout.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        layout.getChildAt(0).performClick();
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(path, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void resetYesRemovesStickersPaintAndSmudgeAndEmptiesHistory() throws Exception {
        EmojiStickersHauntedActivity editor = openEditor();
        RelativeLayout canvas = editor.findViewById(R.id.rel_main);
        View glass = editor.findViewById(R.id.view_glass);
        addSticker(editor);
        editor.findViewById(R.id.img_smulge).performClick();
        drag(canvas, 200, 140, 100);
        editor.findViewById(R.id.img_paint).performClick();
        drag(canvas, 20, 80, 20);
        Bitmap painted = editor.imgCapture.captureView(glass);
        // The stroke is in the default black, and (50, 20) lies on its line from x = 20 to x = 80.
        assertEquals(Color.BLACK, painted.getPixel(50, 20));

        shadowOf(editor).clickMenuItem(R.id.action_reset);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5, canvas.getChildCount());
        // Saying no leaves the sticker and the paint unchanged.
        assertTrue(painted.sameAs(editor.imgCapture.captureView(glass)));

        shadowOf(editor).clickMenuItem(R.id.action_reset);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, canvas.getChildCount());
        // The fifth child is gone and the glass is back at index 2.
        assertSame(glass, canvas.getChildAt(2));
        assertEquals(Color.TRANSPARENT, editor.imgCapture.captureView(glass).getPixel(50, 20));
        // Reset shows the launcher's bitmap again, not the smudged copy.
        assertSame(EmojiStickersHauntedResizeActivity.originalBitmap, photoShown());
        editor.findViewById(R.id.img_undo_paint).performClick();
        // An undo after reset leaves nothing to redo.
        assertTrue(EmojiStickersHauntedActivity.redoStack.isEmpty());

        // smudging works again on the photo
        editor.findViewById(R.id.img_smulge).performClick();
        drag(canvas, 200, 140, 100);
        // The shown bitmap is the launcher's again, so the first move copies it and smudging works
        // once more.
        assertNotEquals(Color.RED, photoShown().getPixel(140, 100));
    }

    @Test
    public void eachCategoryAddsTheStickerThatItsGalleryShows() throws Exception {
        EmojiStickersHauntedActivity editor = openEditor();
        RelativeLayout canvas = editor.findViewById(R.id.rel_main);
        Gallery gallery = editor.findViewById(R.id.object_gallery);
        int centre = EmojiStickersHauntedResizeActivity.canvasSize / 2;
        editor.findViewById(R.id.img_objects).performClick();
        // The four category buttons; each adds its gallery's last sticker.
        for (int button : new int[]{R.id.img_object_hair, R.id.img_object_beard, R.id.img_object_hat, R.id.img_object_haunted}) {
            editor.findViewById(button).performClick();
            int last = gallery.getAdapter().getCount() - 1;
            gallery.performItemClick(null, last, 0);
            Bitmap shown = BitmapFactory.decodeResource(editor.getResources(), (int) gallery.getAdapter().getItemId(last));
            View sticker = canvas.getChildAt(canvas.getChildCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            // The sticker's centre pixel must match pixel (24, 24) of the drawable its gallery
            // resolves.
            assertEquals(shown.getPixel(24, 24), editor.imgCapture.captureView(sticker).getPixel(centre, centre));
        }
    }
}
