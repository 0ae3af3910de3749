/*
 * Shows list dialogs for the text label's font and size and applies the chosen item to the
 * txt_view label. The label is looked up once in the constructor, so it must be built after the
 * activity's layout is set. Each dialog's item index selects the matching entry of its array.
 */
package apps.haunted.face.maker.pro.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.TextView;

import apps.haunted.face.maker.pro.R;

/**
 * Pickers for the text label's font and size.
 */
public class TextStyler {
    /**
     * Parallel to FONTS: the name at index i labels the typeface at index i, so both arrays must
     * keep the same order and length.
     */
    private static final String[] FONT_NAMES = {"Sans", "Serif", "Monospace"};
    private static final Typeface[] FONTS = {Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE};
    /**
     * Serves both as the labels shown and, parsed, as the sizes applied.
     */
    private static final String[] SIZES = {"20", "30", "40", "50", "60"};
    private final Activity activity;
    private final TextView textView;

    public TextStyler(Activity activity) {
        this.activity = activity;
        // findViewById returns null if the layout is not set yet, and the pickers would then fail
        // on click.
        textView = activity.findViewById(R.id.txt_view);
    }

    public void showFontPicker() {
        new AlertDialog.Builder(activity).setTitle("Font").setItems(FONT_NAMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textView.setTypeface(FONTS[which]);
            }
        }).show();
    }

    public void showSizePicker() {
        new AlertDialog.Builder(activity).setTitle("Size").setItems(SIZES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setTextSize(float) takes scaled pixels, so picking "40" gives a size of 40 times
                // the display's scaledDensity in pixels.
                textView.setTextSize(Integer.parseInt(SIZES[which]));
            }
        }).show();
    }
}
