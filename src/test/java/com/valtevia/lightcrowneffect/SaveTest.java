/*
 * Covers saving and leaving the editor, shake-to-clear and the ad flow. Saved pictures are read
 * back from the Pictures subfolder named by direc_Name, and shakes are accelerometer events sent
 * to the editor's listeners. idleFor moves the main looper's clock to run the actions that wait
 * once ads fill.
 */
package com.valtevia.lightcrowneffect;

import static com.valtevia.lightcrowneffect.activity.LG_MainActivity.ViewsArray;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import com.facebook.ads.AdLoadConfig;
import com.valtevia.lightcrowneffect.CustomComponents.LG_CustomDialog;
import com.valtevia.lightcrowneffect.CustomComponents.LG_CustomDialogClearAll;
import com.valtevia.lightcrowneffect.CustomComponents.LG_CustomDialogText;
import com.valtevia.lightcrowneffect.activity.LG_HomeActivity;
import com.valtevia.lightcrowneffect.activity.LG_MainActivity;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class SaveTest extends EditorCase {
  /**
   * listFiles gives null while the folder does not exist, which becomes an empty array.
   */
  File[] saved() {
    File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), editor.getString(R.string.direc_Name)).listFiles();
    return files == null ? new File[0] : files;
  }

  /**
   * Sums the red, green and blue differences and ignores alpha, so JPEG loss passes: 0xff406080
   * against 0xff426282 sums to 6.
   */
  static boolean near(int colour, int other) {
    return Math.abs(Color.red(colour) - Color.red(other)) + Math.abs(Color.green(colour) - Color.green(other))
        + Math.abs(Color.blue(colour) - Color.blue(other)) < 40;
  }

  /**
   * Presses a button of the newest dialog and idles so its click handler's work has run.
   */
  void answer(int button) {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    idle();
  }

  /**
   * Moves the looper's clock forward and runs the delayed tasks that fall due.
   */
  static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Test
  public void saveWritesANewPictureOfThePhotoWithItsStickers() throws Exception {
    // One face at (160, 200) with eyes 30 apart gives the crown described below.
    faces = new float[][] {{160, 200, 30}};
    open(jpeg(300, 400));
    click(R.id.image_save);
    File[] files = saved();
    assertEquals(1, files.length);
    Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(files[0]));
    View photoWithStickers = editor.findViewById(R.id.layout_stickersAndPhoto);
    // The picture has the size of the photo-and-stickers layout, not the photo file's 300x400.
    assertEquals(photoWithStickers.getWidth(), picture.getWidth());
    assertEquals(photoWithStickers.getHeight(), picture.getHeight());
    // The crown, 90x60 at (115, 110), over the photo.
    assertTrue(near(0xff406080, picture.getPixel(10, 10)));
    // (125, 160) lies inside the crown's 115..205 by 110..170, while (10, 10) is bare photo.
    assertFalse(near(0xff406080, picture.getPixel(125, 160)));
    assertTrue(ShadowToast.showedToast(editor.getString(R.string.Image_Saved)));
    assertTrue(LG_MainActivity.DecorationsSaved);
    // A second save adds another file rather than overwriting the first.
    click(R.id.image_save);
    assertEquals(2, saved().length);
  }

  @Test
  public void backClosesTheGalleryThenAsksAboutUnsavedChangesAndGoesHomeAfterASave() throws Exception {
    open(jpeg(300, 400));
    click(R.id.image_neon);
    // The first back only hides the open gallery.
    editor.onBackPressed();
    assertEquals(View.INVISIBLE, editor.findViewById(R.id.gridview_StickersGallery).getVisibility());
    editor.onBackPressed();
    assertTrue(ShadowDialog.getLatestDialog() instanceof LG_CustomDialog);
    assertEquals(editor.getString(R.string.leave_unsaved), dialogMessage());
    // Negative keeps the editor; positive then finishes it without starting Home.
    answer(AlertDialog.BUTTON_NEGATIVE);
    assertFalse(editor.isFinishing());
    editor.onBackPressed();
    answer(AlertDialog.BUTTON_POSITIVE);
    assertTrue(editor.isFinishing());
    assertNull(shadowOf(editor).getNextStartedActivity());

    open(jpeg(300, 400));
    click(R.id.image_save);
    // After a save, back finishes at once and starts Home.
    editor.onBackPressed();
    assertTrue(editor.isFinishing());
    assertEquals(LG_HomeActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
  }

  /** Spikes of the summed acceleration, alternately up and down, gapMillis apart; whether clearAll then asks. */
  boolean shakeAsks(int spikes, long gapMillis) throws Exception {
    SensorManager sensors = (SensorManager) editor.getSystemService(Context.SENSOR_SERVICE);
    // Kept to compare, so a dialog already shown does not count as this shake's answer.
    Dialog before = ShadowDialog.getLatestDialog();
    for (int i = 0; i < spikes; i++) {
      // Waits in real time; the looper's clock does not move with it.
      Thread.sleep(gapMillis);
      shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
          .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {i % 2 == 0 ? 20 : -20, 0, 0}).build());
    }
    idle();
    Dialog after = ShadowDialog.getLatestDialog();
    // True only for a new LG_CustomDialogClearAll that is still showing.
    return after != before && after instanceof LG_CustomDialogClearAll && after.isShowing();
  }

  @Test
  public void threeSharpSpikesWithStickersAskToClearAll() throws Exception {
    SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    // Added before open builds the editor, so the accelerometer exists when the editor starts.
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    open(jpeg(300, 400));
    // With no stickers a shake asks nothing.
    assertFalse(shakeAsks(3, 0));
    addFromGallery(0);
    assertTrue(shakeAsks(3, 0));
    assertEquals(editor.getString(R.string.clearAll), dialogMessage());
    answer(AlertDialog.BUTTON_NEGATIVE);
    // Negative keeps the one sticker; the positive answer below removes all of them.
    assertEquals(1, ViewsArray.size());
    assertTrue(shakeAsks(3, 0));
    answer(AlertDialog.BUTTON_POSITIVE);
    assertEquals(0, ViewsArray.size());
    assertFalse(shakeAsks(3, 0));

    addFromGallery(0);
    // Two spikes, or three spaced 250 ms apart, do not ask.
    assertFalse(shakeAsks(2, 0));
    assertFalse(shakeAsks(3, 250));
  }

  @Test
  public void adsFillTheirPlacesAndTheActionsFollowTheInterstitial() throws Exception {
    open(jpeg(300, 400));
    // 50 dp in pixels, e.g. 50 at density 1.
    int bannerHeight = Math.round(50 * editor.getResources().getDisplayMetrics().density);
    View startApp = editor.findViewById(R.id.startAppBanner);
    assertEquals(View.VISIBLE, startApp.getVisibility());
    assertEquals(bannerHeight, startApp.getHeight());
    // With no fill this banner shows, within the top half of the window.
    assertTrue(startApp.getBottom() <= startApp.getRootView().getHeight() / 2);
    AdLoadConfig.fillForTest(true);
    open(jpeg(300, 400));
    // After fillForTest(true) the filled banner takes the 50 dp and the other one is gone.
    assertEquals(View.GONE, editor.findViewById(R.id.startAppBanner).getVisibility());
    assertEquals(bannerHeight, editor.findViewById(R.id.fb_banner_container).getHeight());

    click(R.id.image_save);
    Dialog waiting = ShadowDialog.getLatestDialog();
    // Save first shows a plain Dialog and writes nothing until 1810 ms of looper time have passed.
    assertEquals(Dialog.class, waiting.getClass());
    assertTrue(waiting.isShowing());
    assertEquals(0, saved().length);
    idleFor(1810);
    assertFalse(waiting.isShowing());
    assertEquals(1, saved().length);

    click(R.id.image_text);
    assertFalse(ShadowDialog.getLatestDialog() instanceof LG_CustomDialogText);
    idleFor(1810);
    // Text likewise opens its dialog only after the wait.
    assertTrue(ShadowDialog.getLatestDialog() instanceof LG_CustomDialogText);

    View gallery = editor.findViewById(R.id.gridview_StickersGallery);
    for (int press = 1; press <= 3; press++) {
      click(R.id.image_neon);
    }
    // Three presses leave the gallery open; the fourth hides it only after the wait.
    assertEquals(View.VISIBLE, gallery.getVisibility());
    click(R.id.image_neon);
    assertEquals(View.VISIBLE, gallery.getVisibility());
    idleFor(1810);
    assertEquals(View.INVISIBLE, gallery.getVisibility());
  }
}
