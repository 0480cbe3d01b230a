/*
 * Runs the pick step. A gallery request goes out with PICK_IMAGE, and the result is decoded into a
 * bitmap and rewritten as PNG into a private app directory. HandCropActivity starts only after
 * that write succeeds, with the directory path and the carried category.
 */
package com.dalladex.lighteffect;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Lets the user pick a picture from the gallery, stores it as temp_img.png in a private directory
 * and opens HandCropActivity with that directory ("image_Uri") and the category from OpenActivity.
 */
public class SecondScreen extends AppCompatActivity {

    /**
     * The request code that ties the result in onActivityResult to this pick; results with any
     * other code are ignored.
     */
    public static final int PICK_IMAGE = 1;
    public String categoryName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_screen);

        // Read once here and forwarded unchanged to HandCropActivity, or null if the launcher gave
        // none.
        categoryName = getIntent().getStringExtra("CategoryName");

        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back without RESULT_OK or without a picture, and changes nothing.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = null;
        // Try-with-resources closes the stream even when decoding throws. decodeStream returns
        // null for unreadable data, which the check below turns into a toast.
        try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, "Unable to open this picture", Toast.LENGTH_SHORT).show();
            return;
        }

        // getDir creates the directory when it does not exist yet. Every pick overwrites the same
        // temp_img.png, so only the latest pick is kept, and the next screen gets the directory
        // and adds the file name itself.
        File directory = new ContextWrapper(getApplicationContext()).getDir("Picked Image", Context.MODE_PRIVATE);
        try (FileOutputStream fos = new FileOutputStream(new File(directory, "temp_img.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here means HandCropActivity is never opened without a written file.
            return;
        }

        Intent intent = new Intent(this, HandCropActivity.class);
        intent.putExtra("image_Uri", directory.getAbsolutePath());
        intent.putExtra("CategoryName", categoryName);
        startActivity(intent);
    }
}
