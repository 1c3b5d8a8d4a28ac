package com.valtevia.lightcrowneffect.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LG_Helper {

    /**
     * The whole ratio of the decoded bounds to the requested size, taken on the side that keeps
     * the image at least that size; 1 when the image is not larger.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        return Math.max(1, Math.min(options.outWidth / reqWidth, options.outHeight / reqHeight));
    }

    public static boolean isPowerOfTwo(int number) {
        return number > 0 && (number & (number - 1)) == 0;
    }

    /**
     * Draws the view into a new JPEG file in the folder, made when missing, and tells the media
     * scanner about it.
     */
    public static void SavePic(String folder, View view, Context context) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File directory = new File(folder);
        directory.mkdirs();
        try {
            File file = File.createTempFile("LG_", ".jpg", directory);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
        } catch (IOException e) {
            Log.e("SavePic", "The picture could not be saved", e);
        }
    }
}
