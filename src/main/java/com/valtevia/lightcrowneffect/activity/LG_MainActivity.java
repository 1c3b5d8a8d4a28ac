package com.valtevia.lightcrowneffect.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.valtevia.lightcrowneffect.Adapter.LG_GalleryAdapter;
import com.valtevia.lightcrowneffect.CustomComponents.LG_CustomDialog;
import com.valtevia.lightcrowneffect.CustomComponents.LG_CustomDialogClearAll;
import com.valtevia.lightcrowneffect.CustomComponents.LG_CustomDialogOk;
import com.valtevia.lightcrowneffect.CustomComponents.LG_CustomDialogText;
import com.valtevia.lightcrowneffect.CustomComponents.LG_StickerImage;
import com.valtevia.lightcrowneffect.CustomComponents.LG_TextViewImage;
import com.valtevia.lightcrowneffect.R;
import com.valtevia.lightcrowneffect.helper.LG_Helper;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Editing screen: it loads a photo, fits it to the screen, detects faces and puts a random neon
 * sticker on each one. The user can then add, flip, delete and save stickers and text, with ads
 * shown around some actions.
 */
public class LG_MainActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, SensorEventListener, AdapterView.OnItemClickListener, LG_CustomDialogText.GetTextEvent, LG_CustomDialog.OnCloseInterface
{

    //// GLOBAL VARIABLES
    private FaceDetector myFaceDetect; // Handle to the api in android that detects faces
    private FaceDetector.Face[] myFace; // Handle to the array of faces we get from myFaceDetect
    /**
     * This sets both the FaceDetector limit and the size of the myFace array, so the two always
     * match.
     */
    public int numberOfFace=5; // maximum number of faces to find
    private int numberOfFaceDetected; // number of face has actually detected
    public float myEyesDistance; // distance between the eyes!

    /**
     * These fields are static, so they are shared by all instances and outlive a single activity.
     */
    private static int ViewsCount; // sticker counter
    public static ArrayList<View> ViewsArray=new ArrayList<>(); // array for views
    /**
     * -1 means no view is selected.
     */
    private static int CurrentView = -1; // index for current view (currently clicked)


    private File externalStoragePublicDirectory; // variable for general direction
    private RelativeLayout ContainerLayout; // main layout where you put stickers and photos
    private static RelativeLayout StickersLayout; //  layout for stickers
    private ImageView Photo;
    private Bitmap scaledPhoto; // var for face math(calculations)
    private static ImageView NeonImage; // button
    private static ImageView TextImage; // button
    private ImageView SaveImage; // button
    private static ImageView DeleteImage; // button
    private static ImageView FlipImage; // button
    private int Scrwidth; // width of screen
    private int Scrheight; // height of screen
    public static boolean Shaked=true;
    public static boolean DecorationsSaved=true;//sacuvan su stikeri?
    private GridView StickersGallery;
    private boolean _GalleryStickersOn=false;
    public int canvasWidth; //the size of displayed image in ImageView WIDTH
    public int canvasHeight;// the size of displayed image in ImageView HEIGHT
    private static int Orientation; // The orientation of the photo that is needed to compute stickers

    public static int requestCode;
    private String SelectedImagePath;
    public static int IdOfSelectedView; // The id of the selected view

    private SensorManager mSensorManager;// (MAIN CLASS) reference to accelerometer sensor manager
    private OnShakeListener mShakeListener;// DELETE ALL LISTENER (TRIGGER)
    private LG_MainActivity mSensorListener; // LISTEN FOR THE EVENTS OF SENSOR CHANGES
    private float			lastX							= 0;
    private float			lastY							= 0;
    private float			lastZ							= 0;
    private int				mDirectionChangeCount			= 0;
    private long			mFirstDirectionChangeTime		= 0;
    private long			mLastDirectionChangeTime;

    public int IsLandscape;// 0 FOR A PORTRAIT PHOTO, 1 FOR A LANDSCAPE ONE
    public Matrix			matrix							= new Matrix();// SPECIFIES A MATRIX FOR TRANSFORMING GIVEN BITMAP
    private int mode=0;
    private int neonClickCount = 0;
    private Animation AnimationPop1;
    public Animation AnimationPop2,AnimationPop3,AnimationPop4;
    private int					_Case;
    public Matrix						resetMatrix						= new Matrix();
    public Point						start							= new Point();
    boolean cmsShouldExit=false;

    // FACEBOOK
    private AdView fb_banner;
    private Banner banner;
    private InterstitialAd fb_interstitialAd;
    protected LinearLayout FB_AdContainer;
    private Dialog dialog;
    private int afterAdAction =1;

    public LG_MainActivity _LGMainActivity;


    // FUNCTION WHICH TAKES CARE ABOUT COMING STUFF FROM ANOTHER ACTIVITIES
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // INITIATING LISTENER FOR SHAKING
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorListener= new LG_MainActivity();
        mSensorListener.setOnShakeListener(new LG_MainActivity.OnShakeListener()
        {
            @Override
            public void onShake()
            {
                // Only one clear-all dialog is opened, because Shaked stays false until something
                // sets it true again. An empty sticker list never prompts.
                if(Shaked && ViewsArray.size()>0)
                {
                    LG_CustomDialogClearAll dialog = new LG_CustomDialogClearAll(_LGMainActivity,getString(R.string.clearAll));
                    dialog.show();
                    Shaked=false;
                }
            }
        });

