/*
 * Checks the editor's stickers: a crown for each detected face, neon stickers from the gallery,
 * touch selection, drag, pinch and two-finger turn, Flip and Delete on the current sticker, and
 * LG_Polygon's point test. Faces come from the shared faces array set before open, and touches go
 * through EditorCase's helpers.
 */
package com.valtevia.lightcrowneffect;

import static android.view.MotionEvent.*;
import static com.valtevia.lightcrowneffect.activity.LG_MainActivity.ViewsArray;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import com.valtevia.lightcrowneffect.CustomComponents.LG_StickerImage;
import com.valtevia.lightcrowneffect.polygon.LG_Point;
import com.valtevia.lightcrowneffect.polygon.LG_Polygon;
import java.util.Arrays;
import org.junit.Test;

/** A 300x400 photo fills 320x427 of the 320x470 screen; faces are given in those pixels. */
public class StickersTest extends EditorCase {
  /**
   * Entry i of the static ViewsArray, cast to a sticker.
   */
  static LG_StickerImage sticker(int i) {
    return (LG_StickerImage) ViewsArray.get(i);
  }

  void openWithCrowns() throws Exception {
    // Crowns of 60x40 at (50, 90) and (210, 240).
    faces = new float[][] {{80, 150, 20}, {240, 300, 20}};
    open(jpeg(300, 400));
  }

  @Test
  public void eachFaceGetsACrownCentredAboveItsEyesAndSizedByThem() throws Exception {
    faces = new float[][] {{80, 150, 20}, {240, 300, 30}};
    open(jpeg(300, 400));
    assertEquals(2, ((ViewGroup) editor.findViewById(R.id.layout_stickers)).getChildCount());
    for (int i = 0; i < 2; i++) {
      LG_StickerImage crown = sticker(i);
      Bitmap image = crown.getImage();
      // Width is 3 × eyes, centred on the midpoint, with the bottom at midpoint y − eyes: the
      // second face gives 90 wide from x 195, ending at y 270, within 1 pixel.
      assertEquals(3 * faces[i][2], image.getWidth(), 1);
      assertEquals(faces[i][0], crown.PosX + image.getWidth() / 2f, 1);
      assertEquals(faces[i][1] - faces[i][2], crown.PosY + image.getHeight(), 1);
    }
  }

