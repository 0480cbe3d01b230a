/*
 * Opens the picture behind the URI string from the intent for preview. The same URI is then
 * offered to a share chooser.
 */
package com.dalladex.lighteffect;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;

/**
 * Shows the saved picture at "imageToShare_uri" and shares it with ACTION_SEND.
 */
public class ShareImage extends AppCompatActivity {

    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        imageUri = Uri.parse(getIntent().getStringExtra("imageToShare_uri"));
        // A failed load is only logged and leaves the preview empty. Sharing still works, because
        // it sends the URI and not the decoded bitmap.
        try (InputStream stream = getContentResolver().openInputStream(imageUri)) {
            ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Gives the app picked in the chooser temporary read access to the URI, so it can
                // open the image without a storage permission of its own.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share image"));
            }
        });
    }
}
