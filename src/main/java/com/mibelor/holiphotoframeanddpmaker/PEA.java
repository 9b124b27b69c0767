/*
 * Runs the photo editing screen: a picture from the gallery or camera is decoded at reduced size
 * into a static bitmap and shown in an effect view under a selectable frame. Filters, brightness,
 * stickers and styled text overlays can then be added, and the framed layout is rendered to a PNG
 * for saving or sharing. Every toolbar click raises a static counter and goes through a showAdThen
 * method, which shows a loaded interstitial first and runs the action after it is dismissed, or
 * runs the action at once when none is loaded. Permission and picker results come back through
 * onRequestPermissionsResult and onActivityResult with request codes 1 to 4. Text style (colors,
 * shadow and font) lives in static fields that the text dialog preview and the rendered overlay
 * both read.
 */
package com.mibelor.holiphotoframeanddpmaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import editor.CrashHandler;
import editor.FrameAdapter;
import editor.ImageEffectView;
import editor.ResourceLists;
import editor.StickerAdapter;
import editor.StickerView;
import editor.TextFontAdapter;

/**
 * Serves as the seek bar listener for the brightness bar only; the text dialog's three shadow bars
 * use their own anonymous listeners. As the filter adapter's selection listener, it receives a
 * call to applyFilter for each tapped filter.
 */
public class PEA extends Activity implements OnSeekBarChangeListener, FilterAdapter.OnFilterSelectedListener {
    /**
     * Static, so it outlives a recreated activity in the same process; onCreate hands it straight
     * to setPhotoBitmap. Filters, brightness, save and share all check it for null to decide
     * whether an image has been chosen.
     */
    private static Bitmap currentBitmap;
    /**
     * Index into ResourceLists.fontPaths used by both the text dialog preview and addTextOverlay;
     * it starts at 0 and keeps the last picked font across dialogs.
     */
    private static int textFontIndex;
    /**
     * Default shadow: radius 1 with a 2 px offset up and to the left. The text dialog's back and
     * check buttons put these values back, while the colors and font index keep their last values.
     */
    private static float shadowRadius = 1f, shadowDx = -2f, shadowDy = -2f;
    private static int textColor = Color.WHITE;
    private static int shadowColor = Color.BLACK;
    /**
     * Asked for with request code 1 before the camera opens; the storage permissions are included,
     * so all three must be granted before openCamera runs.
     */
    private static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Asked for with request code 2 before the gallery picker opens.
     */
    private static final String[] PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The grid in showFrameDialog shows these 22 frames in this order, and the tapped position
     * indexes straight into this array, so both must keep the same order; entry 0 is the frame set
     * in onCreate.
     */
    private static final int[] frameResIds = new int[]{R.drawable.frm01, R.drawable.frm02, R.drawable.frm03, R.drawable.frm04, R.drawable.frm05,
            R.drawable.frm06, R.drawable.frm07, R.drawable.frm08, R.drawable.frm09, R.drawable.frm10, R.drawable.frm11, R.drawable.frm12,
            R.drawable.frm13, R.drawable.frm14, R.drawable.frm15, R.drawable.frm16, R.drawable.frm17, R.drawable.frm18, R.drawable.frm19,
            R.drawable.frm20, R.drawable.frm21, R.drawable.frm22};
    /**
     * Raised by one on each toolbar click and never reset in this class; an interstitial is loaded
     * only when it equals 2, 6 or 10 at a check, so at most three loads are triggered by the
     * counter in a process.
     */
    static int adCounter;
    /**
     * Elapsed-realtime stamp of the last click that debounceClick recorded; 0 means none yet.
     */
    private long lastClickTime = 0;
    /**
     * View ids for new sticker and text overlays, counting up from 1000 and never reused.
     */
    private int nextViewId = 1000;
    ImageView textBackButton, textCheckButton;
    LinearLayout textDialogRoot;
    /**
     * The last text overlay rendered by addTextOverlay; each call replaces it.
     */
    Bitmap textBitmap;
    LinearLayoutManager filterLayoutManager;
    FilterAdapter filterAdapter;
    private Typeface textTypeface;
    private TextView radiusLabel, dxLabel, dyLabel;
    private InputMethodManager inputMethodManager;
    private RecyclerView filterList;
    /**
     * backDialog and sourceDialog are created anew each time they are shown; infoDialog is shared
     * by both permission-denied dialogs, so its click handlers always act on the dialog shown most
     * recently.
     */
    private Dialog backDialog, sourceDialog, infoDialog;
    private AdView adView;
    private AdRequest adRequest;
    /**
     * Replaced with a new view on every setPhotoBitmap call; the filter and brightness calls
     * always go to the view currently in imageFrame.
     */
    private ImageEffectView photoView;
    private ImageView frameImage, galleryButton, cameraButton, frameButton, stickerButton, textButton, brightnessButton, saveButton, shareButton, myWorkButton, filterButton;
    private Gallery stickerGallery;
    /**
     * overlayContainer holds the sticker and text overlays; saveLayout is the view drawn into the
     * saved or shared PNG; brightnessLayout holds the brightness bar.
     */
    private RelativeLayout overlayContainer, saveLayout, brightnessLayout;
    private SeekBar brightnessBar, shadowRadiusBar, shadowDxBar, shadowDyBar;
    private EditText textInput;
    private View shadowColorPicker, textColorPicker;
    /**
     * The most recently added text overlay.
     */
    private StickerView currentOverlay;
    private FrameLayout imageFrame;
    private InterstitialAd interstitialAd;
    /**
     * The file the camera writes into; onSaveInstanceState keeps it so a recreated instance can
     * still decode the capture.
     */
    private File tempFile;
    /**
     * Static output URI passed to the camera as EXTRA_OUTPUT: a content URI on API 24 and later, a
     * file URI before that.
     */
    private static Uri captureUri;

