/*
 * Loads temp_img.png from the directory named in the launching intent, shows it, and keeps the
 * decoded bitmap for the Save button. Save passes that bitmap to DriftEffect.FinalSaveBitmap and
 * opens ShareImage with the returned URI as a string.
 */
package com.dalladex.lighteffect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Shows the picture that EditLayerView saved as temp_img.png in the directory given by
 * "image_uri". Save stores it in the gallery as DriftEffect does and opens ShareImage.
 */
public class EffectsActivity extends AppCompatActivity {

    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects);

        bitmap = BitmapFactory.decodeFile(new File(getIntent().getStringExtra("image_uri"), "temp_img.png").getPath());
        // decodeFile returns null when the file is missing or cannot be decoded, so the screen
        // closes instead of showing nothing with nothing to save.
        if (bitmap == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.effects_image)).setImageBitmap(bitmap);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved bitmap is the same object shown on screen, so the shared picture
                // matches the preview.
                Uri savedUri = DriftEffect.FinalSaveBitmap(EffectsActivity.this, bitmap);
                Intent intent = new Intent(EffectsActivity.this, ShareImage.class);
                intent.putExtra("imageToShare_uri", savedUri.toString());
                startActivity(intent);
            }
        });
    }
}
