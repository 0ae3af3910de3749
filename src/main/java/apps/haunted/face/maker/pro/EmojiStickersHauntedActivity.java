/*
 * Runs a photo editor screen that layers stickers, freehand paint, smudging and a draggable text
 * label over a base image inside mainLayout, then saves the composite and opens a share screen.
 * Each tool button first calls hideAllPanels and then shows its own panel, so only one tool panel
 * is visible at a time. Stickers are SandboxView children appended to mainLayout from a gallery
 * whose adapter and source array follow currentObjectType. Undo works on the static undoStack of
 * type codes (0 sticker, 1 paint, 2 text), and undone entries move to redoStack. Saving captures
 * mainLayout to finalBitmap, stores it through ImageTools with the persisted counter, starts
 * EmojiStickersHauntedShareActivity with the file path and finishes this activity.
 */
package apps.haunted.face.maker.pro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.haunted.face.maker.pro.gestures.SandboxView;
import apps.haunted.face.maker.pro.paint.EmojiStickersHauntedPaintingView;
import apps.haunted.face.maker.pro.text.TextStyler;
import apps.haunted.face.maker.pro.smulge.SmudgeHelper;
import apps.haunted.face.maker.pro.utils.ImageTools;
import apps.haunted.face.maker.pro.utils.StickerAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Stack;

import yuku.ambilwarna.AmbilWarnaDialog;

public class EmojiStickersHauntedActivity extends AppCompatActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, FinishListener {
    /**
     * Sticker drawables for type code 0 (28 entries); onItemClick indexes this array with the
     * tapped gallery position.
     */
    private int[] eyesImageIds = {R.drawable.haunted_eye_1,
            R.drawable.haunted_eye_2,
            R.drawable.haunted_eye_3,
            R.drawable.haunted_eye_4,
            R.drawable.haunted_eye_5,
            R.drawable.haunted_eye_6,
            R.drawable.haunted_eye_7,
            R.drawable.haunted_eye_8,
            R.drawable.haunted_eye_9,
            R.drawable.haunted_eye_10,
            R.drawable.haunted_eye_11,
            R.drawable.haunted_eye_12,
            R.drawable.haunted_eye_13,
            R.drawable.haunted_eye_14,
            R.drawable.haunted_eye_15,
            R.drawable.haunted_eye_16,
            R.drawable.haunted_eye_17,
            R.drawable.haunted_eye_18,
            R.drawable.haunted_eye_19,
            R.drawable.haunted_eye_20,
            R.drawable.haunted_eye_21,
            R.drawable.haunted_eye_22,
            R.drawable.haunted_eye_23,
            R.drawable.haunted_eye_24,
            R.drawable.haunted_eye_25,
            R.drawable.haunted_eye_26,
            R.drawable.haunted_eye_27,
            R.drawable.haunted_eye_28
    };
    /**
     * Sticker drawables for type code 3 (37 entries), indexed by gallery position.
     */
    private int[] headImageIds = {R.drawable.haunted_head_1,
            R.drawable.haunted_head_2,
            R.drawable.haunted_head_3,
            R.drawable.haunted_head_4,
            R.drawable.haunted_head_5,
            R.drawable.haunted_head_6,
            R.drawable.haunted_head_7,
            R.drawable.haunted_head_8,
            R.drawable.haunted_head_9,
            R.drawable.haunted_head_10,
            R.drawable.haunted_head_11,
            R.drawable.haunted_head_12,
            R.drawable.haunted_head_13,
            R.drawable.haunted_head_14,
            R.drawable.haunted_head_15,
            R.drawable.haunted_head_16,
            R.drawable.haunted_head_17,
            R.drawable.haunted_head_18,
            R.drawable.haunted_head_19,
            R.drawable.haunted_head_20,
            R.drawable.haunted_head_21,
            R.drawable.haunted_head_22,
            R.drawable.haunted_head_23,
            R.drawable.haunted_head_24,
            R.drawable.haunted_head_25,
            R.drawable.haunted_head_26,
            R.drawable.haunted_head_27,
            R.drawable.haunted_head_28,
            R.drawable.haunted_head_29,
            R.drawable.haunted_head_30,
            R.drawable.haunted_head_31,
            R.drawable.haunted_head_32,
            R.drawable.haunted_head_33,
            R.drawable.haunted_head_34,
            R.drawable.haunted_head_35,
            R.drawable.haunted_head_36,
            R.drawable.haunted_head_37
    };
    /**
     * Sticker drawables for type code 1 (25 entries), indexed by gallery position.
     */
    private int[] faceImageIds = {R.drawable.haunted_face_1,
            R.drawable.haunted_face_2,
            R.drawable.haunted_face_3,
            R.drawable.haunted_face_4,
            R.drawable.haunted_face_5,
            R.drawable.haunted_face_6,
            R.drawable.haunted_face_7,
            R.drawable.haunted_face_8,
            R.drawable.haunted_face_9,
            R.drawable.haunted_face_10,
            R.drawable.haunted_face_11,
            R.drawable.haunted_face_12,
            R.drawable.haunted_face_13,
            R.drawable.haunted_face_14,
            R.drawable.haunted_face_15,
            R.drawable.haunted_face_16,
            R.drawable.haunted_face_17,
            R.drawable.haunted_face_18,
            R.drawable.haunted_face_19,
            R.drawable.haunted_face_20,
            R.drawable.haunted_face_21,
            R.drawable.haunted_face_22,
            R.drawable.haunted_face_23,
            R.drawable.haunted_face_24,
            R.drawable.haunted_face_25
    };
    /**
     * Sticker drawables for type code 4 (30 entries), indexed by gallery position.
     */
    private int[] hauntedImageIds = {R.drawable.haunted_1,
            R.drawable.haunted_2,
            R.drawable.haunted_3,
            R.drawable.haunted_4,
            R.drawable.haunted_5,
            R.drawable.haunted_6,
            R.drawable.haunted_7,
            R.drawable.haunted_8,
            R.drawable.haunted_9,
            R.drawable.haunted_10,
            R.drawable.haunted_11,
            R.drawable.haunted_12,
            R.drawable.haunted_13,
            R.drawable.haunted_14,
            R.drawable.haunted_15,
            R.drawable.haunted_16,
            R.drawable.haunted_17,
            R.drawable.haunted_18,
            R.drawable.haunted_19,
            R.drawable.haunted_20,
            R.drawable.haunted_21,
            R.drawable.haunted_22,
            R.drawable.haunted_23,
            R.drawable.haunted_24,
            R.drawable.haunted_25,
            R.drawable.haunted_26,
            R.drawable.haunted_27,
            R.drawable.haunted_28,
            R.drawable.haunted_29,
            R.drawable.haunted_30
    };
    private final int eyesObjectType = 0;
    private final int faceObjectType = 1;
    /**
     * Type codes of committed actions, newest on top: 0 for a sticker, 1 for paint, 2 for text. It
     * is public and static, so code outside this class can push onto it, and each onCreate
     * replaces it with a new stack.
     */
    public static Stack<Integer> undoStack;
    /**
     * Receives every entry that undoLastAction pops. It is emptied when a new sticker or new text
     * is committed and when the image is reset.
     */
    public static Stack<Integer> redoStack;
    /**
     * Read from the "counter" preference in onCreate and passed to ImageTools.saveImage. After a
     * save, counter + 1 is stored but this field is not changed, so with a stored value of 3 the
     * save uses 3 and the preference becomes 4.
     */
    public static int shareCounter;
    public static ImageView resultView;
    /**
     * Latest bitmap captured from mainLayout. saveImageToGallery recycles any previous one before
     * it captures again.
     */
    public static Bitmap finalBitmap;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private ImageTools imgSave;
    public ImageTools imgCapture;
    private RelativeLayout objectLayout;
    private RelativeLayout paintLayout;
    private RelativeLayout textLayout;
    private RelativeLayout smudgeLayout;
    private RelativeLayout mainLayout;