    /**
     * Cancelled picks and captures are ignored. Code 3 comes from openGalleryPicker and code 4
     * from openCamera.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                loadImageFromGallery(intent);
            } else if (requestCode == 4) {
                // The camera wrote its picture to tempFile through EXTRA_OUTPUT, so
                // loadCapturedImage reads that file and not the returned intent.
                loadCapturedImage(intent);
            }
        }
    }

    /**
     * Resumes banner requests paused in onPause; adView is null only if onCreate failed before
     * finding it.
     */
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Handles both permission requests in the same way: any denial marks the batch as not all
     * granted, a denial the system will no longer prompt for opens the matching settings dialog,
     * and a full grant continues straight into the camera or gallery.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean deniedPermanently;
        boolean allGranted;
        if (requestCode == 1) {
            deniedPermanently = false;
            allGranted = true;
            // Walks the results in parallel with permissions, since the two arrays have the same
            // order.
            for (int j = 0; j < grantResults.length; j++) {
                if (grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    // After a denial, shouldShowRequestPermissionRationale returns false once the
                    // user chose not to be asked again, so only settings can grant it; below API
                    // 23 permissions are granted at install and this branch never runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[j])) {
                        deniedPermanently = true;
                    } else {
                        // One toast appears for each permission denied this way, so two denials
                        // show two toasts.
                        Toast.makeText(PEA.this, "Permission denied, Please accept all permission for use it!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Both checks run, but with any denial allGranted is false, so the settings dialog and
            // the camera never open together.
            if (deniedPermanently) {
                showCameraDeniedDialog();
            }
            if (allGranted) {
                openCamera();
            }
            return;
        }
        // Same handling as request code 1, for the storage permissions that guard the gallery
        // picker.
        if (requestCode == 2) {
            deniedPermanently = false;
            allGranted = true;
            for (int j = 0; j < grantResults.length; j++) {
                if (grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[j])) {
                        deniedPermanently = true;
                    } else {
                        Toast.makeText(PEA.this, "Permission denied, Please accept permission for making images as DP!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            if (deniedPermanently) {
                showStorageDeniedDialog();
            }
            if (allGranted) {
                openGalleryPicker();
            }
        }
    }

    /**
     * Nothing to do when dragging starts or stops; the preview follows onProgressChanged.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress is offset so that the middle of the bar means no change
        int val = progress - 255;
        // For example progress 300 gives +45 and progress 100 gives -155; without a loaded image
        // the bar moves but nothing is applied.
        if (currentBitmap != null) {
            photoView.setBrightProgress(val);
        }
    }


    /**
     * The banner is destroyed before super.onDestroy so its resources are released while the
     * activity still exists.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * tempFile is a File, which is Serializable, so it fits into the bundle as is; onCreate reads
     * it back under the same key.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempFile", tempFile);
    }

    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Maps list position 0 to 22 one-to-one onto applyEffect0 to applyEffect22, always applied to
     * the original currentBitmap and not to a previously filtered result; the position must match
     * the order of ResourceLists.filterItems.
     */
    @Override
    public void applyFilter(View view, int position) {
        if (currentBitmap != null) {
            switch (position) {
                case 0:
                    photoView.applyEffect0(currentBitmap);
                    return;
                case 1:
                    photoView.applyEffect1(currentBitmap);
                    return;
                case 2:
                    photoView.applyEffect2(currentBitmap);
                    return;
                case 3:
                    photoView.applyEffect3(currentBitmap);
                    return;
                case 4:
                    photoView.applyEffect4(currentBitmap);
                    return;
                case 5:
                    photoView.applyEffect5(currentBitmap);
                    return;
                case 6:
                    photoView.applyEffect6(currentBitmap);
                    return;
                case 7:
                    photoView.applyEffect7(currentBitmap);
                    return;
                case 8:
                    photoView.applyEffect8(currentBitmap);
                    return;
                case 9:
                    photoView.applyEffect9(currentBitmap);
                    return;
                case 10:
                    photoView.applyEffect10(currentBitmap);
                    return;
                case 11:
                    photoView.applyEffect11(currentBitmap);
                    return;
                case 12:
                    photoView.applyEffect12(currentBitmap);
                    return;
                case 13:
                    photoView.applyEffect13(currentBitmap);
                    return;
                case 14:
                    photoView.applyEffect14(currentBitmap);
                    return;
                case 15:
                    photoView.applyEffect15(currentBitmap);
                    return;
                case 16:
                    photoView.applyEffect16(currentBitmap);
                    return;
                case 17:
                    photoView.applyEffect17(currentBitmap);
                    return;
                case 18:
                    photoView.applyEffect18(currentBitmap);
                    return;
                case 19:
                    photoView.applyEffect19(currentBitmap);
                    return;
                case 20:
                    photoView.applyEffect20(currentBitmap);
                    return;
                case 21:
                    photoView.applyEffect21(currentBitmap);
                    return;
                case 22:
                    photoView.applyEffect22(currentBitmap);
                    return;
                // Positions beyond 22 are ignored without a message.
                default:
                    return;
            }
        }
        // Reached only when currentBitmap is null, since every case of the switch returns.
        Toast.makeText(this, "Please Add Image First!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The exit dialog decides whether to leave; its Yes button calls the superclass behavior
     * directly.
     */
    public void onBackPressed() {
        showExitDialog();
    }
    /**
     * Builds the screen: restores tempFile, sets the crash handler and layout, starts the banner
     * and perhaps an interstitial, finds the views, opens the source dialog and wires every
     * toolbar button. One try block wraps it all, so an exception part way through leaves the
     * later views without listeners.
     */
    protected void onCreate(Bundle savedBundle) {

        try {
            super.onCreate(savedBundle);
            // A camera photo may arrive in a new instance, e.g. after a rotation
            if (savedBundle != null) {
                tempFile = (File) savedBundle.getSerializable("tempFile");
            }
            // The default uncaught exception handler is process-wide, so each new instance
            // replaces the one set by the previous instance.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            setContentView(R.layout.ape);

            adRequest = new AdRequest.Builder().build();
            adView = findViewById(R.id.adView2);

            // Offline, no banner request is made and a placeholder image fills the banner area;
            // online, the placeholder is cleared before loading.
            if (isNetworkAvailable()) {

                adView.setBackgroundResource(0);
                adView.loadAd(adRequest);

                // adCounter is static, so a recreated instance can preload an interstitial when
                // the count already stands at 2, 6 or 10.
                if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                    loadInterstitialAd();

                }

            } else {
                adView.setBackgroundResource(R.drawable.img_ads);
            }

            frameImage = findViewById(R.id.imgFrame);
            filterList = findViewById(R.id.rvFlt);
            imageFrame = findViewById(R.id.flImg);
            galleryButton = findViewById(R.id.ivGl);
            cameraButton = findViewById(R.id.ivCr);
            frameButton = findViewById(R.id.ivFrm);
            stickerButton = findViewById(R.id.ivStr);
            textButton = findViewById(R.id.ivTxt);
            brightnessButton = findViewById(R.id.ivOp);
            saveButton = findViewById(R.id.ivSv);
            shareButton = findViewById(R.id.ivSh);
            myWorkButton = findViewById(R.id.ivCW);
            filterButton = findViewById(R.id.ivFE);
            overlayContainer = findViewById(R.id.rlST);
            stickerGallery = findViewById(R.id.gStr);
            saveLayout = findViewById(R.id.rlSv);
            brightnessLayout = findViewById(R.id.rlBr);
            brightnessBar = findViewById(R.id.skBr);
            // The brightness bar reports to this activity's onProgressChanged.
            brightnessBar.setOnSeekBarChangeListener(this);

            // Shown before the rest of the setup, so the user is asked for a gallery or camera
            // photo at once; it cannot be dismissed by back or outside touches.
            showSourceDialog();
            frameImage.setBackgroundResource(frameResIds[0]);
            // On a fresh process currentBitmap is still null here; otherwise the previous picture
            // is shown again.
            setPhotoBitmap(this, currentBitmap);
            // The container becomes clickable only when an overlay is tapped, so a tap on its
            // empty area deselects every overlay, closes the panels and turns click handling off
            // again.
            overlayContainer.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    clearOverlaySelection();
                    hideEditPanels();
                    overlayContainer.setClickable(false);
                }
            });
            // Every toolbar button follows the same order: record the click time, raise adCounter,
            // then hand off to its showAdThen method; exceptions are printed and dropped.
            galleryButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        debounceClick();

                        // The raised count is what the showAdThen methods compare with 2, 6 and 10
                        // to decide whether to load an interstitial.
                        adCounter = adCounter + 1;
                        showAdThenGallery();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cameraButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        debounceClick();
                        adCounter = adCounter + 1;
                        showAdThenCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            frameButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        debounceClick();
                        adCounter = adCounter + 1;
                        showAdThenFrameDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            stickerButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        debounceClick();
                        adCounter = adCounter + 1;
                        showAdThenToggleStickers();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            textButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        debounceClick();
                        adCounter = adCounter + 1;
                        showAdThenTextDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            brightnessButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        debounceClick();
                        adCounter = adCounter + 1;
                        showAdThenToggleBrightness();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            filterButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        debounceClick();
                        adCounter = adCounter + 1;
                        showAdThenToggleFilters();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Save and share count toward the ad schedule in the same way as the editing tools.
            saveButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        debounceClick();
                        adCounter = adCounter + 1;

                        showAdThenSave();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            shareButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        debounceClick();
                        adCounter = adCounter + 1;

                        showAdThenShare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Opens the CRA screen after the optional ad.
            myWorkButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        debounceClick();
                        adCounter = adCounter + 1;

                        showAdThenOpenMyWork();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Starts the picker on the current static text color; a pick updates the preview text, the
     * swatch and the static color used by addTextOverlay, while cancel leaves all three as they
     * were.
     */
    private void showTextColorDialog() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, textColor, new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(ColorPickerDialog dialog, int color) {
                textInput.setTextColor(color);
                textColorPicker.setBackgroundColor(color);
                textColor = color;
            }

            @Override
            public void onCancel(ColorPickerDialog dialog) {
            }
        });
        colorPickerDialog.show();
    }

