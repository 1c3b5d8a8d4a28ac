/*
 * Base for the Robolectric editor tests. Before each test it empties the face list, makes ad loads
 * report no fill, sets the editor's static Shaked flag and launches whatever activity the
 * package's launcher intent names as Home. open() serves a photo through a registered media-store
 * provider, clicks Home's Gallery button, answers the pick and builds the editor from the intent
 * Home then starts. Each helper that acts on that editor idles the main looper afterwards, so
 * posted work has run before a test asserts. The static faces array is shared with the shadow
 * detector, so a test sets it before open builds the editor.
 */
package com.valtevia.lightcrowneffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import com.facebook.ads.AdLoadConfig;
import com.valtevia.lightcrowneffect.CustomComponents.LG_StickerImage;
import com.valtevia.lightcrowneffect.activity.LG_HomeActivity;
import com.valtevia.lightcrowneffect.activity.LG_MainActivity;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Opens photos through LG_HomeActivity and touches the editor, with the faces a test gives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorCase.ShadowFaceDetector.class)
public abstract class EditorCase {
  /** What FaceDetector finds, each {midpoint x, midpoint y, eyes distance}; its native code finds none. */
  static float[][] faces;
  /**
   * Built in reset from the launcher intent; open clicks its Gallery button and reads the
   * activities it starts.
   */
  LG_HomeActivity home;
  /**
   * Replaced on each open, so after a second open every helper acts on the newest editor.
   */
  LG_MainActivity editor;

  /**
   * Robolectric runs these methods in place of FaceDetector's native ones, so detection yields
   * exactly the rows of faces.
   */
  @Implements(FaceDetector.class)
  public static class ShadowFaceDetector {
    @Implementation
    protected int fft_detect(Bitmap bitmap) {
      // The count of rows; with reset's empty array every photo has no face.
      return faces.length;
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face face, int i) {
      // Writes row i straight into the Face's private fields, so its midpoint and eye distance
      // read back the test's numbers; i must be below faces.length.
      ReflectionHelpers.setField(face, "mMidPointX", faces[i][0]);
      ReflectionHelpers.setField(face, "mMidPointY", faces[i][1]);
      ReflectionHelpers.setField(face, "mEyesDist", faces[i][2]);
    }
  }

  /**
   * The device's media store: it serves the picked photo under {@link #PICKED} and gives its path
   * as DATA, as a gallery's pick does, and from Android 11 it is asked to scan the file:// that the
   * camera writes.
   */
  public static class MediaStoreScan extends ContentProvider {
    /**
     * The one Uri this provider knows; open hands it back as the pick's data.
     */
    static final Uri PICKED = Uri.parse("content://media/external/images/media/7");
    /**
     * Static because Robolectric builds the provider itself; open sets it before registering.
     */
    static File picked;

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      // Any other Uri reads as a missing file.
      if (!PICKED.equals(uri)) {
        throw new FileNotFoundException(uri.toString());
      }
      return ParcelFileDescriptor.open(picked, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Bundle call(String method, String path, Bundle extras) {
      Bundle out = new Bundle();
      out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
      return out;
    }

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      if (!PICKED.equals(uri)) {
        // Unknown Uris get no cursor at all, not an empty one.
        return null;
      }
      // One row with a single DATA column holding the photo's full path.
      MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
      cursor.addRow(new Object[] { picked.getPath() });
      return cursor;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    /**
     * Writes are not served: insert gives no Uri, and delete and update change no rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  @Before
  public void reset() throws Exception {
    // Reset because the array is static and would otherwise carry faces over from the last test.
    faces = new float[0][];
    AdLoadConfig.fillForTest(false);
    LG_MainActivity.Shaked = true;
    // The app's own start: the manifest's launcher.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valtevia.lightcrowneffect");
    // The cast fails unless the launcher is LG_HomeActivity; setup() takes it through create,
    // start and resume so its buttons exist.
    home = (LG_HomeActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
  }

  /**
   * Writes a solid width x height JPEG and then sets its EXIF orientation, e.g.
   * ORIENTATION_ROTATE_90 for a photo stored sideways.
   */
  static File jpeg(File file, int width, int height, int exifOrientation) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // Tests compare pixels with this colour to tell the photo from what is drawn over it.
    bitmap.eraseColor(0xff406080);
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // The tag is added after compress by reopening the file and saving the attribute.
    ExifInterface exif = new ExifInterface(file.getPath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
    exif.saveAttributes();
    return file;
  }

  static File jpeg(int width, int height) throws IOException {
    // Always files/photo.jpg with orientation 1 (normal), so each call overwrites the previous
    // photo.
    return jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg"), width, height, 1);
  }

  /** Home's Gallery button, answered with the photo as the media store's item; the editor that Home then starts. */
  LG_MainActivity open(File photo) {
    // Set before registering, since the provider reads it on every openFile and query.
    MediaStoreScan.picked = photo;
    Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
    home.findViewById(R.id.button_gallery).performClick();
    ShadowActivity shadow = shadowOf(home);
    // The pick returns RESULT_OK with PICKED as data; Home then resolves it and starts the editor.
    shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(MediaStoreScan.PICKED));
    Intent started = shadow.getNextStartedActivity();
    // Cleared so a later open or getNextStartedActivity sees only what starts after this.
    shadow.clearNextStartedActivities();
    // Built from the intent Home started, so the extras Home put in, such as requestCode, reach
    // the editor.
    editor = Robolectric.buildActivity(LG_MainActivity.class, started).setup().get();
    idle();
    return editor;
  }