    private EmojiStickersHauntedPaintingView paintingView;

    private int paintColor;
    /**
     * Number of sticker undos in a row since the last new sticker or text; undoLastAction compares
     * it with maxUndoSteps.
     */
    public static int undoCount;
    private final int undoTextType = 2;
    /**
     * Category code that picks both the StickerAdapter contents and the drawable array used in
     * onItemClick.
     */
    private int currentObjectType;
    /**
     * Offset added to the vertical bounds of the text drag, so the label's top margin stays
     * between statusBarHeight and canvasSize + statusBarHeight minus the label height.
     */
    private int statusBarHeight;
    private InputMethodManager inputMethodManager;
    private Dialog resetDialog, exitDialog, textEditDialog;
    private AlertDialog.Builder resetDialogBuilder, exitDialogBuilder, textEditDialogBuilder;
    /**
     * Folder created directly under the external storage root by saveImageToGallery.
     */
    private final String appFolderName = "HALLOWEEN FACE CHANGER";
    private int densityDpi;
    /**
     * Mirrors the eraser mode last set on smudgeHelper. The eraser button toggles it, and opening
     * the smudge tool clears it.
     */
    private boolean eraserEnabled;
    /**
     * file: URI of the last file saveImageToGallery set out to write. It is assigned before the
     * write, so it holds the path even if that write fails.
     */
    private Uri savedImageUri = null;
    private Gallery objectGallery;
    private SeekBar objectSeekBar;
    private SandboxView sandboxView;
    private TextView textView;
    private EditText textEditField;
    private View textEditLayout;