  @Test
  public void neonTogglesTheGalleryAndItsItemAddsThatStickerAtTheTopLeft() throws Exception {
    open(jpeg(300, 400));
    GridView gallery = editor.findViewById(R.id.gridview_StickersGallery);
    click(R.id.image_neon);
    assertEquals(View.VISIBLE, gallery.getVisibility());
    click(R.id.image_neon);
    assertEquals(View.INVISIBLE, gallery.getVisibility());
    Bitmap neon3 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.neon_3);
    // Position 2's bitmap is compared with neon_3 pixel by pixel.
    ImageView item = (ImageView) gallery.getAdapter().getView(2, null, gallery);
    assertTrue(((BitmapDrawable) item.getDrawable()).getBitmap().sameAs(neon3));
    LG_StickerImage added = addFromGallery(2);
    assertEquals(View.INVISIBLE, gallery.getVisibility());
    assertTrue(added.getImage().sameAs(neon3));
    // The sum is 0 for a sticker placed at (0, 0).
    assertEquals(0, added.PosX + added.PosY, 0);
  }

  @Test
  public void touchSelectsDragMovesPinchScalesAndTwoFingersTurn() throws Exception {
    openWithCrowns();
    LG_StickerImage first = sticker(0);
    LG_StickerImage second = sticker(1);
    // (240, 260) falls inside the second crown, 210..270 by 240..280, so it is selected with a red
    // border along its top at y 240.
    touch(ACTION_DOWN, 240, 260);
    assertTrue(second.isSelected());
    assertEquals(Color.RED, render(second).getPixel(240, 240));
    // Lifting the finger takes the border away; the sticker stays current for Flip and Delete.
    touch(ACTION_UP, 240, 260);
    assertEquals(1, currentView());
    assertFalse(second.isSelected());
    assertNotEquals(Color.RED, render(second).getPixel(240, 240));
    // Moves the first crown by (20, 30), from (50, 90) to (70, 120).
    drag(80, 110, 100, 140);
    assertEquals(0, currentView());
    assertEquals(70, first.PosX, 0.5);
    assertEquals(120, first.PosY, 0.5);

    twoFingers(80, 130, 480, 130, 400, 130, 300, 130, 260, 130);
    // The fingers close to 180/400 = 0.45 of their spread, yet the scale is expected to stop at
    // 0.6; the next pinch widens by 2420/500 and is expected to stop at 2.
    assertEquals(0.6f, first.ScaleFactor, 0.001);
    twoFingers(80, 130, 580, 130, 640, 130, 2500, 130);
    assertEquals(2f, first.ScaleFactor, 0.001);
    // Pinching leaves the position alone.
    assertEquals(70, first.PosX, 0.5);
    // The second finger goes a quarter turn clockwise around the first.
    twoFingers(80, 130, 280, 130, 253.2f, 230, 180, 303.2f, 80, 330);
    // The points sit 200 pixels from (80, 130) at 0, 30, 60 and 90 degrees, with y growing
    // downwards.
    assertEquals(90, first.LastAngle, 0.5);

    drag(300, 20);
    // A tap on bare photo leaves no current sticker.
    assertEquals(-1, currentView());
  }

  @Test
  public void flipMirrorsTheSelectedStickerAndFlipsItBack() throws Exception {
    open(jpeg(300, 400));
    click(R.id.image_flip);
    assertEquals(editor.getString(R.string.no_stickers), dialogMessage());
    LG_StickerImage sticker = addFromGallery(0);
    click(R.id.image_flip);
    // With no sticker at all Flip only explains; with one but none current it says so instead.
    assertEquals(editor.getString(R.string.not_sticker_selected_for_flip), dialogMessage());
    // neon_1 is a right triangle with its right angle at the bottom left of 96x64.
    drag(10, 50);
    Bitmap before = render(sticker);
    // Column 10 is filled and column 86 empty before the flip; after it, column 10's pixel sits at
    // 86.
    assertNotEquals(0, Color.alpha(before.getPixel(10, 30)));
    assertEquals(0, Color.alpha(before.getPixel(86, 30)));
    click(R.id.image_flip);
    Bitmap flipped = render(sticker);
    assertEquals(0, Color.alpha(flipped.getPixel(10, 30)));
    assertEquals(before.getPixel(10, 30), flipped.getPixel(86, 30));
    click(R.id.image_flip);
    // A second flip gives back the exact pixels.
    assertTrue(render(sticker).sameAs(before));
  }

  @Test
  public void deleteRemovesTheSelectedStickerAndRenumbersTheRest() throws Exception {
    openWithCrowns();
    click(R.id.image_delete);
    // Both crowns exist, but none is current yet.
    assertEquals(editor.getString(R.string.not_sticker_selected), dialogMessage());
    LG_StickerImage first = sticker(0);
    LG_StickerImage third = addFromGallery(0);
    drag(240, 260);
    click(R.id.image_delete);
    // Tapping the second crown and deleting leaves first and third, and the third moves to index
    // 1.
    assertEquals(Arrays.asList(first, third), ViewsArray);
    assertEquals(2, ((ViewGroup) editor.findViewById(R.id.layout_stickers)).getChildCount());
    drag(10, 50);
    // Tapping (10, 50) on the third sticker's filled corner finds it at its new index.
    assertEquals(1, currentView());
    click(R.id.image_delete);
    assertEquals(Arrays.asList(first), ViewsArray);
  }

  @Test
  public void polygonContainsOnTurnedAndConcaveOutlines() {
    // A square turned 45 degrees about (100, 100).
    LG_Polygon diamond = LG_Polygon.Builder().addVertex(new LG_Point(100, 50)).addVertex(new LG_Point(150, 100))
        .addVertex(new LG_Point(100, 150)).addVertex(new LG_Point(50, 100)).build();
    // The diamond is every point with |x − 100| + |y − 100| ≤ 50: (130, 110) gives 40, inside, and
    // (60, 60) gives 80, outside.
    assertTrue(diamond.contains(new LG_Point(100, 100)));
    assertTrue(diamond.contains(new LG_Point(130, 110)));
    assertFalse(diamond.contains(new LG_Point(60, 60)));
    assertFalse(diamond.contains(new LG_Point(160, 100)));
    // An L: the notch at the top right is outside.
    LG_Polygon l = LG_Polygon.Builder().addVertex(new LG_Point(0, 0)).addVertex(new LG_Point(10, 0)).addVertex(new LG_Point(10, 20))
        .addVertex(new LG_Point(30, 20)).addVertex(new LG_Point(30, 30)).addVertex(new LG_Point(0, 30)).build();
    assertTrue(l.contains(new LG_Point(5, 5)));
    assertTrue(l.contains(new LG_Point(25, 25)));
    // (25, 5) sits in the notch, x 10..30 by y 0..20.
    assertFalse(l.contains(new LG_Point(25, 5)));
  }
}
