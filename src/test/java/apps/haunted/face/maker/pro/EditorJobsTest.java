package apps.haunted.face.maker.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    /** A photo whose left half is red and right half blue, as a PNG file. */
    static File photoFile() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static EmojiStickersHauntedActivity openEditor() throws Exception {
        return (EmojiStickersHauntedActivity) Start.openEditor(photoFile());
    }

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
        assertSame(EmojiStickersHauntedResizeActivity.originalBitmap, shown);
        assertEquals(size, shown.getWidth());
        assertEquals(size, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(size / 4, size / 2));
        assertEquals(Color.BLUE, shown.getPixel(size * 3 / 4, size / 2));

        editor.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!editor.isFinishing());
        editor.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }
}