    private SmudgeHelper smudgeHelper;
    private TextStyler textStyler;
    /**
     * Display width in pixels, taken from the display metrics in onCreate.
     */
    public static int screenWidth;
    /**
     * Optional static callback. When it is non-null, finish() calls its requestFinish before
     * finishing this activity.
     */
    private static FinishListener finishListener;
    private Toolbar toolbar;
    /**
     * Static text colour. onCreate sets it to red, and it is the starting colour of the text
     * colour picker.
     */
    public static int textColor;
    private AdView adView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Undo type codes pushed on undoStack; undoPaintType is public so code outside this class can
     * use the same value.
     */
    private final int undoObjectType = 0;
    public static final int undoPaintType = 1;
    /**
     * Maximum number of sticker undos in a row; undoLastAction ignores further undo requests once
     * undoCount reaches it.
     */
    private final int maxUndoSteps = 10;

    /**
     * Category codes stored in currentObjectType and passed to StickerAdapter. Code 2 has no
     * drawable array in this class.
     */
    private final int objectEyes = 0;
    private final int objectFace = 1;
    private final int objectTypeTwo = 2;
    private final int objectHead = 3;
    private final int objectHaunted = 4;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Installs the layout's toolbar as the action bar and shows its home/up arrow. A tap on that
     * arrow reaches onOptionsItemSelected as android.R.id.home, which finishes the activity.
     */
    private void setupToolbar() {
        // Find the toolbar view inside the activity layout
        toolbar = findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

    }

    /**
     * Writes the current composite as a JPEG into appFolderName on external storage, registers it
     * with the media scanner and shows the folder in a toast. Any exception is only printed, with
     * no message shown to the user.
     */
    public void saveImageToGallery() {
        // Frees the previous capture's pixel memory before the field is replaced; the isRecycled
        // check avoids recycling the same bitmap twice.
        if (finalBitmap != null && !finalBitmap.isRecycled()) {
            finalBitmap.recycle();
        }

        finalBitmap = captureView(mainLayout);

        Log.d("final", "after:" + finalBitmap);

        try {
            // Writing happens only when external storage is mounted; otherwise only a short toast
            // is shown.
            Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);

            if (isSDPresent) {
                File folder = new File(Environment.getExternalStorageDirectory() + "/" + appFolderName);
                if (!folder.exists()) {
                    if (folder.mkdir()) {
                    }

                }

                Calendar cal = Calendar.getInstance();
                long ms = cal.getTimeInMillis();
                // Local time of day in milliseconds: UTC time plus zone and daylight offsets,
                // modulo one day (86,400,000). Example: 12:00 UTC in a zone at +3,600,000 with no
                // DST gives 46,800,000, so the file is "46800000.jpg". The same local time on
                // another day gives the same name, and FileOutputStream replaces that file.
                long msDiff = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET) + ms)
                        % DateUtils.DAY_IN_MILLIS;
                String fileFullName = msDiff
                        + ".jpg";

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                // Compresses to JPEG at quality 100 in memory first, so the file is opened only
                // after encoding has finished.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String filename = folder.toString();
                File file = new File(filename, fileFullName);
                savedImageUri = Uri.fromFile(file);

                // try-with-resources closes the stream even when the write throws; the exception
                // then reaches the outer catch.
                try (FileOutputStream fo = new FileOutputStream(file)) {
                    fo.write(bytes.toByteArray());
                    fo.flush();
                }

                // Rebuilds the same path as folder plus fileFullName so that gallery apps index
                // the new file; passing null means no completion callback.
                MediaScannerConnection.scanFile(
                        this,
                        new String[]{Environment.getExternalStorageDirectory()
                                + "/" + appFolderName + "/" + fileFullName},
                        new String[]{"image/*"}, null);

