/*
 * Checks Home's two routes into the editor and how they fail: a landscape gallery photo scaled to
 * the screen, a camera photo with an EXIF turn shown upright, and the no-face, non-image and
 * cancelled-pick cases. Each case builds the editor from the intent Home starts.
 */
package com.valtevia.lightcrowneffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import com.valtevia.lightcrowneffect.activity.LG_MainActivity;
import java.io.File;
import java.io.FileWriter;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends EditorCase {
  @Test
  @Config(qualifiers = "land")
  public void galleryOpensALandscapePhotoScaledToFitTheScreen() throws Exception {
    open(jpeg(1600, 1200));
    // The gallery route carries requestCode 1; the camera route below carries 0.
    assertEquals(1, editor.getIntent().getIntExtra("requestCode", -1));
    // On the 470x320 screen: sampled by 4 to 400x300, then scaled by min(470/400, 320/300).
    assertEquals(427, editor.canvasWidth);
    // 320/300 ≈ 1.067 is the smaller factor, so the height fills 320 and the width is 400 × 1.067
    // ≈ 427.
    assertEquals(320, editor.canvasHeight);
    ImageView photo = editor.findViewById(R.id.imageView_photo);
    assertEquals(427, photo.getWidth());
    assertEquals(320, photo.getHeight());
  }

  @Test
  public void cameraPhotoStoredSidewaysIsShownUpright() throws Exception {
    // Registered by hand, since this route skips open().
    Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
    home.findViewById(R.id.button_camera).performClick();
    ShadowActivity shadow = shadowOf(home);
    Intent capture = shadow.getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
    Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    // The test writes the capture at the Uri Home passed as EXTRA_OUTPUT, stored 800x600 and
    // tagged as turned 90 degrees.
    jpeg(new File(output.getPath()), 800, 600, ExifInterface.ORIENTATION_ROTATE_90);
    // No data comes back, so the editor has to read the output file itself.
    shadow.receiveResult(capture, Activity.RESULT_OK, null);
    editor = Robolectric.buildActivity(LG_MainActivity.class, shadow.getNextStartedActivity()).setup().get();
    assertEquals(0, editor.getIntent().getIntExtra("requestCode", -1));
    // Turned to 600x800, then scaled by min(320/600, 470/800) for the 320x470 screen.
    assertEquals(320, editor.canvasWidth);
    // 320/600 ≈ 0.533 is below 470/800 ≈ 0.588, so the height is 800 × 0.533 ≈ 427.
    assertEquals(427, editor.canvasHeight);
  }

  @Test
  public void noFaceAsksForStickersNoImageEndsTheEditorAndACancelledPickStartsNothing() throws Exception {
    open(jpeg(300, 400));
    // Reset's empty faces mean no face is found: a dialog asks for stickers and the editor stays
    // open.
    assertEquals(editor.getString(R.string.face_find_failed), dialogMessage());
    assertFalse(editor.isFinishing());

    File notImage = new File(home.getFilesDir(), "note.txt");
    try (FileWriter writer = new FileWriter(notImage)) {
      writer.write("not a picture");
    }
    open(notImage);
    // A file that does not decode as a picture ends the editor with a toast.
    assertTrue(editor.isFinishing());
    assertEquals("Image get lost, please try again", ShadowToast.getTextOfLatestToast());

    home.findViewById(R.id.button_gallery).performClick();
    ShadowActivity shadow = shadowOf(home);
    Intent pick = shadow.getNextStartedActivityForResult().intent;
    // Cleared so the null below shows that the cancel itself starts nothing.
    shadow.clearNextStartedActivities();
    shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
    assertNull(shadow.getNextStartedActivity());
  }
}
