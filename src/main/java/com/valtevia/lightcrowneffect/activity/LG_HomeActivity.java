/*
 * Two buttons start a pick or a capture for a result. onActivityResult then opens the editor with
 * the request code and the image's file path, plus the URI for a picked image. Every capture
 * targets the same file in the app's external pictures folder, so a new photo is written over the
 * path of the previous one.
 */
package com.valtevia.lightcrowneffect.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valtevia.lightcrowneffect.R;

import java.io.File;

/**
 * Start screen: picks a photo from the gallery (request 1) or takes one with the camera
 * (request 0) and opens it in LG_MainActivity.
 */
public class LG_HomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lg_home);
        findViewById(R.id.button_gallery).setOnClickListener(this);
        findViewById(R.id.button_camera).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the gallery button starts the camera.
        if (view.getId() == R.id.button_gallery) {
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 1);
        } else {
            // With EXTRA_OUTPUT set, the photo is read back from that file later rather than from
            // the result intent.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile())), 0);
        }
    }

    // The camera writes its photo here.
    private File cameraFile() {
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture leaves the user on this screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent editor = new Intent(this, LG_MainActivity.class).putExtra("requestCode", requestCode);
        if (requestCode == 1) {
            // A picked image passes both forms: the resolved path and the original content URI.
            editor.putExtra("selectedImagePath", path(data.getData())).putExtra("imageUri", data.getData());
        } else {
            editor.putExtra("selectedImagePath", cameraFile().getAbsolutePath());
        }
        startActivity(editor);
    }

    // The file behind a picked image: the media store's DATA column, or the path of a file URI.
    private String path(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        // query can return null, for example when no provider serves the URI; the URI's own path
        // is used then, as it is when the cursor has no rows.
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            // Closing in finally releases the cursor on both return paths.
            cursor.close();
        }
    }
}