                Toast.makeText(this, "saved to:" +folder, Toast.LENGTH_LONG)
                        .show();

            } else {
                Toast.makeText(this, "You Dont have SD card!!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders a view into a new bitmap at its current size. It re-measures with EXACTLY specs of
     * the current width and height, and layout(0, 0, …) places the view at its parent's origin
     * until the next layout pass. RGB_565 has no alpha and uses 2 bytes per pixel, so 720×720
     * needs 1,036,800 bytes. A zero width or height makes createBitmap throw
     * IllegalArgumentException.
     */
    Bitmap captureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        final Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    @SuppressLint("InlinedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates edit_action with an inflater built on the application context; its action_done
        // and action_reset items are handled in onOptionsItemSelected.
        MenuInflater inflater = new MenuInflater(getApplication());
        inflater.inflate(R.menu.edit_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This and the other single-line overrides only delegate to the superclass and add no
     * behaviour.
     */
    @Override
    public MenuInflater getMenuInflater() {
        return super.getMenuInflater();
    }

    @Override

    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void supportNavigateUpTo(Intent upIntent) {
        super.supportNavigateUpTo(upIntent);
    }

    /**
     * action_done follows the same save-and-share path as the custom action bar button in onClick.
     * finish() returns normally, so saveImageToGallery still runs afterwards and writes a separate
     * JPEG into appFolderName. action_reset opens the confirmation dialog, and home finishes the
     * activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_done:
                finalBitmap = imgCapture.captureView(mainLayout);
                Log.d("check", "finalBitmap");
                // saveImage receives the counter value and the capture, and returns the path that
                // is scanned and then handed to the share activity as the "message" extra.
                String filePath = imgSave.saveImage(shareCounter, finalBitmap);
                MediaScannerConnection.scanFile(EmojiStickersHauntedActivity.this, new String[]{filePath},
                        new String[]{"image/*"}, null);
                editor = prefs.edit();
                editor.putInt("counter", shareCounter + 1);
                // commit writes the preference synchronously, so the new counter is stored before
                // the share activity starts.
                editor.commit();

                // A second capture replaces finalBitmap, the static field the share step can read,
                // with a bitmap of the same layout.
                finalBitmap = imgCapture.captureView(mainLayout);
                Intent i = new Intent(EmojiStickersHauntedActivity.this,
                        EmojiStickersHauntedShareActivity.class);
                i.putExtra("message", filePath);
                startActivity(i);
                finish();
                saveImageToGallery();

                break;
            case R.id.action_reset:
                resetDialog.show();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateSupportNavigateUpTaskStack(builder);
    }

    @Override
    public ActionBar getSupportActionBar() {
        return super.getSupportActionBar();
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Tells the static listener first and then finishes this activity. requestFinish and both exit
     * paths, the dialog and the save, come through here.
     */
    @Override


    public void finish() {
        if (finishListener != null) {

            Log.i("OnFinishTest", "in the if");
            finishListener.requestFinish();
        }
        super.finish();
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haunted_activity_editing);
        setupToolbar();
        // Private preference file "add"; its "counter" value numbers the saved images across
        // launches.
        prefs = getSharedPreferences("add", Context.MODE_PRIVATE);
        shareCounter = prefs.getInt("counter", 0);
        imgSave = new ImageTools(EmojiStickersHauntedActivity.this);

        // Only on API 13 and lower, a custom action bar view is installed; its tweetter button
        // sends taps to onClick.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            setupCustomActionBar();
        }

        //adview
        adView = findViewById(R.id.adView);
        // Builds a default ad request and loads the banner into the layout's adView.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        RelativeLayout relativeLayout = findViewById(R.id.relatebottom);


        // The stacks are static, so creating new ones here drops any undo history left by an
        // earlier instance of this activity.
        undoStack = new Stack<Integer>();
        redoStack = new Stack<Integer>();
        undoCount = 0;
        paintColor = Color.BLACK;
        textColor = Color.RED;
        eraserEnabled = false;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        objectLayout = findViewById(R.id.rel_object);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        densityDpi = metrics.densityDpi;
        screenWidth = metrics.widthPixels;


        paintLayout = findViewById(R.id.rel_paint);
        textLayout = findViewById(R.id.rel_text);
        smudgeLayout = findViewById(R.id.rel_smudge);
        mainLayout = findViewById(R.id.rel_main);
        objectGallery = findViewById(R.id.object_gallery);
        objectSeekBar = findViewById(R.id.seekbar_object);

        // The text dialog's content is inflated once with no parent and reused by textEditDialog;
        // its done and cancel buttons route to onClick.
        textEditLayout = getLayoutInflater().inflate(R.layout.haunted_dialog_edit_text, null);

        // Gives the painting view the height stored in
        // EmojiStickersHauntedResizeActivity.canvasSize, the same bound the text drag uses.
        findViewById(R.id.view_glass).getLayoutParams().height = EmojiStickersHauntedResizeActivity.canvasSize;

        textView = findViewById(R.id.txt_view);
        // Shadow with radius 0.01, offset 3 px right and 3 px down, in black at alpha 100 of 255;
        // the text colour callback sets the same shadow again.
        textView.setShadowLayer(0.01f, 3f, 3f, Color.argb(100, 0, 0, 0));

        smudgeHelper = new SmudgeHelper(this, true);
        textStyler = new TextStyler(this);
        imgCapture = new ImageTools(EmojiStickersHauntedActivity.this);

        paintingView = findViewById(R.id.view_glass);

        textEditDialogBuilder = new AlertDialog.Builder(this).setView(textEditLayout);
        resetDialogBuilder = new AlertDialog.Builder(this);
        exitDialogBuilder = new AlertDialog.Builder(this);
        textEditDialog = textEditDialogBuilder.create();

        resetDialog = resetDialogBuilder.setTitle("Reset Image to Original?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Keeps the first four children of mainLayout and removes every later one,
                        // which includes all stickers, hidden or shown. With 7 children this
                        // removes 3 views starting at index 4.
                        mainLayout.removeViews(4, mainLayout.getChildCount() - 4 );
                        undoStack.clear();
                        redoStack.clear();
                        undoCount = 0;
                        // Passes state code 2 to the painting view; undoLastAction passes 0 for a
                        // paint undo.
                        paintingView.setPaintState(2);

                        // Shows the original bitmap kept by EmojiStickersHauntedResizeActivity in
                        // the static resultView.
                        resultView.setImageBitmap(EmojiStickersHauntedResizeActivity.originalBitmap);
                        resultView.invalidate();
                        mainLayout.invalidate();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })

                .create();

        exitDialog = exitDialogBuilder.setTitle("Really want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })

                .create();

        // With cancelable off, the back key and outside taps do not close these dialogs; only
        // their buttons do.
        resetDialog.setCancelable(false);
        exitDialog.setCancelable(false);
        textEditDialog.setCancelable(false);

        ((SeekBar) findViewById(R.id.seek_eraser)).setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.seek_paint)).setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.seekbar_object)).setOnSeekBarChangeListener(this);

        findViewById(R.id.img_smulge).setOnClickListener(this);
        findViewById(R.id.img_objects).setOnClickListener(this);
        findViewById(R.id.img_paint).setOnClickListener(this);
        findViewById(R.id.img_text).setOnClickListener(this);
        findViewById(R.id.img_undo_gallery).setOnClickListener(this);
        findViewById(R.id.img_undo_paint).setOnClickListener(this);
        findViewById(R.id.back_object).setOnClickListener(this);
        findViewById(R.id.img_eraser).setOnClickListener(this);
        textEditLayout.findViewById(R.id.img_edit_done).setOnClickListener(this);
        textEditField = textEditLayout.findViewById(R.id.edit_text);
        inputMethodManager.hideSoftInputFromWindow(textEditField.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        textEditLayout.findViewById(R.id.img_edit_cancel).setOnClickListener(this);
        findViewById(R.id.rel_color).setOnClickListener(this);

        objectGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The type code set by relObject or the objects button picks the array, and
                // position must be a valid index into it. So each array's length must match what
                // StickerAdapter shows for the same code. Code 1 reads faceImageIds and code 4
                // reads hauntedImageIds. Code 2 has no case here.
                switch (currentObjectType) {
                    case objectEyes:
                        sandboxView = new SandboxView(EmojiStickersHauntedActivity.this, BitmapFactory.decodeResource(getResources(), eyesImageIds[position]));
                        break;
                    case objectFace:
                        sandboxView = new SandboxView(EmojiStickersHauntedActivity.this, BitmapFactory.decodeResource(getResources(), faceImageIds[position]));
                        break;
                    case objectHead:
                        sandboxView = new SandboxView(EmojiStickersHauntedActivity.this, BitmapFactory.decodeResource(getResources(), headImageIds[position]));
                        break;
                    case objectHaunted:
                        sandboxView = new SandboxView(EmojiStickersHauntedActivity.this, BitmapFactory.decodeResource(getResources(), hauntedImageIds[position]));
                        break;
                }

                // Each new sticker becomes the last child of mainLayout, which undoLastAction
                // relies on when it scans from the end.
                mainLayout.addView(sandboxView);
                undoCount = 0;
                undoStack.push(undoObjectType);
                // sandboxView now points at the new sticker, so onProgressChanged turns 50 into
                // size 1.0 for that sticker.
                objectSeekBar.setProgress(50);
                redoStack.clear();
                // Also empties the painting view's shared paintStrokes list whenever a sticker is
                // added.
                EmojiStickersHauntedPaintingView.paintStrokes.clear();

            }

        });

        // Drags the text label while the text panel is visible. The fields keep the finger's raw
        // start position and the label's start margins between events. When the panel is not
        // visible the listener returns false, so the touch is not consumed.
        textView.setOnTouchListener(new View.OnTouchListener() {
            int downRawX = 0, downRawY = 0, deltaX, deltaY, startLeftMargin = 0, startTopMargin = 0;


            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (textLayout.getVisibility() == View.VISIBLE) {
                    // This copy goes through the ViewGroup.LayoutParams constructor, the static
                    // type that getLayoutParams returns, so only width and height carry over.
                    // Margins are set afresh, and after the first touch the label is placed by its
                    // margins alone.
                    final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams());
                    int x_cord, y_cord;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Turns the label's current position into absolute margins, so later
                            // moves are offsets from where it really sits.
                            layoutParams.topMargin = textView.getTop();
                            layoutParams.leftMargin = textView.getLeft();
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;
                            view.setLayoutParams(layoutParams);

                            downRawX = (int) event.getRawX();
                            downRawY = (int) event.getRawY();

                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;

                        case MotionEvent.ACTION_POINTER_UP:

                            break;

                        case MotionEvent.ACTION_UP:

                            break;

                        case MotionEvent.ACTION_MOVE:

                            // Raw coordinates are screen-based, so the delta does not depend on
                            // the label moving under the finger.
                            x_cord = (int) event.getRawX();
                            y_cord = (int) event.getRawY();

                            // keep the text inside the canvas horizontally
                            if (x_cord > EmojiStickersHauntedResizeActivity.canvasSize) x_cord = EmojiStickersHauntedResizeActivity.canvasSize;

                            deltaX = x_cord - downRawX;
                            deltaY = y_cord - downRawY;

                            // Clamps the left margin to 0 … canvasSize − width. Example:
                            // canvasSize 720, width 200, start 500 and a drag of +100 give 600,
                            // and 600 + 200 > 720 sets it to 520.
                            layoutParams.leftMargin = startLeftMargin + deltaX;
                            if (layoutParams.leftMargin < 0) layoutParams.leftMargin = 0;

                            if ((layoutParams.leftMargin + textView.getWidth()) > EmojiStickersHauntedResizeActivity.canvasSize) {
                                layoutParams.leftMargin = EmojiStickersHauntedResizeActivity.canvasSize - textView.getWidth();
                            }

                            // The top margin is clamped the same way, between statusBarHeight and
                            // canvasSize + statusBarHeight − height. The upper bound is applied
                            // last, so it wins when the label is taller than the canvas.
                            layoutParams.topMargin = startTopMargin + deltaY;
                            if ((layoutParams.topMargin + textView.getHeight()) > (EmojiStickersHauntedResizeActivity.canvasSize + statusBarHeight)) {
                                layoutParams.topMargin = (EmojiStickersHauntedResizeActivity.canvasSize + statusBarHeight) - textView.getHeight();
                            }

                            if (layoutParams.topMargin < statusBarHeight) layoutParams.topMargin = statusBarHeight;

                            view.setLayoutParams(layoutParams);

                            break;
                    }
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * Switches the sticker category. It shows the gallery, resets the four category icons,
     * highlights the tapped one, and installs the matching adapter and type code together. An id
     * that is not matched leaves the adapter and code as they were.
     */
    public void relObject(View view) {
        findViewById(R.id.rel_gallery).setVisibility(View.VISIBLE);
        resetObjectButtons();

        if (view.getId() == R.id.img_object_hair) {
            ((ImageView) findViewById(R.id.img_object_hair)).setImageResource(R.drawable.haun_eyes_hovar);
            objectGallery.setAdapter(new StickerAdapter(this, objectEyes));
            currentObjectType = objectEyes;
        } else if (view.getId() == R.id.img_object_beard) {
            ((ImageView) findViewById(R.id.img_object_beard)).setImageResource(R.drawable.haun_face_hovar);
            objectGallery.setAdapter(new StickerAdapter(this, objectFace));
            currentObjectType = objectFace;
        } else if (view.getId() == R.id.img_object_hat) {
            ((ImageView) findViewById(R.id.img_object_hat)).setImageResource(R.drawable.haun_head_hovar);
            objectGallery.setAdapter(new StickerAdapter(this, objectHead));
            currentObjectType = objectHead;
        } else if (view.getId() == R.id.img_object_haunted) {
            ((ImageView) findViewById(R.id.img_object_haunted)).setImageResource(R.drawable.haun_haunted_hover);
            objectGallery.setAdapter(new StickerAdapter(this, objectHaunted));
            currentObjectType = objectHaunted;
        }


    }

    /**
     * Handles the text panel buttons. Each tap first resets the four icons and then highlights the
     * tapped one: edit opens the text dialog, colour opens a picker, font and size go to
     * TextStyler, and back returns to the control bar.
     */
    public void textClick(View view) {
        resetTextButtons();
        if (view.getId() == R.id.edit_btn) {
            ((ImageView) findViewById(R.id.edit_btn)).setImageResource(R.drawable.haun_edit_selected);
            textEditDialog.show();
        } else if (view.getId() == R.id.color_btn) {
            ((ImageView) findViewById(R.id.color_btn)).setImageResource(R.drawable.haun_fontcolor_selected);

            // The picker starts at the current textColor. On OK the static colour is updated and
            // applied at once, and the shadow is set again.
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    textColor = color;
                    textView.setTextColor(color);

                    textView.setShadowLayer(0.01f, 3f, 3f, Color.argb(100, 0, 0, 0));
                    textView.invalidate();
                }
            });

            dialog.show();

        } else if (view.getId() == R.id.font_btn) {
            ((ImageView) findViewById(R.id.font_btn)).setImageResource(R.drawable.haun_font_selected);
            textStyler.showFontPicker();
        } else if (view.getId() == R.id.size_btn) {
            ((ImageView) findViewById(R.id.size_btn)).setImageResource(R.drawable.haun_fontsize_selected);
            textStyler.showSizePicker();
        } else if (view.getId() == R.id.back_text) {
            findViewById(R.id.rel_control).setVisibility(View.VISIBLE);
            findViewById(R.id.rel_text).setVisibility(View.INVISIBLE);

        }
    }

    @SuppressLint("InflateParams")
    private void setupCustomActionBar() {
        LayoutInflater mInflater = (LayoutInflater) getSupportActionBar().getThemedContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mCustomView = mInflater.inflate(R.layout.haunted_my_custom_actionbardone, null);
        mCustomView.findViewById(R.id.title);
        mCustomView.findViewById(R.id.tweetter).setOnClickListener(this);

        ActionBar mActionBar = getSupportActionBar();
        // The mask limits the change to the custom view, title and home flags: the custom view is
        // shown and the title and home icon are hidden.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));

    }

    /**
     * Routes all registered buttons. Tool buttons call hideAllPanels first and then show their own
     * panel. Undo buttons both go to undoLastAction, and the tweetter button saves and shares like
     * action_done.
     */
    @Override
    public void onClick(View view) {


        if (view.getId() == R.id.img_smulge) {
            hideAllPanels();
            ((ImageView) findViewById(R.id.img_smulge)).setImageResource(R.drawable.haun_smudge_selected);
            ((ImageView) findViewById(R.id.img_eraser)).setImageResource(R.drawable.haun_eraser_normal);
            findViewById(R.id.rel_control).setVisibility(View.VISIBLE);
            // Opening smudge always starts in smudge mode, not eraser, and the eraser icon is
            // reset to match.
            smudgeHelper.setEraserMode(false);
            eraserEnabled = false;
            smudgeHelper.setEnabled(true);
            smudgeLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.img_eraser) {
            // Toggles the eraser and keeps the icon, the helper mode and eraserEnabled in step.
            if (eraserEnabled) {
                ((ImageView) findViewById(R.id.img_eraser)).setImageResource(R.drawable.haun_eraser_normal);
                smudgeHelper.setEraserMode(false);
                eraserEnabled = false;
            } else {
                ((ImageView) findViewById(R.id.img_eraser)).setImageResource(R.drawable.haun_eraser_selected);
                smudgeHelper.setEraserMode(true);
                eraserEnabled = true;
            }
        } else if (view.getId() == R.id.img_objects) {
            hideAllPanels();
            ((ImageView) findViewById(R.id.img_objects)).setImageResource(R.drawable.haun_funnyobject_selected);
            // Hides the control bar while the gallery is shown and starts on category 0; relObject
            // changes category afterwards.
            findViewById(R.id.rel_control).setVisibility(View.INVISIBLE);
            findViewById(R.id.rel_gallery).setVisibility(View.VISIBLE);
            objectGallery.setAdapter(new StickerAdapter(this, objectEyes));
            currentObjectType = objectEyes;
            objectLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.back_object) {
            hideAllPanels();
            findViewById(R.id.rel_control).setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.img_paint) {

            hideAllPanels();
            ((ImageView) findViewById(R.id.img_paint)).setImageResource(R.drawable.haun_paint_selected);
            findViewById(R.id.rel_control).setVisibility(View.VISIBLE);
            paintLayout.setVisibility(View.VISIBLE);
            // Raises the painting view above the stickers, in drawing and in touches, and keeps
            // the child order that undoLastAction and the reset dialog index into.
            paintingView.setZ(1);

            mainLayout.invalidate();
            paintingView.invalidate();


        } else if (view.getId() == R.id.img_text) {
            hideAllPanels();
            ((ImageView) findViewById(R.id.img_text)).setImageResource(R.drawable.haun_text_selected);
            textLayout.setVisibility(View.VISIBLE);
            // also open the dialog if the textview is invisible
            if (textView.getVisibility() == View.INVISIBLE) {
                textEditDialog.show();
            }


        } else if (view.getId() == R.id.img_edit_cancel) {


            // hide() keeps the dialog and its field contents for the next show().
            textEditDialog.hide();
        } else if (view.getId() == R.id.img_edit_done) {
            findViewById(R.id.rel_text).setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(textEditField.getWindowToken(), 0);
            // A text undo entry is pushed only when the label goes from hidden to shown, so
            // changing the text of a visible label adds no undo step.
            if (textView.getVisibility() == View.INVISIBLE) {
                undoStack.push(undoTextType);
            }
            textView.setText(((EditText) textEditLayout.findViewById(R.id.edit_text)).getText());
            textView.setTextColor(textColor);
            textView.invalidate();

            textView.setVisibility(View.VISIBLE);
            // Committing text counts as a new action, so the sticker-undo run restarts and redo
            // history is dropped.
            undoCount = 0;
            redoStack.clear();
            textEditDialog.hide();
        } else if (view.getId() == R.id.rel_color) {
            // The picker starts at the current paint colour. On OK the colour goes to the field,
            // the swatch background and the painting view.
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, paintColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    paintColor = color;
                    findViewById(R.id.rel_color).setBackgroundColor(color);
                    paintingView.setPaintColor(color);
                }

            });

            dialog.show();
        } else if (view.getId() == R.id.img_undo_paint) {

            undoLastAction();
        } else if (view.getId() == R.id.img_undo_gallery) {
            undoLastAction();
        } else if (view.getId() == R.id.tweetter) {

            // Same steps as action_done: capture, save with the counter, scan, store counter + 1,
            // capture again, then start the share activity with the path and finish.
            finalBitmap = imgCapture.captureView(mainLayout);
            Log.d("check", "finalBitmap");
            String filePath = imgSave.saveImage(shareCounter, finalBitmap);
            MediaScannerConnection.scanFile(EmojiStickersHauntedActivity.this, new String[]{filePath},
                    new String[]{"image/*"}, null);
            editor = prefs.edit();
            editor.putInt("counter", shareCounter + 1);
            editor.commit();

            finalBitmap = imgCapture.captureView(mainLayout);
            Intent i = new Intent(EmojiStickersHauntedActivity.this,
                    EmojiStickersHauntedShareActivity.class);
            i.putExtra("message", filePath);
            startActivity(i);
            finish();
        }


    }

    /**
     * Returns the four text panel icons to their normal images before textClick highlights one.
     */
    private void resetTextButtons() {
        ((ImageView) findViewById(R.id.edit_btn)).setImageResource(R.drawable.haun_edit_normal);
        ((ImageView) findViewById(R.id.color_btn)).setImageResource(R.drawable.haun_fontcolor_normal);
        ((ImageView) findViewById(R.id.font_btn)).setImageResource(R.drawable.haun_font_normal);
        ((ImageView) findViewById(R.id.size_btn)).setImageResource(R.drawable.haun_fontsize_normal);
    }

    /**
     * Undoes the newest entry of undoStack, moves it onto redoStack and counts one undo step.
     * undoCount counts consecutive sticker undos since the last new action; the paint and text
     * cases subtract one first, so their net change is zero. The cap of maxUndoSteps therefore
     * limits only sticker undos in a row. On an empty
     * stack, or once the cap is reached, nothing happens.
     */
    private void undoLastAction() {
        // Example: ten sticker undos in a row raise undoCount to 10, and further taps do nothing
        // until a new sticker or text sets it back to 0.
        if (undoCount < maxUndoSteps && !undoStack.isEmpty()) {
            // Reads the top entry without removing it; the entry is popped onto redoStack only
            // after its effect has been undone.
            int undoActionType = undoStack.lastElement();
            switch (undoActionType) {
                case undoObjectType:
                    // Stickers are only hidden, never removed, so undone ones stay among the
                    // children, also after a new action. The newest sticker still shown is the
                    // last visible child, as each new sticker is the last child of mainLayout.
                    int stickerIndex = mainLayout.getChildCount() - 1;
                    while (mainLayout.getChildAt(stickerIndex).getVisibility() == View.INVISIBLE) {
                        stickerIndex--;
                    }
                    mainLayout.getChildAt(stickerIndex).setVisibility(View.INVISIBLE);
                    break;
                case undoPaintType:
                    undoCount--;
                    paintingView.setPaintState(0);
                    break;
                case undoTextType:
                    undoCount--;

                    textView.setVisibility(View.INVISIBLE);
                    break;
            }
            redoStack.push(undoStack.pop());
            undoCount++;
        }
    }

    /**
     * Returns the four category icons to their normal images before relObject highlights one.
     */
    private void resetObjectButtons() {

        ((ImageView) findViewById(R.id.img_object_beard)).setImageResource(R.drawable.haun_face);
        ((ImageView) findViewById(R.id.img_object_haunted)).setImageResource(R.drawable.haun_haunted);
        ((ImageView) findViewById(R.id.img_object_hair)).setImageResource(R.drawable.haun_eyes);
        ((ImageView) findViewById(R.id.img_object_hat)).setImageResource(R.drawable.haun_head);
    }

    /**
     * Leaves no tool panel visible: smudge input is off, all tool panels and the gallery are gone,
     * the control bar is invisible, and the four main tool icons are normal. The eraser icon is
     * not reset here.
     */
    private void hideAllPanels() {
        smudgeHelper.setEnabled(false);
        objectLayout.setVisibility(View.GONE);
        paintLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        smudgeLayout.setVisibility(View.GONE);
        findViewById(R.id.rel_gallery).setVisibility(View.GONE);
        findViewById(R.id.rel_control).setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.img_smulge)).setImageResource(R.drawable.haun_smudge_normal);
        ((ImageView) findViewById(R.id.img_objects)).setImageResource(R.drawable.haun_funnyobject_normal);
        ((ImageView) findViewById(R.id.img_paint)).setImageResource(R.drawable.haun_paint_normal);
        ((ImageView) findViewById(R.id.img_text)).setImageResource(R.drawable.haun_text_normal);
    }


    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; only "Yes" finishes the activity.
        exitDialog.show();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 50 is the newest sticker's size as added
        if (seekBar.getId() == R.id.seekbar_object && sandboxView != null) {
            // Scales relative to progress 50, so 25 gives 0.5 and 100 gives 2.0. It applies to the
            // sticker added last, even if that one has been hidden by undo.
            sandboxView.setSize(progress / 50f);
        } else if (seekBar.getId() == R.id.seek_eraser) {
            // The eraser bar's progress is passed straight through as the smudge brush size.
            smudgeHelper.setBrushSize(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void requestFinish() {
        finish();
    }
}
