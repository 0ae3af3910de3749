package apps.haunted.face.maker.pro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import apps.haunted.face.maker.pro.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Captures a view as a picture and saves pictures in the app's folder on external storage.
 */
public class ImageTools {
    private final Context context;

    public ImageTools(Context context) {
        this.context = context;
    }

    /** Draws the view, as it shows, into a new bitmap of its size. */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap as a PNG named from the index and returns the file's absolute path. */
    public String saveImage(int index, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        folder.mkdirs();
        File file = new File(folder, "image_" + index + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