        // Getting some data from different intent
        Intent intent = getIntent();
        // A missing extra counts as 1, the URI path.
        int request = intent.getIntExtra("requestCode",1);
        if(request ==1) // the image comes with a URI
        {
            SelectedImagePath = intent.getStringExtra("selectedImagePath"); // get the path of selected image
            Uri selectedImageUri = intent.getParcelableExtra("imageUri");// get the URI of selected image

            // Check if the photo is portrait or landscape
            IsPortrait(Uri.fromFile(new File(SelectedImagePath)));
            // Both branches set the same layout. They differ only in the locked orientation and in
            // which screen side is treated as the width.
            if(IsLandscape==0)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// LOCK SCREEN ORIENTATION TO BE PORTRAIT
                setContentView(R.layout.activity_lg_main); // Initialize the view as portrait
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                setScrheight(metrics.heightPixels); // Getting screen height
                setScrwidth(metrics.widthPixels); // Getting screen width

                // Checking if the screen is vertical
                if (getScrwidth() > getScrheight())
                {
                    int swap = getScrwidth();
                    setScrwidth(getScrheight());
                    setScrheight(swap);
                }//Here the width and height are interchanged
            }
            else if (IsLandscape==1)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setContentView(R.layout.activity_lg_main); // INITIALIZE THE VIEW AS LANDSCAPE
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                setScrheight(metrics.heightPixels); // Getting screen height
                setScrwidth(metrics.widthPixels); // Getting screen width
                // For a landscape photo the width is made the longer side.
                if (getScrwidth() < getScrheight())//Checking if the screen is horizontal
                {
                    int swap = getScrwidth();
                    setScrwidth(getScrheight());
                    setScrheight(swap);
                }//Here the width and height are interchanged
            }
            // starting try
            try {
                // Photo processing uses the swapped screen size; initLayouts later rereads the
                // metrics without swapping.
                readImageFromGalleryOrCamera(selectedImageUri);
            }
            catch (Exception | OutOfMemoryError e)
            {
                Toast.makeText(LG_MainActivity.this, "Image get lost, please try again", Toast.LENGTH_LONG).show();
                finish(); // close this activity
            }
        }
        else if(request ==0) // only the image path is given
        {
            SelectedImagePath = intent.getStringExtra("selectedImagePath");
            IsPortrait(Uri.fromFile(new File(SelectedImagePath)));
            // AKO JE PORTRET
            if(IsLandscape==0)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.activity_lg_main); // Initialize the view as portrait
                //Getting screen width and height
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                setScrheight(metrics.heightPixels);
                setScrwidth(metrics.widthPixels);
                // Checking if the screen is vertical
                if (getScrwidth() > getScrheight())
                {
                    int swap = getScrwidth();
                    setScrwidth(getScrheight());
                    setScrheight(swap);
                }//Here the width and height are interchanged
            }
            else if (IsLandscape==1) // ako je peizaz
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setContentView(R.layout.activity_lg_main); // Initialize the view as landscape
                //Getting screen width and height
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                setScrheight(metrics.heightPixels);
                setScrwidth(metrics.widthPixels);
                //And finishing to get actual screen dimensions
                if (getScrwidth() < getScrheight())//Checking if the screen is horizontal
                {
                    int swap = getScrwidth();
                    setScrwidth(getScrheight());
                    setScrheight(swap);
                }//Here the width and height are interchanged
            }
            displayPhoto(); // Decodes, rotates and scales the selected photo and detects faces
        }

        _LGMainActivity = this;
        loadFbInterstitial();

        FB_AdContainer = findViewById(R.id.fb_banner_container);
        banner = findViewById(R.id.startAppBanner);
        fb_banner = new com.facebook.ads.AdView(this,getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        FB_AdContainer.addView(fb_banner);
        AdListener ad_listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // ON ERROR GET START APP BANNER
                banner.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // onAdLoaded when fb banner load hide start app
                banner.hideBanner();
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        // Request an ad
        fb_banner.loadAd(fb_banner.buildLoadAdConfig().withAdListener(ad_listener).build());

        // Initializing layouts so this is the were you will add listeners
        initLayouts();

        // Animation initializing
        setAnimations(100); // FOR BUTTONS(NEON,TEXT,..)

        // Marks that the app has been started
        SharedPreferences sharedPreferences = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sharedPreferences.edit();
        editor.putInt("first-start",1);
        editor.apply();
        // Photo is only assigned in initLayouts, so this must come after that call.
        Photo.setImageBitmap(scaledPhoto); // prikazuvnje slika
        // StickersLayout and ViewsArray are static and outlive an activity instance. Stickers left
        // from an earlier instance are cleared before new ones are added, and the layout must be
        // assigned before deleteAllStickers uses it.
        StickersLayout = (RelativeLayout)findViewById(R.id.layout_stickers);
        deleteAllStickers();
        // No faces is also what remains when no photo could be processed.
        if(numberOfFaceDetected==0)// ako nije nashloooo lice
        {
            LG_CustomDialogOk dialog = new LG_CustomDialogOk(LG_MainActivity.this,getString(R.string.face_find_failed));
            dialog.show();
        }
        else
        {
            // One sticker is made per detected face, each given the midpoint between the eyes in
            // scaledPhoto pixels.
            for (int count = 0; count < numberOfFaceDetected; count++) // pravimo erej od stikera na lice
            {
                //Initialize face which will be the current face
                FaceDetector.Face face = myFace[count];
                //This Point is the middle point between the eyes
                PointF pointF = new PointF();
                face.getMidPoint(pointF);
                //This is the actual distance between the eyes
                myEyesDistance = face.eyesDistance();
                // nextInt(n) gives 0 to n-1, so with a maximum of 20 the sticker number is 1 to
                // 20. The string resource must parse as an integer.
                int stickerNumber = new Random().nextInt(Integer.valueOf(getString(R.string.StickersMaxNumber))) + 1;
                // ViewsCount is passed as the sticker's index in ViewsArray. It is only
                // incremented together with an add, so it stays equal to ViewsArray.size().
                LG_StickerImage stickerImage = new LG_StickerImage(this, "neon_" + stickerNumber , ViewsCount, _LGMainActivity, (int) pointF.x, (int) pointF.y);
                if (stickerImage.getImage() != null)
                {
                    StickersLayout.addView(stickerImage);
                    ViewsArray.add(stickerImage);
                    ViewsCount++;
                    stickerImage.invalidate();
                }
                StickersGallery.setVisibility(View.INVISIBLE);
                _GalleryStickersOn = false;
            }
        }
    }

    // Function which detect layout from activity
    private void initLayouts()
    {
        // Overwrites the swapped width and height from onCreate with the raw metrics; the photo
        // has already been scaled by this point.
        DisplayMetrics metrics = new DisplayMetrics(); // ONLY BECAUSE OF CHANGED ONES
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setScrheight(metrics.heightPixels);
        setScrwidth(metrics.widthPixels);

        // Initialize the photo
        Photo = (ImageView) findViewById(R.id.imageView_photo);

        SaveImage = (ImageView) findViewById(R.id.image_save);

        NeonImage = (ImageView) findViewById(R.id.image_neon);
        TextImage = (ImageView) findViewById(R.id.image_text);
        FlipImage = (ImageView) findViewById(R.id.image_flip);
        DeleteImage = (ImageView) findViewById(R.id.image_delete);

        ContainerLayout = (RelativeLayout) findViewById(R.id.layout_stickersAndPhoto);
        StickersGallery = (GridView) findViewById(R.id.gridview_StickersGallery);
        StickersGallery.setAdapter(new LG_GalleryAdapter(this));
        StickersGallery.setOnItemClickListener(this);

        ContainerLayout.setOnTouchListener(this);
        NeonImage.setOnClickListener(this);
        TextImage.setOnClickListener(this);
        DeleteImage.setOnClickListener(this);
        SaveImage.setOnClickListener(this);
        FlipImage.setOnClickListener(this);
    }

    // Initialize animation timings
    private void setAnimations(int time)
    {
        AnimationPop1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
        AnimationPop2 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
        AnimationPop3 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
        AnimationPop4 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);

        AnimationPop1.setStartOffset(250);
        AnimationPop2.setStartOffset(375);
        AnimationPop3.setStartOffset(438);
        AnimationPop4.setStartOffset(500);

        NeonImage.startAnimation(AnimationPop1);
        TextImage.startAnimation(AnimationPop2);
        DeleteImage.startAnimation(AnimationPop3);
        SaveImage.startAnimation(AnimationPop4);
        FlipImage.startAnimation(AnimationPop4);
    }

    // DISPLAY PHOTO FUNCTION (LOGIC)
    public void displayPhoto()
    {
        int angle=0;
        try
        {
            ExifInterface ei = new ExifInterface(SelectedImagePath);
            String orientString = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;

            // KOREKCIJA ROTATION ANGLE
            if (orientation== ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            }
            if (orientation==ExifInterface.ORIENTATION_ROTATE_180) angle = 180;
            if (orientation==ExifInterface.ORIENTATION_ROTATE_270) angle = 270;

        }
        catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap=returnScaledResource(Uri.fromFile(new File(SelectedImagePath)));
        // Starts from resetMatrix so no transform left over from an earlier call is applied.
        matrix.set(resetMatrix);
        float displayCenterX = (float) getScrwidth() / 2;
        float displayCenterY = (float) getScrheight() / 2;
        if (bitmap != null) {
            // Shifts the pivot by half the size difference. For a 540x960 bitmap on a 1080x1920
            // screen it lands on 270,480, the bitmap's own centre.
            displayCenterX = displayCenterX -(Math.abs((getScrwidth()-bitmap.getWidth())/2f));
            displayCenterY = displayCenterY -(Math.abs((getScrheight()-bitmap.getHeight())/2f));
            if(angle!=0) {
                matrix.postRotate(angle, displayCenterX, displayCenterY);
            }
            // Here we are checking if we need to scale the photo to fit the screen
            Bitmap tempBitmap=Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(),bitmap.getHeight(), matrix, true);
            // The checks run in order and a later match overwrites an earlier one. A bitmap
            // exactly the screen size matches cases 3 and 5 and ends as case 5. If nothing
            // matches, _Case keeps the value it already held; at first that is 0, which selects
            // the default branch of calculateFactor.
            if (tempBitmap.getWidth()==tempBitmap.getHeight())_Case=1;//case 1, if height = width (square)
            if (tempBitmap.getWidth()>getScrwidth()&&tempBitmap.getHeight()==getScrheight())_Case=2;//case 2, if width > ScreenWidth and height = ScreenHeight
            if (tempBitmap.getWidth()<=getScrwidth()&&tempBitmap.getHeight()==getScrheight())_Case=3;//case 3, if width <= ScreenWidth and height = ScreenHeight
            if (tempBitmap.getWidth()==getScrwidth()&&tempBitmap.getHeight()>getScrheight())_Case=4;//case 4, if width = ScreenWidth and height > ScreenHeight
            if (tempBitmap.getWidth()==getScrwidth()&&tempBitmap.getHeight()<=getScrheight())_Case=5;//case 5, if width = ScreenWidth and height <= ScreenHeight
            float factor=calculateFactor(_Case,tempBitmap);
            // Cleared so the scale applies only to the already rotated tempBitmap and the rotation
            // is not applied twice.
            matrix.reset(); // clear the matrix
            matrix.postScale(factor, factor); // sets the scale matrix
            bitmap = null;
            try
            {
                bitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError e)
            {
                Toast.makeText(this, "NO MEMORY RESTART APP", Toast.LENGTH_SHORT).show();
                finish();
            }
            if (bitmap!=null)
            {
                scaledPhoto = bitmap;
                canvasWidth = bitmap.getWidth();
                canvasHeight = bitmap.getHeight();
                // findFaces fills at most numberOfFace entries from the start of myFace and
                // returns how many it found; entries past that count stay null.
                myFace = new FaceDetector.Face[numberOfFace]; // allocate space for the face object
                myFaceDetect = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), this.numberOfFace); //initialize faceDetector with heigh , width and max faces
                numberOfFaceDetected = myFaceDetect.findFaces(bitmap, myFace);
                // Orientation 1 means wider than tall, and a square counts as 0. The value is
                // stored statically and read back through getOrientation.
                if (canvasWidth > canvasHeight)
                {
                    setOrientation(1);
                    Log.v("ORIENTATION", String.valueOf(getOrientation()));
                } else
                {
                    setOrientation(0);
                }
            }
            matrix.reset();
        }
        else
        {
            Toast.makeText(this, "NO MEMORY RESTART APP", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // Same processing as displayPhoto(), for an image given by its URI
    public void readImageFromGalleryOrCamera(Uri selected) throws Exception,OutOfMemoryError
    {
        Bitmap bitmap = returnScaledResource(selected);
        // here we will check the rotation angle to fix that later
        int rotationAngle = checkRotationAngle(SelectedImagePath);
        matrix.set(resetMatrix);
        float displayCenterX = (float) getScrwidth() / 2;
        float displayCenterY = (float) getScrheight() / 2;
        displayCenterX = displayCenterX -(Math.abs((getScrwidth()-bitmap.getWidth())/2f));
        displayCenterY = displayCenterY -(Math.abs((getScrheight()-bitmap.getHeight())/2f));
        if(rotationAngle!=0){
            matrix.postRotate(rotationAngle, displayCenterX, displayCenterY);
        }
        Bitmap tmpBitmap=Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(),bitmap.getHeight(), matrix, true);
        if (tmpBitmap.getWidth()==tmpBitmap.getHeight()){
            _Case=1;//case 1, if height = width (square)
        }
        if (tmpBitmap.getWidth()>getScrwidth()&&tmpBitmap.getHeight()==getScrheight()){
            _Case=2;//case 2, if width > ScreenWidth and height = ScreenHeight
        }
        if (tmpBitmap.getWidth()<=getScrwidth()&&tmpBitmap.getHeight()==getScrheight()){
            _Case=3;//case 3, if width <= ScreenWidth and height = ScreenHeight
        }
        if (tmpBitmap.getWidth()==getScrwidth()&&tmpBitmap.getHeight()>getScrheight()){
            _Case=4;//case 4, if width = ScreenWidth and height > ScreenHeight
        }
        if (tmpBitmap.getWidth()==getScrwidth()&&tmpBitmap.getHeight()<=getScrheight()){
            _Case=5;//case 5, if width = ScreenWidth and height <= ScreenHeight
        }
        float factor=calculateFactor(_Case,tmpBitmap);
        matrix.reset();
        matrix.postScale(factor, factor);
        bitmap =  Bitmap.createBitmap(tmpBitmap, 0, 0,tmpBitmap.getWidth(),tmpBitmap.getHeight(), matrix, true);
        scaledPhoto=bitmap; // finishing to prepare bitmap
        myFace = new FaceDetector.Face[numberOfFace]; // allocate space for the face object
        myFaceDetect = new FaceDetector(bitmap.getWidth(),bitmap.getHeight(), this.numberOfFace); //initialize faceDetector with heigh , width and max faces
        numberOfFaceDetected = myFaceDetect.findFaces(bitmap, myFace);

        //Here we set the size of canvas
        canvasWidth=bitmap.getWidth();
        canvasHeight=bitmap.getHeight();

        // Here we set the orientation
        if (canvasWidth>canvasHeight)
        {
            setOrientation(1);
            Log.v("ORIENTATION",String.valueOf(getOrientation()));

        }else setOrientation(0);

        matrix.reset();

    }

    // Checking if photo is portrait or not
    public void IsPortrait(Uri uri)
    {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the bounds are decoded; no pixels are loaded.
        o.inJustDecodeBounds = true;
        try
        {
            ExifInterface ei = new ExifInterface(SelectedImagePath);
            String orientString = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;
            try (InputStream in = getContentResolver().openInputStream(uri))
            {
                BitmapFactory.decodeStream(in, null, o);
            }
            catch (FileNotFoundException e){e.printStackTrace();}

            //Checking if the photo has different dimensions from screen
            boolean turned = orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270;
            if(o.outHeight <= o.outWidth && turned){
                IsLandscape=0;
            } else if (o.outHeight >= o.outWidth && !turned){
                IsLandscape=0;
            } else
                IsLandscape=1;
        }
        catch (IOException e) {
            // On an EXIF read failure IsLandscape is left unchanged, so on first use it stays at
            // its default of 0.
            e.printStackTrace();
        }
    }

    // CHECKING ROTATION ANGLE AND FIXING CAMERA STUFF
    public int checkRotationAngle(String selectedImagePath)
    {
        // Mirrored EXIF orientations and unreadable files give 0.
        int rot=0;
        try
        {
            ExifInterface ei = new ExifInterface(selectedImagePath);
            String orientString = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;

            if (orientation== ExifInterface.ORIENTATION_ROTATE_90) rot = 90;

            if (orientation==ExifInterface.ORIENTATION_ROTATE_180) rot = 180;

            if (orientation==ExifInterface.ORIENTATION_ROTATE_270) rot=270;

            Log.v("WIDHH","ImageWidth");
            Log.v("Lenght","ImageLength");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return rot;
    }

    // FUNCTION FOR READING BITMAP
    private Bitmap returnScaledResource(Uri urc)
    {
        Bitmap bitmap;
        try
        {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            // RGB_565 needs 2 bytes per pixel instead of 4, and it is the format
            // FaceDetector.findFaces works on.
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            try (InputStream bounds = getContentResolver().openInputStream(urc)) {
                BitmapFactory.decodeStream(bounds, null, bitmapOptions);
            }

            bitmapOptions.inSampleSize = LG_Helper.calculateInSampleSize(bitmapOptions, getScrwidth(), getScrheight());
            int scaleSize = LG_Helper.calculateInSampleSize(bitmapOptions, getScrwidth(), getScrheight());

            // BitmapFactory only uses powers of two for inSampleSize, so a non power of two is
            // rounded up here. For example, 3 becomes 2^ceil(log2 3) = 4 and 5 becomes 8.
            if ((bitmapOptions.outHeight >= getScrheight() || bitmapOptions.outWidth >= getScrwidth()) && !LG_Helper.isPowerOfTwo(scaleSize)) {
                bitmapOptions.inSampleSize = (int) Math.pow(2d, Math.ceil(Math.log(scaleSize) /
                        Math.log(2d)));
            }
            // Must be false for the real decode; with it true, decodeStream returns no bitmap and
            // only fills the bounds.
            bitmapOptions.inJustDecodeBounds = false;

            try (InputStream target = getContentResolver().openInputStream(urc)) {
                bitmap = BitmapFactory.decodeStream(target, null, bitmapOptions);
            }
        } catch (Exception | OutOfMemoryError e)
        {
            Toast.makeText(this, "NO MEMORY RESTART APP", Toast.LENGTH_SHORT).show();
            finish();
            return null;
        }
        return bitmap;
    }

    /**
     * Returns the uniform scale for the rotated bitmap. Cases 3 and 5 keep the size. The default
     * branch fits the bitmap inside the screen: 1600x1200 on a 1080x1920 screen gives min(0.675,
     * 1.6) = 0.675, so the result is 1080x810.
     */
    private float calculateFactor(int _Case, Bitmap tmpBitmap)
    {
        // Every branch assigns f, so the initial 100 is never returned.
        float f = 100;
        switch (_Case)
        {
            // Square bitmaps are scaled to the screen height; 1000x1000 on a screen 1920 px tall
            // gives 1.92.
            case 1:
                f= (float) getScrheight() / (float) tmpBitmap.getHeight();
                break;
            case 2:
                f= (float) getScrwidth() / (float) tmpBitmap.getWidth();
                break;
            case 3:
                f = 1;
                break;
            // Scales to the screen height; 1080x2400 on 1080x1920 gives 0.8, so the result is
            // 864x1920.
            case 4:
                f= (float) getScrheight() / (float) tmpBitmap.getHeight();
                break;
            case 5:
                f =1;
                break;
            default:
                if (tmpBitmap.getWidth()>tmpBitmap.getHeight())
                {
                    float widthFactor=(float)getScrwidth() / (float) tmpBitmap.getWidth();
                    float heightFactor=(float) getScrheight() / (float) tmpBitmap.getHeight();
                    f = Math.min(widthFactor, heightFactor);
                }
                else if (tmpBitmap.getWidth()<tmpBitmap.getHeight())
                {
                    float widthFactor=(float)getScrwidth()/(float) tmpBitmap.getWidth();
                    float heightFactor=(float)getScrheight()/(float) tmpBitmap.getHeight();
                    f = Math.min(widthFactor, heightFactor);
                }
                else f = 1;
                break;
        }
        return f;
    }

    // GETTING ORIENTATION
    public static int getOrientation()
    {
        return Orientation;
    }

    // SET ORIENTATION
    public static void setOrientation(int orientation)
    {
        Orientation=orientation;
    }

    // SCREEN HEIGHT
    public int getScrheight(){
        return Scrheight;
    }
    public void setScrheight(int Scrheight)
    {
        this.Scrheight=Scrheight;
    }


    public int getScrwidth(){
        return Scrwidth;
    }
    public void setScrwidth(int Scrwidth)
    {
        this.Scrwidth=Scrwidth;
    }

    public void setmCurrentView(int mCurrentView)
    {
        CurrentView = mCurrentView;
    }

    // SETTING ON CLICKS FOR DIFERENT STHINGS
    @Override
    public void onClick(View view) {

        // Animation properties for clickable views
        AnimationPop1 = AnimationUtils.loadAnimation(this, R.anim.animation_click_pop);
        // The save path is recomputed on every click; the interstitial dismissal callback also
        // relies on it being set here.
        externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // SWITCH BUTTONS!
        switch (view.getId())
        {

            //** DELETE
            case R.id.image_delete:
                DeleteImage.startAnimation(AnimationPop1);
                DecorationsSaved = false;
                // If there is no views (sticker layout)
                if (ViewsCount==0)
                {
                    Info(4);
                    break;
                }
                // A sticker has to be selected to be deleted
                if (CurrentView==-1)
                {
                    Info(3);
                }
                else
                {
                    deleteSticker();
                }
                break;

            //** FLIP
            case R.id.image_flip:
                FlipImage.startAnimation(AnimationPop1);
                DecorationsSaved=false;
                // IF there is no views
                if (ViewsCount==0)
                {
                    Info(4);
                    return;
                }
                // IF you didn't selected any of the stickers
                if (CurrentView==-1)
                {
                    Info(7);
                    return;
                }

                // If the selected view is an LG_StickerImage then flip the image
                else
                {
                    // CurrentView must be a valid index into ViewsArray; text views are not
                    // flipped.
                    if (CurrentView != -1 && ViewsArray.get(CurrentView) instanceof LG_StickerImage)
                    {
                        ((LG_StickerImage) ViewsArray.get(CurrentView)).setFlipped(!((LG_StickerImage) ViewsArray.get(CurrentView)).getFlipped());
                        ViewsArray.get(CurrentView).invalidate();
                    }
                }
                break;

            //** NEON
            case R.id.image_neon:
                NeonImage.startAnimation(AnimationPop1);
                // The counter is reset to 0 on the fourth click whatever else happens.
                neonClickCount ++;

                // Every fourth click shows the Facebook interstitial if it is loaded
                if(neonClickCount == 4)
                {
                    if(fb_interstitialAd.isAdLoaded())
                    {
                        // afterAdAction 2 makes the dismissal callback toggle the gallery after the ad,
                        // so the toggle is not done here.
                        afterAdAction = 2;
                        fbInterShow();
                    } else
                    {
                        if(!_GalleryStickersOn)
                        {
                            StickersGallery.setVisibility(View.VISIBLE);
                            _GalleryStickersOn=true;
                        } else  {
                            StickersGallery.setVisibility(View.INVISIBLE);
                            _GalleryStickersOn=false;
                            // The StartApp ad is only shown when this click closes the gallery.
                            StartAppAd.showAd(getApplicationContext());
                        }
                    }
                    neonClickCount = 0;
                    break;
                }

                if(!_GalleryStickersOn)
                {
                    StickersGallery.setVisibility(View.VISIBLE);
                    _GalleryStickersOn=true;
                }
                else
                {
                    StickersGallery.setVisibility(View.INVISIBLE);
                    _GalleryStickersOn=false;
                }
                break;

            //** APPLY TEXT
            case R.id.image_text:
                TextImage.startAnimation(AnimationPop1);
                if(fb_interstitialAd.isAdLoaded())
                {
                    // afterAdAction selects the action the dismissal callback runs: 1 for save, 2 for
                    // the gallery toggle, 3 for the text dialog.
                    afterAdAction = 3;// LOKACIJA
                    fbInterShow();
                }
                else
                {
                    LG_CustomDialogText textDialog = new LG_CustomDialogText(_LGMainActivity);
                    textDialog.show();
                    StartAppAd.showAd(getApplicationContext());
                }
                break;

            //** SAVE
            case R.id.image_save:
                SaveImage.startAnimation(AnimationPop1);
                if(fb_interstitialAd.isAdLoaded())
                {
                    afterAdAction = 1;
                    fbInterShow();
                }  else  {
                    // Without a loaded interstitial, the save happens at once.
                    ContainerLayout.invalidate();
                    LG_Helper.SavePic(externalStoragePublicDirectory.getAbsolutePath() +"/" + getString(R.string.direc_Name), ContainerLayout,this);
                    Toast.makeText(this, getString(R.string.Image_Saved), Toast.LENGTH_SHORT).show();
                    DecorationsSaved=true;
                    StartAppAd.showAd(getApplicationContext());
                }

                break;
        }
    }

    // Loads a new Facebook interstitial, destroying the previous one
    public void loadFbInterstitial(){
        // Instantiate an InterstitialAd object.
        if(fb_interstitialAd!=null){
            // The previous interstitial is destroyed before a new one replaces it.
            Log.i("2014", "fb onDestroy");
            fb_interstitialAd.destroy();
        }
        fb_interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial_id)); // get from strings
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading first means a new interstitial is ready next time, and the dismissed
                // one is destroyed inside the reload. afterAdAction is not touched by the reload.
                loadFbInterstitial();
                switch(afterAdAction)
                {
                    case 1:
                        //SAVE
                        ContainerLayout.invalidate();
                        // externalStoragePublicDirectory was set by the click that led to this ad.
                        LG_Helper.SavePic(externalStoragePublicDirectory.getAbsolutePath() +"/" + getString(R.string.direc_Name), ContainerLayout,_LGMainActivity);
                        Toast.makeText(_LGMainActivity, getString(R.string.Image_Saved), Toast.LENGTH_SHORT).show();
                        DecorationsSaved=true;
                        break;

                    case 2:
                        if(!_GalleryStickersOn)
                        {
                            StickersGallery.setVisibility(View.VISIBLE);
                            _GalleryStickersOn=true;
                        } else  {
                            StickersGallery.setVisibility(View.INVISIBLE);
                            _GalleryStickersOn=false;
                        }
                        break;

                    case 3:
                        LG_CustomDialogText textDialog = new LG_CustomDialogText(_LGMainActivity);
                        textDialog.show();
                        break;
                }
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        // Request an ad
        fb_interstitialAd.loadAd(
                fb_interstitialAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }

    // Touches on gallery stickers add them; touches on the layout clear the selection
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only ContainerLayout is registered in this class; it lands in the else branch and clears
        // the selection. Any other view sent here must be an ImageView for the cast to work.
        if (!(v instanceof RelativeLayout))
        {
            DecorationsSaved=false;
            ImageView imageView = (ImageView) v;
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    // Gallery sticker ids are in 1..100
                    if (imageView.getId() > 0 && imageView.getId() <= 100)
                    {
                        Log.d("KLIKNUTI FERJM", String.valueOf(imageView.getId()));
                        // Mode 3 means a pending gallery tap, 4 means the touch was dragged, 5
                        // means some other view, and 0 means idle.
                        mode = 3;
                    }
                    else mode = 5;

                    start.set((int) event.getX(), (int) event.getY());
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 3)
                    {
                        float x = event.getX() - start.x;
                        float y = event.getY() - start.y;
                        // Only a movement right by more than 10 px and down by more than 5 px
                        // counts as a drag. A move of 12,6 cancels the tap, but -20,-20 does not.
                        if (x > 10 && y > 5)
                        {
                            mode=4;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    if(mode==3)
                    {
                        int  stickerNumber = imageView.getId();
                        LG_StickerImage stickerImage = new LG_StickerImage(this, "neon_" + stickerNumber , ViewsCount, _LGMainActivity, 0,0);
                        if (stickerImage.getImage() != null)
                        {
                            StickersLayout.addView(stickerImage);
                            ViewsArray.add(stickerImage);
                            ViewsCount++;
                            stickerImage.invalidate();
                        }
                        else Toast.makeText(LG_MainActivity.this, "NO MEMORY RESTART APP", Toast.LENGTH_SHORT).show();

                        StickersGallery.setVisibility(View.INVISIBLE);
                    }
                    mode=0;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
            }
        }
        else
        {
            CurrentView = -1;
        }
        // Returning true consumes the down event, so this listener keeps receiving the move and up
        // events.
        return true;
    }

    @Override
    public void onClose(){
        // Finishes without opening the home screen, unlike the back path when everything is saved.
        cmsShouldExit=true;
        System.gc();
        finish();
    }

    public interface OnShakeListener
    {
        public void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener)
    {
        this.mShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent se)
    {
        float x = se.values[0];
        float y = se.values[1];
        float z = se.values[2];

        // Compares the sum of the three axes with the sum stored at the last counted spike. After
        // a reset to zero, a phone at rest reading about 9.8 on one axis yields about 9.8, which
        // stays under the threshold of 10.
        float acceleration = Math.abs(x+y+z - lastX - lastY - lastZ);
        if (acceleration > 10)
        {
            long now = System.currentTimeMillis();
            // A zero start time means no spike window is open yet.
            if (mFirstDirectionChangeTime == 0)
            {
                mFirstDirectionChangeTime = now;
                mLastDirectionChangeTime = now;
            }

            long lastChangeWasAgo = now - mLastDirectionChangeTime;
            // Spikes must follow each other within 200 ms; a longer gap restarts the count from
            // scratch.
            if (lastChangeWasAgo < 200)
            {
                mLastDirectionChangeTime = now;
                mDirectionChangeCount++;

                lastX = x;
                lastY = y;
                lastZ = z;

                // The first spike counts itself because its gap is 0. Spikes at 0, 150 and 300 ms
                // reach a count of 3 with a total of 300 ms, which is under 400, so onShake fires.
                if (mDirectionChangeCount >= 3)
                {
                    long totalDuration = now - mFirstDirectionChangeTime;
                    if (totalDuration < 400)
                    {
                        mShakeListener.onShake();
                        // Resetting after firing means each further shake needs three fresh
                        // spikes.
                        resetShakeParameters();
                    }
                }
            }
            else {
                // This also zeroes lastX, lastY and lastZ, so the next comparison is against a sum
                // of zero.
                resetShakeParameters();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {}

    private void resetShakeParameters()
    {
        mFirstDirectionChangeTime 	= 0;
        mDirectionChangeCount 		= 0;
        mLastDirectionChangeTime 	= 0;
        lastX 						= 0;
        lastY 						= 0;
        lastZ 						= 0;
    }

    // JUST STARTING A LISTENER
    @Override
    public void onResume()
    {
        super.onResume();
        // A pending requestCode of 3 is consumed and reset to 0; the field is static.
        if(requestCode==3)
        {
            requestCode=0;
        }
        // Registered here and unregistered in onPause, so no sensor events arrive while the
        // activity is paused.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    // JUST PAUSING THE LISTENER
    @Override
    public void onPause()
    {
        mSensorManager.unregisterListener(mSensorListener);
        super.onPause();
    }

    ///////////////////////////
    //// Deselects all views before the given index
    ///////////////////////////
    public static void invalidateOtherStickers(int numberView)
    {
        // Deselects indices from numberView-1 down to 0, while later entries keep their
        // state. The argument must not exceed ViewsArray.size().
        for (int count=numberView - 1; count >= 0; count--)
        {
            if (ViewsArray.get(count) instanceof LG_StickerImage)
            {
                ViewsArray.get(count).setSelected(false);
                ViewsArray.get(count).invalidate();
            } else
            {
                ViewsArray.get(count).setSelected(false);
                ViewsArray.get(count).invalidate();
            }
        }
    }

    //////////////////////////////
    /// Deleting current sticker
    /////////////////////////////
    public void deleteSticker()
    {
        if (ViewsArray.size() > 0 && CurrentView != -1)
        {
            Log.i("DELETE", "Should remove this view");
            // The view is removed from the layout while it can still be looked up by index.
            StickersLayout.removeView(ViewsArray.get(CurrentView));
            ViewsArray.remove(CurrentView);
            // Renumbers the stickers that moved down. Deleting index 1 of three moves the last one
            // to index 1 and sets its number to 1.
            shiftAllElements(CurrentView);
            ViewsCount--;
            CurrentView = -1;
        }
    }

    ///////////////////////
    /// Deleting all stickers
    ///////////////////////
    public static void deleteAllStickers()
    {
        // Marks the decorations as unsaved even when there is nothing to delete.
        DecorationsSaved = false;
        if (ViewsArray.size() > 0 )
        {
            // StickersLayout must be assigned before this is called.
            StickersLayout.removeAllViews();
            ViewsArray.clear();
            ViewsCount = 0;
            CurrentView = -1;
        }
        else
        {
            Log.i("DELETE", "You dont have items for delete");
        }
    }


    //////////////////////////////
    /// Shifting all elements after deleting one sticker
    /////////////////////////////
    public void shiftAllElements(int currentView)
    {
        for (int i=currentView; i<ViewsArray.size(); i++)
        {
            if (ViewsArray.get(i) instanceof LG_StickerImage)
            {
                ((LG_StickerImage) ViewsArray.get(i)).setNumberView(i);
            } else if (ViewsArray.get(i) instanceof LG_TextViewImage)
            {
                ((LG_TextViewImage) ViewsArray.get(i)).setNumberView(i);
            }
        }
    }


    public void Info(int _case) {
        //It handles some custom info messages using a custom dialog
        LG_CustomDialogOk dialog = null;
        // Only codes 3, 4, 6 and 7 have a message.
        switch (_case) {
            case 3:
                dialog = new LG_CustomDialogOk(this, getString(R.string.not_sticker_selected));
                break;
            case 4:
                dialog = new LG_CustomDialogOk(this, getString(R.string.no_stickers));
                break;
            case 6:
                dialog = new LG_CustomDialogOk(this, getString(R.string.not_sticker_selected_for_bringfront));
                break;
            case 7:
                dialog = new LG_CustomDialogOk(this, getString(R.string.not_sticker_selected_for_flip));
                break;
        }
        dialog.show();
    }

    // FUNCTION FOR CLICK ON GRID VIEW OF STICKERS (adds the clicked sticker)
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        DecorationsSaved=false;
        // Grid positions start at 0 and sticker names start at 1.
        String stickerName= "neon_"+(position+1);
        LG_StickerImage stickerImage = new LG_StickerImage(this,stickerName,ViewsCount,_LGMainActivity, 0, 0);
        if (stickerImage.getImage()!=null)
        {
            StickersLayout.addView(stickerImage);
            ViewsArray.add(stickerImage);
            ViewsCount++;
            stickerImage.invalidate();
        }
        else
        {
            Toast.makeText(LG_MainActivity.this, "NO MEMORY RESTART APP", Toast.LENGTH_SHORT).show();
        }
        StickersGallery.setVisibility(View.INVISIBLE);
        _GalleryStickersOn=false;
    }

    // The last added custom text view
    public LG_TextViewImage txt;

    // FUNCTION FOR ADDING YOUR CUSTOM TEXT
    public void addCustomText(String txt, boolean white) {
        // Text views share ViewsArray and the ViewsCount index with stickers.
        this.txt = new LG_TextViewImage(this, txt, ViewsCount, _LGMainActivity, white);
        StickersLayout.addView(this.txt);
        ViewsArray.add(this.txt);
        ViewsCount++;
        this.txt.invalidate();
    }


    // BACK PRESSE HANDLING
    @Override
    public void onBackPressed()
    {
        // Back first closes the gallery, then asks about unsaved decorations, and only then
        // returns to the home screen.
        if (_GalleryStickersOn) // ako je vizivelno nesto
        {
            StickersGallery.setVisibility(View.INVISIBLE);
            _GalleryStickersOn=false;
        }
        else if (!DecorationsSaved) // ako nesaved
        {
            LG_CustomDialog d1= new LG_CustomDialog(LG_MainActivity.this,LG_MainActivity.this);
            d1.show();
        }
        else // if nothing is present
        {
            cmsShouldExit=true; // return to main menu
            System.gc();
            startActivity(new Intent(LG_MainActivity.this, LG_HomeActivity.class));
            finish();
        }
    }

    @Override
    public void onGetText(String txt, boolean white)
    {
        addCustomText(txt, white);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows a transparent loading dialog, then the interstitial after 1810 ms.
     */
    private void fbInterShow()
    {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.lg_ad_dialog);
        dialog.show();
        int splashScreenTime = 1810;
        // The Handler is bound to the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dialog.dismiss();
                fb_interstitialAd.show();
            }
        }, splashScreenTime);
    }

    @Override
    protected void onDestroy() {
        Log.i("2014","onDestroy Main");
        // The ad views are destroyed before super.onDestroy.
        if(fb_banner !=null){
            fb_banner.destroy();
        }
        if(fb_interstitialAd!=null){
            fb_interstitialAd.destroy();
        }

        super.onDestroy();
    }
}
