/*
 * Adds text through the editor's text dialog with white or black chosen, checks its colours by
 * rendering, and moves, deletes and turns text views with EditorCase's touch helpers. Pixels are
 * matched exactly with has().
 */
package com.valtevia.lightcrowneffect;

import static com.valtevia.lightcrowneffect.activity.LG_MainActivity.ViewsArray;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.RadioButton;
import com.valtevia.lightcrowneffect.CustomComponents.LG_CustomDialogText;
import com.valtevia.lightcrowneffect.CustomComponents.LG_TextViewImage;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class TextTest extends EditorCase {
  /**
   * Relies on reset's unfilled ads so the dialog opens at once; returns the editor's txt field,
   * which holds the text just added.
   */
  LG_TextViewImage addText(String text, boolean white) {
    click(R.id.image_text);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof LG_CustomDialogText);
    ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
    ((RadioButton) dialog.findViewById(white ? R.id.radio_white : R.id.radio_black)).setChecked(true);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(dialog.isShowing());
    return editor.txt;
  }

  /**
   * Exact ARGB match, scanning column by column and stopping at the first hit.
   */
  static boolean has(Bitmap bitmap, int colour) {
    for (int x = 0; x < bitmap.getWidth(); x++) {
      for (int y = 0; y < bitmap.getHeight(); y++) {
        if (bitmap.getPixel(x, y) == colour) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void typedTextIsPlacedInTheChosenColourThenSelectedMovedAndDeleted() throws Exception {
    open(jpeg(300, 400));
    LG_TextViewImage white = addText("Neon\ncrown", true);
    assertEquals("StartApp ad", ShadowToast.getTextOfLatestToast());
    // Text is private and read by reflection; the line break is kept.
    assertEquals("Neon\ncrown", ReflectionHelpers.getField(white, "Text"));
    assertTrue(has(render(white), Color.WHITE));
    assertFalse(has(render(white), Color.BLACK));
    LG_TextViewImage black = addText("Black", false);
    assertTrue(has(render(black), Color.BLACK));
    assertEquals(Arrays.asList(white, black), ViewsArray);

    // The later text lies on top, so the touch at (5, 5) takes black, index 1, and the (40, 20)
    // move lands it at PosX 40, PosY 20.
    drag(5, 5, 45, 25);
    assertEquals(1, currentView());
    assertEquals(40f, (float) ReflectionHelpers.getField(black, "PosX"), 0);
    assertEquals(20f, (float) ReflectionHelpers.getField(black, "PosY"), 0);
    click(R.id.image_delete);
    assertEquals(Arrays.asList(white), ViewsArray);
    // Moves white by 100 in each direction, so the first finger below sits on it.
    drag(10, 10, 110, 110);
    // The second finger goes a quarter turn clockwise around the first, in three moves.
    twoFingers(110, 110, 210, 110, 196.6f, 160, 160, 196.6f, 110, 210);
    // The points are 0, 30, 60 and 90 degrees on a 100-pixel circle around (110, 110), e.g.
    // (196.6, 160) is 100 · cos 30° ≈ 86.6 right and 50 down.
    assertEquals(90, white.LastAngle, 0.5);
    // The turned lines are drawn where they are touched: a drag from their top left corner takes them along.
    Bitmap turned = render(white);
    int left = turned.getWidth(), top = turned.getHeight();
    for (int x = 0; x < turned.getWidth(); x++) {
      for (int y = 0; y < turned.getHeight(); y++) {
        if (turned.getPixel(x, y) == Color.WHITE) {
          left = Math.min(left, x);
          top = Math.min(top, y);
        }
      }
    }
    drag(left + 5, top + 5, left + 15, top + 5);
    // The 10-pixel drag from a lit pixel moves white from 100 to 110.
    assertEquals(110f, (float) ReflectionHelpers.getField(white, "PosX"), 0);

    // Empty text is still added and must render; the count goes to 2.
    render(addText("", true));
    assertEquals(2, ViewsArray.size());
  }
}
