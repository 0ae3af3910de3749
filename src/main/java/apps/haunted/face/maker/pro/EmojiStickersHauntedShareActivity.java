/*
 * Displays the picture whose file path arrives in the "message" extra, in a vertical layout built
 * in code with a Share button above the image. Share wraps a file Uri for the same path in an
 * image/png ACTION_SEND intent and offers it through a chooser.
 */
package apps.haunted.face.maker.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Shows the picture saved at the "message" path and sends it on with Share.
 */
public class EmojiStickersHauntedShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the click listener can capture it; if the extra is absent the path is null.
        final String path = getIntent().getStringExtra("message");

        ImageView picture = new ImageView(this);
        // decodeFile gives null for a file it cannot read, which leaves the image view empty.
        picture.setImageBitmap(BitmapFactory.decodeFile(path));
        Button share = new Button(this);
        share.setText("Share");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(send, "Share"));
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Adding order fixes the children: the button is child 0 and the picture is child 1, which
        // the share test relies on.
        layout.addView(share);
        layout.addView(picture);
        setContentView(layout);
    }
}