    /**
     * setShadowLayer takes radius, offsets and color together, so a new color means reapplying the
     * whole layer with the current static values.
     */
    private void showShadowColorDialog() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, shadowColor, new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(ColorPickerDialog dialog, int color) {
                shadowColorPicker.setBackgroundColor(color);
                shadowColor = color;
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onCancel(ColorPickerDialog dialog) {
            }
        });
        colorPickerDialog.show();
    }

    /**
     * Prepares an empty temp.jpg for the camera to fill, builds a capture intent pointing to it
     * and starts it with request code 4.
     */
    private void openCamera() {
        try {
            Intent intent;
            // From API 24 on, a file URI handed to another app throws FileUriExposedException, so
            // newer systems get a content URI from FileProvider for a file in the app's own
            // documents directory.
            if (VERSION.SDK_INT > VERSION_CODES.M) {

                File documentsDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

                tempFile = new File(documentsDir, "temp.jpg");

                intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // No camera app found means the method returns without a message.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    if (!tempFile.exists()) {
                        try {
                            tempFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Deleting and recreating the file leaves it empty, so a picture from an
                        // earlier capture can't be read back if this capture writes nothing.
                        tempFile.delete();
                        try {
                            tempFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    return;
                }
                // The authority must match a FileProvider declared for this package, and
                // getUriForFile throws IllegalArgumentException if the file lies outside the
                // provider's configured paths.
                if (tempFile != null) {
                    captureUri = FileProvider.getUriForFile(PEA.this, getPackageName() + ".fileprovider", tempFile);
                } else {
                    return;
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

            } else {
                // Up to API 24 the file lives in the shared external storage root and is passed as
                // a plain file URI.
                File directory = Environment.getExternalStorageDirectory();
                tempFile = new File(directory, "temp.jpg");
                if (!tempFile.exists()) {
                    try {
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    tempFile.delete();
                    try {
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                captureUri = Uri.fromFile(tempFile);
                intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);


                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            }


            // The result arrives in onActivityResult with code 4; an ActivityNotFoundException on
            // the older branch, which has no resolve check, is printed and dropped.
            startActivityForResult(intent, 4);
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        }

    }

    /**
     * Below API 23 permissions come from install time, so the camera opens directly; otherwise a
     * missing permission triggers request code 1, and onRequestPermissionsResult opens the camera
     * once all are granted.
     */
    private void requestCameraAndCapture() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermissions(this, PERMISSION_CAMERA)) {
                    ActivityCompat.requestPermissions(PEA.this, PERMISSION_CAMERA, 1);
                    return;
                }
            }

            openCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file the camera wrote, not the intent; on success the picture replaces the photo
     * view and the source dialog closes, while a failed decode leaves the screen and the dialog as
     * they were.
     */
    private void loadCapturedImage(Intent intent) {
        try {

            // 400 by 666 are the minimum target sizes passed to decodeSampledBitmap; the decoded
            // picture is usually larger.
            currentBitmap = decodeSampledBitmap(tempFile, 400, 666);
            if (currentBitmap != null) {
                setPhotoBitmap(this, currentBitmap);
                if (sourceDialog != null) {
                    sourceDialog.dismiss();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the border of each StickerView in the overlay container; other child views are
     * skipped.
     */
    private void clearOverlaySelection() {
        for (int i = 0; i < overlayContainer.getChildCount(); i++) {
            if (overlayContainer.getChildAt(i) instanceof StickerView) {
                ((StickerView) overlayContainer.getChildAt(i)).hideBorder();
            }
        }
    }

    /**
     * Reads the image size first without decoding pixels, then decodes with the largest
     * power-of-two sample size that keeps both sides at or above the target. For a 4000 x 3000
     * image and 400 x 666, the loop goes 1 to 2 to 4 and stops because 3000 / 4 / 2 = 375 is below
     * 666, so the bitmap is about 1000 x 750. A missing file returns null; an unreadable image
     * gives a null bitmap from decodeStream.
     */
    private static Bitmap decodeSampledBitmap(File file, int maxWidth, int maxHeight) {
        try {
            Options options = new Options();
            int sampleSize = 1;
            options.inJustDecodeBounds = true;
            FileInputStream fileInputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();
            int width = options.outWidth;
            int height = options.outHeight;
            // An image within the bounds on both sides keeps sample size 1; for a file that is not
            // an image outWidth and outHeight are -1, which also leaves 1.
            if (!(width <= maxWidth && height <= maxHeight)) {
                // double the sample size while the halved image still covers the target size
                while (width / sampleSize / 2 >= maxWidth && height / sampleSize / 2 >= maxHeight) {
                    sampleSize *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            Options decodeOptions = new Options();
            // A new Options object is used for the real decode, so only the sample size carries
            // over from the first pass.
            decodeOptions.inSampleSize = sampleSize;
            FileInputStream decodeInputStream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(decodeInputStream, null, decodeOptions);
            decodeInputStream.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Builds a new horizontal adapter each time the filter list opens; taps come back to this
     * activity through applyFilter.
     */
    private void showFilterList() {
        filterAdapter = new FilterAdapter(this, ResourceLists.filterItems);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(filterLayoutManager);
        filterList.setAdapter(filterAdapter);
        filterAdapter.setOnFilterSelectedListener(this);
    }

    /**
     * FEATURE_NO_TITLE must be requested before setContentView. Back closes the dialog; outside
     * touches do not.
     */
    private void showFrameDialog() {
        try {

            final Dialog frameDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            frameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            frameDialog.setContentView(R.layout.dlg_frm);
            frameDialog.setTitle("");
            frameDialog.setCanceledOnTouchOutside(false);
            frameDialog.setCancelable(true);
            frameDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            frameDialog.show();
            // The adapter receives the same array used in the click handler, so grid position and
            // frame index line up.
            FrameAdapter frameAdapter = new FrameAdapter(this, frameResIds);
            GridView frameGrid = frameDialog.findViewById(R.id.gFrmDlg);
            frameGrid.setAdapter(frameAdapter);
            frameGrid.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int frameIndex, long id) {
                    // The chosen frame is drawn as the background of the frame view, and cancel
                    // then closes the dialog.
                    frameImage.setBackgroundResource(frameResIds[frameIndex]);
                    frameDialog.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The result comes back to onActivityResult with request code 3.
     */
    private void openGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 3);
    }

    /**
     * Looks up the file path in the media store's DATA column; returns null when the cursor is
     * null or has no row, and getColumnIndexOrThrow throws IllegalArgumentException if the column
     * is absent.
     */
    private String getPathFromUri(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path = cursor.getString(columnIndex);
            // The cursor is closed on both the found and the not-found paths before returning.
            cursor.close();
            return path;
        }
        if (cursor != null) {
            cursor.close();
        }

        return null;

    }

    /**
     * Mirrors requestCameraAndCapture for storage: below API 23 the picker opens directly,
     * otherwise missing permissions trigger request code 2 and the picker opens from
     * onRequestPermissionsResult.
     */
    private void requestGalleryAndPick() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermissions(this, PERMISSION_STORAGE)) {
                    ActivityCompat.requestPermissions(PEA.this, PERMISSION_STORAGE, 2);

                    return;
                }
            }
            openGalleryPicker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false at the first permission not granted; an empty list returns true.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * This reports only whether an active network is connected, not whether it reaches the
     * internet.
     */
    private boolean isNetworkAvailable() {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * Fills the sticker strip and sets its handler; each tap adds a new StickerView holding the
     * tapped image, so tapping the same sticker twice gives two overlays.
     */
    private void showStickerGallery() {
        StickerAdapter stickerAdapter = new StickerAdapter(this, ResourceLists.stickerResIds);
        stickerGallery.setAdapter(stickerAdapter);
        // The strip opens centered on the fourth sticker.
        stickerGallery.setSelection(3);
        stickerGallery.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (overlayContainer.getVisibility() == View.GONE) {
                    overlayContainer.setVisibility(View.VISIBLE);
                }
                View sticker = new StickerView(PEA.this);
                // The image is set through the static field StickerView.imageView right after the
                // new view is built and before any other StickerView is created, so these two
                // steps must stay together.
                StickerView.imageView.setImageResource(ResourceLists.stickerResIds[position]);
                overlayContainer.addView(sticker);
                // Ids come from nextViewId, so each overlay gets its own id.
                sticker.setId(nextViewId++);
                // Tapping a sticker clears every border, closes the edit panels and makes the
                // container clickable, so a later tap on empty space runs the container's deselect
                // handler.
                sticker.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        clearOverlaySelection();
                        if (stickerGallery.getVisibility() == View.VISIBLE) {
                            stickerGallery.setVisibility(View.GONE);
                        }
                        if (brightnessLayout.getVisibility() == View.VISIBLE) {
                            brightnessLayout.setVisibility(View.GONE);
                        }
                        if (filterList.getVisibility() == View.VISIBLE) {
                            filterList.setVisibility(View.GONE);
                        }
                        overlayContainer.setClickable(true);
                    }
                });
            }
        });
    }

    /**
     * Each opening creates a new dialog and rebinds the shared fields (textInput, seek bars and
     * labels) to its views. The preview takes the static colors, shadow and font, as the overlay
     * will.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void showTextDialog() {
        try {
            final Dialog textDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background, so only the layout's own background shows.
            textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            textDialog.setContentView(R.layout.txt_dlg);
            textDialog.setTitle("");
            textDialog.setCanceledOnTouchOutside(true);
            textDialog.setCancelable(true);
            textDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            textDialog.show();
            textDialogRoot = textDialog.findViewById(R.id.rlTxtDlg);
            textInput = textDialog.findViewById(R.id.etTxt);
            textBackButton = textDialog.findViewById(R.id.ivBack);
            textCheckButton = textDialog.findViewById(R.id.ivCheck);
            shadowRadiusBar = textDialog.findViewById(R.id.txt_dlg_sb_shadow_radius);
            shadowDxBar = textDialog.findViewById(R.id.txt_dlg_sb_shadow_dx);
            shadowDyBar = textDialog.findViewById(R.id.txt_dlg_sb_shadow_dy);
            textColorPicker = textDialog.findViewById(R.id.txt_dlg_color_picker);
            shadowColorPicker = textDialog.findViewById(R.id.txt_dlg_shadow_color_picker);
            radiusLabel = textDialog.findViewById(R.id.tvRadius);
            dxLabel = textDialog.findViewById(R.id.tvDx);
            dyLabel = textDialog.findViewById(R.id.tvDy);
            textColorPicker.setBackgroundColor(textColor);
            shadowColorPicker.setBackgroundColor(shadowColor);
            textInput.setTextColor(textColor);
            textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            textTypeface = Typeface.createFromAsset(getAssets(), ResourceLists.fontPaths[textFontIndex]);
            textInput.setTypeface(textTypeface);
            // Any touch on the dialog's empty area is passed to the view's normal handling, then
            // the soft keyboard is hidden; returning true consumes the event.
            textDialogRoot.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    view.onTouchEvent(event);
                    inputMethodManager = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    return true;
                }
            });
            // The radius is half the bar progress, so progress 10 gives 5.0; the label and preview
            // update on each change.
            shadowRadiusBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    shadowRadius = progress / 2.0f;
                    radiusLabel.setText(String.format("Radius: %s", shadowRadius));
                    textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }
            });
            shadowDxBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                // Dx is half the progress minus 15, so progress 0 gives -15.0, progress 30 gives
                // 0.0 and progress 60 gives +15.0; Dy below uses the same mapping.
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    shadowDx = progress / 2.0f;
                    shadowDx -= 15.0f;
                    dxLabel.setText(String.format("Dx: %s", shadowDx));
                    textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }
            });
            shadowDyBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    shadowDy = progress / 2.0f;
                    shadowDy -= 15.0f;
                    dyLabel.setText(String.format("Dy: %s", shadowDy));
                    textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }
            });

            // The keyboard is hidden before the color picker opens so it does not cover the
            // picker.
            textColorPicker.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    inputMethodManager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    showTextColorDialog();
                }
            });
            shadowColorPicker.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    inputMethodManager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    showShadowColorDialog();
                }
            });

            // Back resets only the shadow values to their defaults; colors and font stay for the
            // next dialog.
            textBackButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    shadowRadius = 1;
                    shadowDx = -2f;
                    shadowDy = -2f;
                    textDialog.cancel();
                }
            });

            // Empty text is refused with a toast and the dialog stays open; otherwise the overlay
            // is rendered from the static style, and then the shadow is reset as Back does.
            textCheckButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (textInput.getText().toString().equals("")) {
                        Toast.makeText(PEA.this, "Please Add Text!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (overlayContainer.getVisibility() == View.GONE) {
                        overlayContainer.setVisibility(View.VISIBLE);
                    }
                    addTextOverlay(textInput.getText().toString(), textFontIndex);
                    shadowRadius = 1;
                    shadowDx = -2f;
                    shadowDy = -2f;
                    textDialog.cancel();
                }
            });
            TextFontAdapter textFontAdapter = new TextFontAdapter(this, ResourceLists.fontPaths);
            GridView fontGrid = textDialog.findViewById(R.id.gvTxtLst);
            fontGrid.setAdapter(textFontAdapter);
            // A font can be picked only after some text is typed; the choice updates the preview
            // and the static textFontIndex that addTextOverlay uses.
            fontGrid.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (textInput.getText().toString().equals("")) {
                        Toast.makeText(PEA.this, "Please Add Text", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    textTypeface = Typeface.createFromAsset(getAssets(), ResourceLists.fontPaths[position]);
                    textInput.setTypeface(textTypeface);
                    textFontIndex = position;
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Loads asynchronously; interstitialAd holds the loaded ad or null after a failure, and the
     * showAdThen methods show it on the next toolbar click.
     */
    private void loadInterstitialAd() {

        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_id3), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAdLoad) {

                        interstitialAd = interstitialAdLoad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        interstitialAd = null;
                    }
                });
    }

    /**
     * lastClickTime is updated only when at least 1000 ms of elapsed realtime have passed since
     * the previous update; elapsedRealtime keeps counting through sleep and is not changed by
     * clock adjustments.
     */
    private void debounceClick() {
        try {
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the sticker gallery, brightness panel and filter list when visible.
     */
    private void hideEditPanels() {
        if (stickerGallery.getVisibility() == View.VISIBLE) {
            stickerGallery.setVisibility(View.GONE);
        }
        if (brightnessLayout.getVisibility() == View.VISIBLE) {
            brightnessLayout.setVisibility(View.GONE);
        }
        if (filterList.getVisibility() == View.VISIBLE) {
            filterList.setVisibility(View.GONE);
        }
    }

    /**
     * Opens this app's details page in system settings, the only place a permanently denied
     * permission can be granted again.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws saveLayout into a bitmap and writes it as a PNG into the app's external pictures
     * directory; without an image a toast asks for one first.
     */
    private void saveImage() {
        try {
            if (currentBitmap != null) {
                hideEditPanels();
                FileOutputStream fileOutputStream = null;
                // The drawing cache renders the layout as currently shown, with frame and
                // overlays, into a bitmap.
                saveLayout.setDrawingCacheEnabled(true);
                saveLayout.buildDrawingCache(true);
                // Copying the cache keeps the pixels valid after destroyDrawingCache releases it
                // below.
                Bitmap cacheBitmap = Bitmap.createBitmap(saveLayout.getDrawingCache());
                // The millisecond timestamp gives each save a new name, for example PF_Save_
                // followed by the time.
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "PF_Save_" + System.currentTimeMillis() + ".png");

                if (file.exists()) {
                    file.delete();
                }
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    String filePath = file.getPath();
                    fileOutputStream = new FileOutputStream(filePath);
                    // PNG is lossless, so the quality value 100 is ignored.
                    cacheBitmap.compress(CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    saveLayout.setDrawingCacheEnabled(false);
                    saveLayout.destroyDrawingCache();
                    Toast.makeText(getApplicationContext(), "Your work saved into device..!", Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                } catch (IOException e2) {

                    e2.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please choose image first!", Toast.LENGTH_SHORT).show();
            }
        } catch (OutOfMemoryError e3) {

            e3.printStackTrace();
            Toast.makeText(getApplicationContext(), "Out Of Memory", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * currentBitmap is cleared first, so it ends up non-null only when the new picture decodes;
     * the photo view and the source dialog change only in that case.
     */
    private void loadImageFromGallery(Intent intent) {
        currentBitmap = null;

        if (intent != null) {
            try {
                Uri imageUri = intent.getData();
                // A null path makes new File throw NullPointerException, which the catch below
                // absorbs.
                String realPath = getPathFromUri(imageUri);


                // Decoded with the same 400 by 666 targets as camera pictures.
                currentBitmap = decodeSampledBitmap(new File(realPath), 400, 666);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (currentBitmap != null) {
            setPhotoBitmap(this, currentBitmap);
            if (sourceDialog != null) {
                sourceDialog.dismiss();
            }
        }
    }

    /**
     * Writes the current layout to a file in the same way as saveImage, then offers it through the
     * system chooser. A file that could not be written is not offered.
     */
    private void shareImage() {
        try {
            if (currentBitmap != null) {
                hideEditPanels();
                FileOutputStream fileOutputStream = null;
                saveLayout.setDrawingCacheEnabled(true);
                saveLayout.buildDrawingCache(true);
                Bitmap cacheBitmap = Bitmap.createBitmap(saveLayout.getDrawingCache());
                // A PF_Share_ name keeps shared files apart from saved ones in the same directory.
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "PF_Share_" + System.currentTimeMillis() + ".png");

                String filePath = file.getPath();

                if (file.exists()) {
                    file.delete();
                }
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fileOutputStream = new FileOutputStream(filePath);
                    cacheBitmap.compress(CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    saveLayout.setDrawingCacheEnabled(false);
                    saveLayout.destroyDrawingCache();
                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                    return;
                } catch (IOException e2) {

                    e2.printStackTrace();
                    return;
                }
                // The file is offered as a content URI through the same FileProvider authority the
                // camera uses, so the receiving app does not need storage permission.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, ResourceLists.shareText);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the app picked in the chooser read the URI for the duration of the share.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share image using..."));
            } else {
                Toast.makeText(getApplicationContext(), "Please choose image first!", Toast.LENGTH_SHORT).show();
            }
        } catch (OutOfMemoryError e3) {

            e3.printStackTrace();
            Toast.makeText(getApplicationContext(), "Out Of Memory", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces everything in imageFrame with a new effect view for the given bitmap, and photoView
     * is reassigned so later filter and brightness calls reach the view on screen.
     */
    private void setPhotoBitmap(Context context, Bitmap bitmap) {
        try {
            imageFrame.removeAllViews();

            // Create a new ImageEffectView and set its bitmap
            photoView = new ImageEffectView(context, bitmap);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );

            photoView.setLayoutParams(layoutParams);
            photoView.setVisibility(View.VISIBLE);
            imageFrame.addView(photoView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shown after a camera permission was denied with no further prompt; close only dismisses,
     * while the settings button opens the app's settings page and then dismisses.
     */
    private void showCameraDeniedDialog() {
        infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoDialog.setContentView(R.layout.dlg_naa3);
        infoDialog.setTitle("");
        infoDialog.setCanceledOnTouchOutside(true);
        infoDialog.setCancelable(true);
        infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        infoDialog.show();
        infoDialog.findViewById(R.id.ivC).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    infoDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        infoDialog.findViewById(R.id.btnS).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    openAppSettings();
                    infoDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as showCameraDeniedDialog with the storage layout, shown after a storage permission was
     * denied with no further prompt.
     */
    private void showStorageDeniedDialog() {
        infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoDialog.setContentView(R.layout.dlg_naa2);
        infoDialog.setTitle("");
        infoDialog.setCanceledOnTouchOutside(true);
        infoDialog.setCancelable(true);
        infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        infoDialog.show();
        infoDialog.findViewById(R.id.ivC).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    infoDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        infoDialog.findViewById(R.id.btnS).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    openAppSettings();
                    infoDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps an exception from saveImage inside this wrapper, so the ad callback that calls it goes
     * on; out-of-memory errors are handled inside saveImage.
     */
    private void saveImageSafely() {

        try {
            saveImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same wrapper as saveImageSafely, for shareImage.
     */
    private void shareImageSafely() {
        try {
            shareImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the banner and asks whether to leave; back and outside touches do not close the
     * dialog, so one of its two buttons must be used.
     */
    private void showExitDialog() {
        if (adView != null) {
            adView.pause();
        }

        this.backDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        backDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.backDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.backDialog.setContentView(R.layout.dlg_back);
        this.backDialog.setTitle("");
        this.backDialog.setCanceledOnTouchOutside(false);
        this.backDialog.setCancelable(false);
        this.backDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        this.backDialog.show();
        // No closes the dialog and resumes the banner paused when the dialog opened.
        backDialog.findViewById(R.id.btnNo).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    backDialog.dismiss();
                    if (adView != null) {
                        adView.resume();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        backDialog.findViewById(R.id.btnYes).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    if (adView != null) {
                        adView.pause();
                    }
                    backDialog.dismiss();
                    // Calls the superclass directly, since this class's own onBackPressed would
                    // only open the dialog again.
                    PEA.super.onBackPressed();
                    overridePendingTransition(R.anim.s_left_in, R.anim.s_right_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The first dialog on the screen, with gallery, camera and cancel choices; a successful decode
     * in loadImageFromGallery or loadCapturedImage closes it, and so does cancel.
     */
    private void showSourceDialog() {
        if (adView != null) {
            adView.pause();
        }
        sourceDialog = new Dialog(this);
        sourceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sourceDialog.setContentView(R.layout.dlg_s_p);
        sourceDialog.setTitle("");
        sourceDialog.setCanceledOnTouchOutside(false);
        sourceDialog.setCancelable(false);
        sourceDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        sourceDialog.show();
        // The gallery and camera choices check permissions first and leave the dialog open until a
        // picture decodes.
        sourceDialog.findViewById(R.id.ivGal).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    requestGalleryAndPick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        sourceDialog.findViewById(R.id.ivCam).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    requestCameraAndCapture();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel also resumes the banner paused when this dialog opened.
        sourceDialog.findViewById(R.id.ivCan).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    sourceDialog.dismiss();
                    if (adView != null) {
                        adView.resume();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With a loaded interstitial, shows it and runs the action from the dismiss callback; without
     * one, runs the action at once. In both paths a new ad is loaded only if online and adCounter
     * is 2, 6 or 10. Each other showAdThen method follows this shape and differs only in the
     * action.
     */
    private void showAdThenGallery() {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(PEA.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    // Clears the used ad, possibly starts loading the next one, closes the panels
                    // and continues to the gallery.
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable()) {

                            if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                                if (interstitialAd == null) {
                                    loadInterstitialAd();
                                }
                            }
                        }
                        hideEditPanels();
                        requestGalleryAndPick();
                    }

                    // A failed show only writes a log line.
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    // The ad is dropped as soon as it appears, so it can't be shown twice.
                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {

                // With no ad loaded the gallery request runs straight away, after a possible
                // preload for the next click.
                if (isNetworkAvailable()) {

                    if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                        if (interstitialAd == null) {
                            loadInterstitialAd();
                        }
                    }
                }
                hideEditPanels();
                requestGalleryAndPick();
            }
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same shape as showAdThenGallery; the action clears overlay selection, closes the panels and
     * starts CRA with a right-to-left slide.
     */
    private void showAdThenOpenMyWork() {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(PEA.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        if (isNetworkAvailable()) {

                            if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                                if (interstitialAd == null) {
                                    loadInterstitialAd();
                                }
                            }
                        }
                        clearOverlaySelection();
                        hideEditPanels();
                        Intent intent = new Intent(PEA.this, CRA.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);

                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {

                if (isNetworkAvailable()) {

                    if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                        if (interstitialAd == null) {
                            loadInterstitialAd();
                        }
                    }
                }
                clearOverlaySelection();
                hideEditPanels();
                Intent intent = new Intent(PEA.this, CRA.class);
                startActivity(intent);
                overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);

            }
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same shape as showAdThenGallery; the action closes the panels and goes through the camera
     * permission check.
     */
    private void showAdThenCamera() {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(PEA.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable()) {

                            if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                                if (interstitialAd == null) {
                                    loadInterstitialAd();
                                }
                            }
                        }
                        hideEditPanels();
                        requestCameraAndCapture();
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {

                if (isNetworkAvailable()) {

                    if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                        if (interstitialAd == null) {
                            loadInterstitialAd();
                        }
                    }
                }
                hideEditPanels();
                requestCameraAndCapture();
            }
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same shape as showAdThenGallery; the action closes the panels and opens the full-screen
     * frame picker.
     */
    private void showAdThenFrameDialog() {
        try {

            if (interstitialAd != null) {
                interstitialAd.show(PEA.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable()) {

                            if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                                if (interstitialAd == null) {
                                    loadInterstitialAd();
                                }
                            }
                        }
                        hideEditPanels();
                        showFrameDialog();
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {

                if (isNetworkAvailable()) {

                    if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                        if (interstitialAd == null) {
                            loadInterstitialAd();
                        }
                    }
                }
                hideEditPanels();
                showFrameDialog();
            }
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as showAdThenGallery; the action closes brightness and filters, deselects
     * overlays and toggles the sticker strip, filling it anew whenever it opens.
     */
    private void showAdThenToggleStickers() {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(PEA.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable()) {

                            if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                                if (interstitialAd == null) {
                                    loadInterstitialAd();
                                }
                            }
                        }

                        if (brightnessLayout.getVisibility() == View.VISIBLE) {
                            brightnessLayout.setVisibility(View.GONE);
                        }
                        if (filterList.getVisibility() == View.VISIBLE) {
                            filterList.setVisibility(View.GONE);
                        }
                        clearOverlaySelection();
                        if (stickerGallery.getVisibility() == View.GONE) {
                            stickerGallery.setVisibility(View.VISIBLE);
                            showStickerGallery();
                        } else {
                            stickerGallery.setVisibility(View.GONE);
                        }
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {

                if (isNetworkAvailable()) {

                    if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                        if (interstitialAd == null) {
                            loadInterstitialAd();
                        }
                    }
                }

                if (brightnessLayout.getVisibility() == View.VISIBLE) {
                    brightnessLayout.setVisibility(View.GONE);
                }
                if (filterList.getVisibility() == View.VISIBLE) {
                    filterList.setVisibility(View.GONE);
                }
                clearOverlaySelection();
                if (stickerGallery.getVisibility() == View.GONE) {
                    showStickerGallery();
                    stickerGallery.setVisibility(View.VISIBLE);
                } else {
                    stickerGallery.setVisibility(View.GONE);
                }
            }
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as showAdThenGallery; the action closes the panels, deselects overlays and opens
     * the text dialog.
     */
    private void showAdThenTextDialog() {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(PEA.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable()) {

                            if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                                if (interstitialAd == null) {
                                    loadInterstitialAd();
                                }
                            }
                        }
                        hideEditPanels();
                        clearOverlaySelection();
                        showTextDialog();
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {

                if (isNetworkAvailable()) {

                    if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                        if (interstitialAd == null) {
                            loadInterstitialAd();
                        }
                    }
                }
                hideEditPanels();
                clearOverlaySelection();
                showTextDialog();
            }
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same shape as showAdThenGallery; the action deselects overlays, turns off the container's
     * click handling, closes stickers and filters and toggles the brightness panel.
     */
    private void showAdThenToggleBrightness() {
        try {

            if (interstitialAd != null) {

                interstitialAd.show(PEA.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable()) {

                            if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                                if (interstitialAd == null) {
                                    loadInterstitialAd();
                                }
                            }
                        }
                        clearOverlaySelection();
                        overlayContainer.setClickable(false);

                        if (stickerGallery.getVisibility() == View.VISIBLE) {
                            stickerGallery.setVisibility(View.GONE);
                        }
                        if (filterList.getVisibility() == View.VISIBLE) {
                            filterList.setVisibility(View.GONE);
                        }
                        if (brightnessLayout.getVisibility() == View.GONE) {
                            brightnessLayout.setVisibility(View.VISIBLE);
                        } else {
                            brightnessLayout.setVisibility(View.GONE);
                        }
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {

                            interstitialAd = null;
                        }


                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {

                if (isNetworkAvailable()) {

                    if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                        if (interstitialAd == null) {
                            loadInterstitialAd();

                        }
                    }
                }
                clearOverlaySelection();
                overlayContainer.setClickable(false);

                if (stickerGallery.getVisibility() == View.VISIBLE) {
                    stickerGallery.setVisibility(View.GONE);
                }
                if (filterList.getVisibility() == View.VISIBLE) {
                    filterList.setVisibility(View.GONE);
                }
                if (brightnessLayout.getVisibility() == View.GONE) {
                    brightnessLayout.setVisibility(View.VISIBLE);
                } else {
                    brightnessLayout.setVisibility(View.GONE);
                }
            }
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same shape as showAdThenGallery; the action deselects overlays, closes brightness and
     * stickers and toggles the filter list, building a new adapter whenever it opens.
     */
    private void showAdThenToggleFilters() {
        try {
            if (interstitialAd != null) {

                interstitialAd.show(PEA.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable()) {

                            if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                                if (interstitialAd == null) {
                                    loadInterstitialAd();
                                }
                            }
                        }
                        clearOverlaySelection();
                        if (brightnessLayout.getVisibility() == View.VISIBLE) {
                            brightnessLayout.setVisibility(View.GONE);
                        }
                        if (stickerGallery.getVisibility() == View.VISIBLE) {
                            stickerGallery.setVisibility(View.GONE);
                        }
                        if (filterList.getVisibility() == View.GONE) {
                            filterList.setVisibility(View.VISIBLE);
                            showFilterList();
                        } else {
                            filterList.setVisibility(View.GONE);
                        }
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }


                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {

                if (isNetworkAvailable()) {

                    if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                        if (interstitialAd == null) {
                            loadInterstitialAd();

                        }
                    }
                }
                clearOverlaySelection();
                if (brightnessLayout.getVisibility() == View.VISIBLE) {
                    brightnessLayout.setVisibility(View.GONE);
                }
                if (stickerGallery.getVisibility() == View.VISIBLE) {
                    stickerGallery.setVisibility(View.GONE);
                }
                if (filterList.getVisibility() == View.GONE) {
                    filterList.setVisibility(View.VISIBLE);
                    showFilterList();
                } else {
                    filterList.setVisibility(View.GONE);
                }
            }
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as showAdThenGallery; overlay borders are hidden before saving, so they don't
     * appear in the written image.
     */
    private void showAdThenSave() {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(PEA.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable()) {

                            if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                                if (interstitialAd == null) {
                                    loadInterstitialAd();
                                }
                            }
                        }

                        clearOverlaySelection();
                        saveImageSafely();
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {

                            interstitialAd = null;
                        }


                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {

                if (isNetworkAvailable()) {

                    if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                        if (interstitialAd == null) {
                            loadInterstitialAd();

                        }
                    }
                }
                clearOverlaySelection();
                saveImageSafely();
            }
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same shape as showAdThenSave, with sharing in place of saving.
     */
    private void showAdThenShare() {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(PEA.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable()) {

                            if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                                if (interstitialAd == null) {
                                    loadInterstitialAd();
                                }
                            }
                        }

                        clearOverlaySelection();
                        shareImageSafely();
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {

                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {

                if (isNetworkAvailable()) {
                    if (adCounter == 2 || adCounter == 6 || adCounter == 10) {
                        if (interstitialAd == null) {
                            loadInterstitialAd();
                        }
                    }
                }
                clearOverlaySelection();
                shareImageSafely();
            }
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders the text into a bitmap at a 100 px font size with the static color, shadow and the
     * given font, then adds it as a new overlay the same way stickers are added; a bad font index
     * or asset throws and is printed.
     */
    private void addTextOverlay(String inputText, int fontIndex) {
        try {

            Typeface typeface = Typeface.createFromAsset(getAssets(), ResourceLists.fontPaths[fontIndex]);
            // The setters below repeat antialiasing and add dithering.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(typeface);
            paint.setTextSize(100.0f);
            paint.setColor(textColor);
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            // Width and ascent are rounded to whole pixels; ascent is negative, so it is negated
            // into a height. For a measured width of 312.4 and ascent -92.8, textWidth is 312 and
            // textHeight 93.
            int textWidth = (int) (paint.measureText(inputText) + 0.5f);
            float textHeight = (int) (-paint.ascent() + 0.5f);
            // 50 px are added to both sides of the bitmap; with a descent of 24.4 the example
            // gives 362 x 167 (24.4 + 93 + 50 = 167.4, truncated).
            textBitmap = Bitmap.createBitmap((int) (textWidth + 50f), (int) (paint.descent() + textHeight + 50f), Config.ARGB_8888);
            // The baseline sits at textHeight, so the tallest glyphs start at the top edge, and x
            // = 20 leaves a 20 px left margin and about 30 px on the right.
            new Canvas(textBitmap).drawText(inputText, 20.0f, textHeight, paint);
            BitmapDrawable textDrawable = new BitmapDrawable(getResources(), textBitmap);
            if (overlayContainer.getVisibility() == View.GONE) {
                overlayContainer.setVisibility(View.VISIBLE);
            }
            currentOverlay = new StickerView(this);
            // As with stickers, the drawable goes through the static StickerView.imageView right
            // after this view is built.
            StickerView.imageView.setImageDrawable(textDrawable);
            overlayContainer.addView(currentOverlay);
            currentOverlay.setId(nextViewId++);
            // Tapping the text overlay makes the container clickable, so a tap on empty space
            // later deselects it; it also clears borders and closes the edit panels.
            currentOverlay.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    overlayContainer.setClickable(true);
                    clearOverlaySelection();
                    hideEditPanels();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