  /** Neon opens the gallery; its item at the position adds that sticker. */
  LG_StickerImage addFromGallery(int position) {
    // Neon toggles the gallery, so it must be hidden before this call or the click closes it.
    click(R.id.image_neon);
    ((GridView) editor.findViewById(R.id.gridview_StickersGallery)).performItemClick(null, position, position);
    idle();
    // Takes the new sticker to be the last entry of the static ViewsArray.
    return (LG_StickerImage) LG_MainActivity.ViewsArray.get(LG_MainActivity.ViewsArray.size() - 1);
  }

  static void idle() {
    // Runs the tasks due now; delayed ones need the clock moved, as SaveTest's idleFor does.
    shadowOf(Looper.getMainLooper()).idle();
  }

  void click(int id) {
    editor.findViewById(id).performClick();
    idle();
  }

  /** One touch event on the photo and its stickers; xy holds x and y of each finger. */
  void touch(int action, float... xy) {
    // An odd trailing value is dropped by the integer division.
    int fingers = xy.length / 2;
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
    for (int i = 0; i < fingers; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      // Ids equal pointer indexes 0 and 1, which the ACTION_POINTER_* index bits in twoFingers
      // rely on.
      properties[i].id = i;
      properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
      coords[i].pressure = 1;
    }
    long now = SystemClock.uptimeMillis();
    // Sent to the layout holding the photo and stickers, with no meta or button state, precision 1
    // and a touchscreen source.
    editor.findViewById(R.id.layout_stickersAndPhoto).dispatchTouchEvent(MotionEvent.obtain(
        now, now, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    idle();
  }

  /** A tap, or a drag when more points follow. */
  void drag(float... xy) {
    // Needs at least one pair: drag(80, 110, 100, 140) gives DOWN at (80, 110) and MOVE and UP at
    // (100, 140), while a single pair is a tap.
    touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
    for (int i = 2; i < xy.length; i += 2) {
      touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
    }
    touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
  }

  /** First finger held at (x, y); the second goes down at the first point given and moves through the rest. */
  void twoFingers(float x, float y, float... second) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    // Pointer index 1 goes in the high byte: 1 << 8 is 0x100, which added to ACTION_POINTER_DOWN's
    // 5 gives 0x105.
    touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, second[0], second[1]);
    for (int i = 2; i < second.length; i += 2) {
      touch(MotionEvent.ACTION_MOVE, x, y, second[i], second[i + 1]);
    }
    // The second finger lifts at its last point, then the first finger's UP ends the gesture.
    touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, second[second.length - 2], second[second.length - 1]);
    touch(MotionEvent.ACTION_UP, x, y);
  }

  Bitmap render(View view) {
    // Canvas-sized; view.draw paints in the view's own coordinates, so a pixel is the view's local
    // point, and nothing is idled first.
    Bitmap bitmap = Bitmap.createBitmap(editor.canvasWidth, editor.canvasHeight, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  static String dialogMessage() {
    // String.valueOf turns a null message into "null"; the latest dialog must be an AlertDialog.
    return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
  }

  static int currentView() {
    // Read by reflection; the tests treat it as the current sticker's index in ViewsArray, -1 for
    // none.
    return ReflectionHelpers.getStaticField(LG_MainActivity.class, "CurrentView");
  }
}
