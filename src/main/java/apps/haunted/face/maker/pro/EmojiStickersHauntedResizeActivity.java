/*
 * Asks the system picker for any image as soon as it starts, after recording the screen width as
 * the side of the square canvas. When the picker answers OK, the chosen content is decoded. A
 * decoded photo is stretched to a canvasSize square, kept in the static originalBitmap that the
 * editor and the smudge code read, and the editor is opened; a failed decode shows a toast
 * instead. Whatever the answer, the activity then finishes, so it lives for one pick only.
 */
package apps.haunted.face.maker.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import java.io.InputStream;

/**
 * The launcher: asks for a photo, scales it to a square as wide as the screen and opens the editor.
 */
public class EmojiStickersHauntedResizeActivity extends Activity {
    private static final int PICK_PHOTO = 1;
    /**
     * Side of the square canvas in pixels, equal to the screen width; for example 1080 on a
     * 1080-pixel-wide screen. Other screens read it, so it is only valid once this activity has
     * been created.
     */
    public static int canvasSize;
    /**
     * The scaled photo shared with the editor; the smudge code compares against this object and
     * edits only copies of it.
     */
    public static Bitmap originalBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the picker starts, so the value is ready when onActivityResult scales the
        // photo.
        canvasSize = getResources().getDisplayMetrics().widthPixels;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            Bitmap photo = null;
            // The stream is closed by try-with-resources. Any exception, such as an unreadable
            // Uri, leaves photo null, and decodeStream itself returns null for data that is not an
            // image; both cases lead to the toast.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                photo = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (photo == null) {
                Toast.makeText(this, "That file is not a picture", Toast.LENGTH_LONG).show();
            } else {
                // The aspect ratio is not kept: on a 1080-pixel screen a 200x100 photo becomes
                // 1080x1080, so each source pixel covers 5.4 pixels across and 10.8 down; true
                // turns on filtering.
                originalBitmap = Bitmap.createScaledBitmap(photo, canvasSize, canvasSize, true);
                startActivity(new Intent(this, EmojiStickersHauntedActivity.class));
            }
        }
        // Reached on cancel, on a bad file and on success alike, so the launcher never stays on
        // screen.
        finish();
    }
}
