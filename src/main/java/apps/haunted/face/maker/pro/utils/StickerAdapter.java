/*
 * Turns a category code into a drawable-name prefix and a count, then resolves each position to a
 * resource id by name at runtime: position p becomes the drawable named prefix followed by p + 1.
 * getItem returns that same id, and getView shows it in an ImageView that fills the gallery's
 * height.
 */
package apps.haunted.face.maker.pro.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The object gallery's adapter: the stickers of one category, in the order of the editor's arrays.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The drawable names share this prefix and end in 1 to count.
     */
    private final String prefix;
    /**
     * Must match the number of drawables present, because every position up to count - 1 is looked
     * up by name.
     */
    private final int count;

    /** code: 0 eyes, 1 faces, 3 heads, 4 haunted; any other code shows nothing. */
    public StickerAdapter(Context context, int code) {
        this.context = context;
        switch (code) {
            case 0:
                prefix = "haunted_eye_";
                count = 28;
                break;
            case 1:
                prefix = "haunted_face_";
                count = 25;
                break;
            case 3:
                prefix = "haunted_head_";
                count = 37;
                break;
            case 4:
                // With the bare prefix, the drawables are haunted_1 to haunted_30.
                prefix = "haunted_";
                count = 30;
                break;
            default:
                prefix = "";
                count = 0;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable id, boxed as a Long.
        return getItemId(position);
    }

    /** The drawable id of the sticker at the position. */
    @Override
    public long getItemId(int position) {
        // For code 3, position 2 gives haunted_head_3. getIdentifier returns 0 when no drawable
        // has that name.
        return context.getResources().getIdentifier(prefix + (position + 1), "drawable", context.getPackageName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and cast, which assumes the gallery only passes back
        // ImageViews made here.
        ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // Layout params are set on every call, so reused views keep the gallery's wrap-width,
        // full-height sizing.
        image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setAdjustViewBounds(true);
        // Resource ids fit in an int, so narrowing the long id loses nothing.
        image.setImageResource((int) getItemId(position));
        return image;
    }
}
