/*
 * An Android activity that builds a picture from a gallery or camera photo, a frame overlay drawn
 * over it, image and text stickers, colour filters and a brightness slider. It then saves the
 * composed layout as a PNG or passes it to a "Set As" chooser. The decoded photo is kept in the
 * static selectedBitmap and wrapped in an ImageEffectView by showImagePreview; applyFilter and the
 * brightness seek bar both work on that view. Every toolbar click throttles, increments the static
 * clickCount and goes through a showAdThen method. That method shows a loaded interstitial and
 * runs the action when the ad is dismissed, or runs the action at once when no ad is loaded. Photo
 * sources go through runtime permission checks: request codes 1 and 2 are for permissions, and 3
 * and 4 route activity results to the gallery and camera handlers.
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
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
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
import editor.TextFontAdapter;
import editor.FrameAdapter;
import editor.ImageEffectView;
import editor.ResourceLists;
import editor.StickerAdapter;
import editor.StickerView;

public class PEA_P extends Activity implements SeekBar.OnSeekBarChangeListener, FilterAdapter.OnFilterSelectedListener {
    /**
     * Permissions checked and requested before the camera flow starts. Request code 1 sends the
     * user's answer back to the camera branch of onRequestPermissionsResult, which calls takePhoto
     * once every entry is granted.
     */
    private static final String[] cameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Static, so it counts toolbar clicks for the whole process and not per instance. Each click
     * listener increments it before calling its showAdThen method, so interstitial loads start
     * only on the 2nd, 6th and 10th clicks. onCreate also checks it, so a recreated instance can
     * load an ad at once if the count is sitting on one of those values.
     */
    static int clickCount = 0;
    /**
     * Frame overlay drawables offered by the frame picker grid. A grid position indexes this array
     * directly, so the order of the grid matches the order of the array. onCreate shows index 0 as
     * the default frame.
     */
    private static final int[] frameResIds = {
            R.drawable.frmp01,
            R.drawable.frmp02,
            R.drawable.frmp03,
            R.drawable.frmp04,
            R.drawable.frmp05,
            R.drawable.frmp06,
            R.drawable.frmp07,
            R.drawable.frmp08,
            R.drawable.frmp09,
            R.drawable.frmp10,
            R.drawable.frmp11,
            R.drawable.frmp12,
            R.drawable.frmp13,
            R.drawable.frmp14,
            R.drawable.frmp15,
            R.drawable.frmp16,
            R.drawable.frmp17,
            R.drawable.frmp18,
            R.drawable.frmp19,
            R.drawable.frmp20,
            R.drawable.frmp21,
            R.drawable.frmp22,
            R.drawable.frmp23,
            R.drawable.frmp24,
            R.drawable.frmp25,
            R.drawable.frmp26,
            R.drawable.frmp27,
            R.drawable.frmp28
    };
    /**
     * Permissions needed before the gallery picker opens. Request code 2 routes the answer to the
     * storage branch of onRequestPermissionsResult, which calls openGallery when they are all
     * granted.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Static, so the last decoded photo outlives this activity and onCreate shows it again. Null
     * means no photo has been picked yet. Save, set-as, applyFilter and the brightness callback
     * all check it before doing anything.
     */
    private static Bitmap selectedBitmap;
    /**
     * Holds the most recent text sticker built by addTextSticker. Each new text sticker replaces
     * the reference, while the earlier views stay in stickerContainer.
     */
    StickerView stickerView;
    /**
     * Static URI handed to the camera app as EXTRA_OUTPUT. It is a FileProvider content URI on
     * newer releases and a plain file URI on older ones.
     */
    private static Uri imageUri;
    /**
     * Index into ResourceLists.fontPaths. It is static, so the last font chosen is kept across
     * text dialogs. It changes only when a font is tapped while the text box is not empty.
     */
    private static int fontIndex;
    Gallery stickerGallery;
    /**
     * Shadow radius in pixels, used for both the live preview and the rendered text sticker. The
     * back and check buttons reset it to 1.
     */
    private static float shadowRadius = 1;
    /**
     * Horizontal shadow offset. Its default of −2 is restored after each text dialog closes
     * through the back or check button.
     */
    private static float shadowDx = -2;
    /**
     * Vertical shadow offset. It has the same −2 default and is reset at the same points as
     * shadowDx.
     */
    private static float shadowDy = -2;
    /**
     * Text fill colour. Unlike the shadow geometry it is never reset, so a picked colour carries
     * over to later dialogs and stickers.
     */
    private static int textColor = Color.WHITE;
    /**
     * Shadow colour. Like textColor it is kept between dialogs and is read by addTextSticker when
     * the sticker is drawn.
     */
    private static int shadowColor = Color.BLACK;
    /**
     * Parent of every sticker view. deselectAllStickers walks its children, and its clickable flag
     * is switched on when a sticker is tapped and off when the empty area is tapped.
     */
    private RelativeLayout stickerContainer;
    /**
     * Bitmap that the last text sticker was drawn into. Its size comes from the font metrics in
     * addTextSticker.
     */
    Bitmap textBitmap;
    ImageView textBackButton;
    ImageView textCheckButton;
    /**
     * Typeface shown in the text dialog's preview. It is rebuilt from assets each time the dialog
     * opens and each time a font is tapped.
     */
    private Typeface textTypeface;
    private View textColorPicker;
    private View shadowColorPicker;
    private SeekBar shadowRadiusSeekBar;
    private SeekBar shadowDxSeekBar;
    private SeekBar shadowDySeekBar;
    private EditText textInput;
    LinearLayout textPanel;
    private TextView radiusLabel;
    private TextView dxLabel;
    private TextView dyLabel;
    /**
     * Fetched again from the touched view's context on every touch and click that hides the
     * keyboard.
     */
    private InputMethodManager inputMethodManager;
    private RecyclerView filterList;
    LinearLayoutManager filterLayoutManager;
    /**
     * Rebuilt by setupFilterList each time the filter list opens. It reports taps to this activity
     * through applyFilter.
     */
    FilterAdapter filterAdapter;
    /**
     * Null when no interstitial is loaded or once the loaded one has been shown. The showAdThen
     * methods check it to choose between showing the ad first and running their action at once.
     */
    private InterstitialAd interstitialAd;
    /**
     * A single request is built in onCreate and reused for the banner and for every interstitial
     * load.
     */
    private AdRequest adRequest;
    private AdView adView;
    FrameLayout adContainer;
    /**
     * Exit confirmation dialog. It is rebuilt on every back press.
     */
    private Dialog backDialog;
    /**
     * Photo source dialog. handleGalleryResult and handleCameraResult dismiss it once a photo has
     * been decoded.
     */
    private Dialog pickDialog;
    /**
     * Shared by both permission-denied dialogs. Each call replaces the previous reference.
     */
    private Dialog infoDialog;
    private FrameLayout imageContainer;
    private ImageView frameImage;
    /**
     * Replaced on every new photo by showImagePreview. applyFilter and the brightness callback use
     * whichever instance is current.
     */
    private ImageEffectView imageEffectView;
    private ImageView galleryButton;
    private ImageView cameraButton;
    private ImageView frameButton;
    private ImageView stickerButton;
    private ImageView textButton;
    private ImageView brightnessButton;
    private ImageView saveButton;
    private ImageView shareButton;
    private ImageView myWorkButton;
    private ImageView effectButton;
    /**
     * Layout whose drawing cache becomes the saved or shared PNG.
     */
    private RelativeLayout captureLayout;
    /**
     * Camera output file. onSaveInstanceState stores it and onCreate restores it, so
     * handleCameraResult can still decode the photo if the activity is recreated while the camera
     * app is open.
     */
    private File tempFile;
    private RelativeLayout brightnessLayout;
    private SeekBar brightnessSeekBar;
    /**
     * Time of the last recorded toolbar click, in milliseconds of SystemClock.elapsedRealtime.
     * That clock keeps counting through deep sleep and does not jump when the wall clock changes.
     */
    private long lastClickTime = 0;
    /**
     * Next id for a new sticker view. It starts at 1000 and is incremented after each use, so
     * every sticker added in this instance gets a distinct id.
     */
    int nextViewId = 1000;

    /**
     * Prepares an empty temp.jpg, points the capture intent's EXTRA_OUTPUT at it and starts the
     * camera with request code 4. The photo comes back in the file and not in the result Intent,
     * which is why handleCameraResult decodes tempFile.
     */
    private void takePhoto() {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                File storageDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                tempFile = new File(storageDir, "temp.jpg");
                intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // When no installed app handles ACTION_IMAGE_CAPTURE, the method returns before
                // creating the file or starting anything.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // Any earlier capture is deleted and recreated, so the camera writes into an
                    // empty file. A failure to create the file is only printed and the flow goes
                    // on.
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
                } else {
                    return;
                }
                if (tempFile != null) {
                    // The authority is the package name plus ".fileprovider". It must match the
                    // provider declared for the app, and setImageAs builds its URI with the same
                    // authority.
                    imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } else {
                    return;
                }


            } else {
                // On API 23 and lower, the file sits at the root of shared external storage and is
                // passed as a plain file URI.
                tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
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
                imageUri = Uri.fromFile(tempFile);
                intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }


            // Request code 4 sends the result to handleCameraResult through onActivityResult, but
            // only when it is RESULT_OK.
            startActivityForResult(intent, 4);
        } catch (
                android.content.ActivityNotFoundException anfe) {
            // Reached when no activity can take the capture intent at start time.
            anfe.printStackTrace();
        }
    }

    /**
     * From API 23 on, if any of the three camera permissions is missing, all of them are requested
     * with code 1 and the method returns. The photo is then taken later from
     * onRequestPermissionsResult. Before API 23 permissions are granted at install, so takePhoto
     * runs directly.
     */
    private void requestCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermissions(this, cameraPermissions)) {
                    ActivityCompat.requestPermissions(this, cameraPermissions, 1); // Need CAMERA, WRITE and READ for photos
                    return;
                }
            }
            takePhoto(); // All permissions already granted

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file the camera wrote, scaled so it is at least 400 by 666 where the source
     * allows. On success the preview is replaced and the source dialog closes. If decoding gives
     * null, both stay as they were.
     */
    private void handleCameraResult(Intent data) {
        try {
            selectedBitmap = decodeSampledBitmap(tempFile, 400, 666);
            if (selectedBitmap != null) {
                showImagePreview(PEA_P.this, selectedBitmap);
                if (pickDialog != null) {
                    pickDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the selection border of every StickerView child and skips children of other types. The
     * showAdThen actions call it before opening panels, dialogs, save or set-as.
     */
    private void deselectAllStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView) {
                ((StickerView) stickerContainer.getChildAt(i)).hideBorder();
            }
        }
    }


    /**
     * Decodes a file in two passes so a large photo is never loaded at full size. The first pass
     * reads only the dimensions. A power-of-two sample size is then chosen and the file is decoded
     * again at that reduction. Returns null when the file cannot be opened or read.
     */
    private static Bitmap decodeSampledBitmap(File imageFile, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();

            final int w = options.outWidth;
            final int h = options.outHeight;
            int inSampleSize = 1;

            // An image already within both bounds keeps inSampleSize 1 and is decoded at full
            // size.
            if (w > reqWidth || h > reqHeight) {
                // The size doubles only while halving again keeps both sides at or above their
                // bounds, so neither decoded side falls below what was asked for. Example,
                // 4000×3000 with bounds 400×666: 2000/1500 passes, giving 2; 1000/750 passes,
                // giving 4; 500/375 fails because 375 < 666. The image decodes at 1000×750.
                while ((w / inSampleSize / 2) >= reqWidth && (h / inSampleSize / 2) >= reqHeight) {
                    inSampleSize *= 2;
                }
            }

            options.inJustDecodeBounds = false;
            // A fresh Options object carries only the sample size, so the full decode uses the
            // default settings for everything else.
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = inSampleSize;
            // The bounds stream has already been read and closed, so the file is opened again for
            // the pixel decode.
            FileInputStream decodeInputStream = new FileInputStream(imageFile);
            Bitmap bitmap = BitmapFactory.decodeStream(decodeInputStream, null, decodeOptions);
            decodeInputStream.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds a new horizontal FilterAdapter over ResourceLists.filterItems and registers this
     * activity as its listener. A tap then arrives at applyFilter with the item's position. It is
     * called every time the filter list is opened.
     */
    private void setupFilterList() {
        filterAdapter = new FilterAdapter(this, ResourceLists.filterItems);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(filterLayoutManager);
        filterList.setAdapter(filterAdapter);
        filterAdapter.setOnFilterSelectedListener(this);
    }

    /**
     * Shows every frame in a full-screen grid. A tap sets the chosen drawable as frameImage's
     * background and closes the dialog. The back key can cancel it, but a touch outside cannot.
     */
    private void showFrameDialog() {
        try {
            final Dialog dialog = new Dialog(PEA_P.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_frm);
            dialog.setTitle("");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            final FrameAdapter frameAdapter =
                    new FrameAdapter(PEA_P.this, frameResIds);
            GridView frmDlgGrid = dialog.findViewById(R.id.gFrmDlg);
            frmDlgGrid.setAdapter(frameAdapter);

            frmDlgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {

                    // The position indexes frameResIds, the same array given to the adapter, so
                    // the tapped thumbnail and the applied frame match.
                    frameImage.setBackgroundResource(frameResIds[position]);
                    dialog.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens the system image picker over external media. Request code 3 routes the picked URI to
     * handleGalleryResult.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 3);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Adaptive banners take their width in dp, so the pixel width is divided by density. For
        // example, 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Looks up the DATA column for the picked content URI and returns it as a file path. Returns
     * null when the query gives no cursor or no rows, and the cursor is closed in both cases.
     */
    private String getFilePathFromUri(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String filePath = null;

        if (cursor != null && cursor.moveToFirst()) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no DATA
            // column. handleGalleryResult's catch block absorbs that.
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            filePath = cursor.getString(columnIndex);
        }
        if (cursor != null) {
            cursor.close();
        }

        return filePath;
    }

    /**
     * Uses the same pattern as requestCamera with the two storage permissions and request code 2.
     * The gallery opens at once only when both are already granted or the device is below API 23.
     */
    private void requestGalleryAccess() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermissions(this, storagePermissions)) {
                    ActivityCompat.requestPermissions(this, storagePermissions, 2); // Need READ and WRITE for gallery
                    return;
                }
            }
            openGallery(); // All permissions already granted

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false at the first permission that is not granted, and true only when each one
     * passes. An empty list returns true.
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
     * Reports whether an active network exists and is connected. Returns false when the
     * connectivity service is missing. Its only use is to decide whether ads are loaded.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return false;
    }


    /**
     * Builds a new StickerAdapter over ResourceLists.stickerResIds every time the strip opens and
     * selects the item at index 2. A tap adds a fresh StickerView to stickerContainer, so tapping
     * the same item twice adds two stickers.
     */
    private void setupStickerGallery() {
        final StickerAdapter stickerAdapter =
                new StickerAdapter(PEA_P.this, ResourceLists.stickerResIds);
        stickerGallery.setAdapter(stickerAdapter);
        stickerGallery.setSelection(2);

        stickerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The container is shown first, so a sticker added while it was hidden is visible
                // right away.
                if (stickerContainer.getVisibility() == View.GONE) {
                    stickerContainer.setVisibility(View.VISIBLE);
                }
                final RelativeLayout sticker = new StickerView(PEA_P.this);
                // As with text stickers, the static imageView is set right after the new view
                // is constructed. The position indexes the same stickerResIds array given to the
                // adapter.
                StickerView.imageView.setImageResource(ResourceLists.stickerResIds[position]);
                stickerContainer.addView(sticker);

                // Each sticker takes the next id from nextViewId. Two sticker views in this
                // instance never share an id.
                sticker.setId(nextViewId++);

                // Tapping a sticker clears every border, closes the panels and makes the container
                // clickable. A later tap on the empty container then runs its listener in
                // onCreate, which turns the flag back off.
                sticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselectAllStickers();
                        hideAllPanels();
                        stickerContainer.setClickable(true);
                    }


                });

            }
        });
    }

    /**
     * Opens the text editor dialog. Its controls are stored in fields, replacing those of any
     * earlier dialog. It has seek bars for shadow radius and offsets, colour swatches that open
     * picker dialogs, and a font grid. The check button turns the typed text into a sticker
     * through addTextSticker, which reads the static style values.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showTextDialog() {
        try {
            final Dialog dialog = new Dialog(PEA_P.this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.txt_dlg_p);
            dialog.setTitle("");
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
            textPanel = dialog.findViewById(R.id.rlTxtDlg);
            textInput = dialog.findViewById(R.id.etTxt);
            textBackButton = dialog.findViewById(R.id.ivBack);
            textCheckButton = dialog.findViewById(R.id.ivCheck);
            shadowRadiusSeekBar = dialog.findViewById(R.id.txt_dlg_sb_shadow_radius);
            shadowDxSeekBar = dialog.findViewById(R.id.txt_dlg_sb_shadow_dx);
            shadowDySeekBar = dialog.findViewById(R.id.txt_dlg_sb_shadow_dy);
            textColorPicker = dialog.findViewById(R.id.txt_dlg_color_picker);
            shadowColorPicker = dialog.findViewById(R.id.txt_dlg_shadow_color_picker);
            radiusLabel = dialog.findViewById(R.id.tvRadius);
            dxLabel = dialog.findViewById(R.id.tvDx);
            dyLabel = dialog.findViewById(R.id.tvDy);

            // Seeds the controls from the static style fields, so picked colours and the font
            // persist between dialogs.
            textColorPicker.setBackgroundColor(textColor);
            shadowColorPicker.setBackgroundColor(shadowColor);
            textInput.setTextColor(textColor);
            textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            textTypeface = Typeface.createFromAsset(getAssets(), ResourceLists.fontPaths[fontIndex]);
            textInput.setTypeface(textTypeface);
            // A touch on the panel background is passed to the view's own onTouchEvent, then the
            // keyboard is hidden. Returning true consumes the touch so it goes no further.
            textPanel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.onTouchEvent(event);
                    inputMethodManager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;

                }
            });
            shadowRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                    // The radius is half the seek bar progress, so progress 5 gives a radius of
                    // 2.5. The preview shadow updates on every change.
                    shadowRadius = progress / 2f;
                    radiusLabel.setText(String.format("Radius: %s", shadowRadius));
                    textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            shadowDxSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                    // Progress is halved and then shifted by −15, so progress 0 gives −15, 30
                    // gives 0 and 60 gives 15.
                    shadowDx = progress / 2f;
                    shadowDx -= 15;
                    dxLabel.setText(String.format("Dx: %s", shadowDx));
                    textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            shadowDySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                    // Uses the same mapping as Dx: half the progress minus 15.
                    shadowDy = progress / 2f;
                    shadowDy -= 15;
                    dyLabel.setText(String.format("Dy: %s", shadowDy));
                    textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // Hides the keyboard before the colour picker opens so it does not cover the dialog.
            textColorPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputMethodManager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    showTextColorPicker();
                }
            });

            // Hides the keyboard and opens the shadow colour picker. That picker writes
            // shadowColor and refreshes the preview shadow.
            shadowColorPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputMethodManager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    showShadowColorPicker();
                }
            });


            // Back throws away the shadow geometry by restoring the defaults of radius 1 and
            // offset −2, −2. Colours and font index are kept.
            textBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shadowRadius = 1;
                    shadowDx = -2;
                    shadowDy = -2;
                    dialog.cancel();
                }
            });

            textCheckButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Empty text shows a toast and leaves the dialog open, so no empty sticker is
                    // made.
                    if (textInput.getText().toString().equals("")) {
                        Toast.makeText(PEA_P.this, "Please Add Text!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (stickerContainer.getVisibility() == View.GONE) {
                            stickerContainer.setVisibility(View.VISIBLE);
                        }
                        // fontIndex is the last font tapped in this or an earlier dialog.
                        // addTextSticker reads the colours and shadow from the static fields, so
                        // the reset below has to come after this call.
                        addTextSticker(textInput.getText().toString(), fontIndex);

                        // Resets the shadow only after the sticker has been drawn, so the next
                        // dialog starts from the defaults.
                        shadowRadius = 1;
                        shadowDx = -2;
                        shadowDy = -2;
                        dialog.cancel();
                    }

                }
            });


            final TextFontAdapter txtAdapter =
                    new TextFontAdapter(PEA_P.this, ResourceLists.fontPaths);
            GridView gridview = dialog.findViewById(R.id.gvTxtLst);
            gridview.setAdapter(txtAdapter);

            // With empty text a font tap only shows a toast. Otherwise the preview switches
            // typeface and fontIndex records the position for the next sticker.
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    if (textInput.getText().toString().equals("")) {
                        Toast.makeText(PEA_P.this, "Please Add Text!", Toast.LENGTH_SHORT).show();
                    } else {
                        textTypeface = Typeface.createFromAsset(getAssets(), ResourceLists.fontPaths[position]);
                        textInput.setTypeface(textTypeface);
                        fontIndex = position;
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The ad size has to be set before loadAd is called. Here it is the adaptive width worked out
     * by getAdSize.
     */
    private void loadBannerAd() {
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

    }

    /**
     * Loads an interstitial in the background. On success it is stored for the next showAdThen
     * call. On failure the field is cleared, and that call then runs its action without an ad.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(this,
                PEA_P.this.getResources().getString(R.string.interstitial_ad_id2), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }


    /**
     * Hides the sticker strip, the brightness panel and the filter list. It does not touch dialogs
     * or sticker borders.
     */
    private void hideAllPanels() {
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
     * Opens this app's details page in system settings so permanently denied permissions can be
     * granted there. The flags keep that screen out of recents and out of the back stack history.
     */
    private void openAppSettings() {
        try {
            Intent settings = new Intent();
            settings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settings.addCategory(Intent.CATEGORY_DEFAULT);
            settings.setData(Uri.parse("package:" + getPackageName()));
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            settings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(settings);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Captures captureLayout through its drawing cache and writes it as a PNG into this app's DCIM
     * directory. The bitmap is copied so the cache can be released. With no photo picked, only a
     * toast is shown. OutOfMemoryError while capturing or copying is caught and reported with a
     * toast.
     */
    private void saveImage() {
        try {
            if (selectedBitmap != null) {
                hideAllPanels();
                captureLayout.setDrawingCacheEnabled(true);

                captureLayout.buildDrawingCache(true);
                // createBitmap copies the cache bitmap, so the copy stays valid after
                // destroyDrawingCache releases the original.
                final Bitmap bitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
                // The millisecond timestamp gives each save its own name, for example DP_Save_
                // followed by the current time and .png.
                final File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_DCIM),
                        "DP_Save_" + System.currentTimeMillis() + ".png");

                if (file.exists()) {
                    file.delete();
                }
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    String fileName = file.getPath();
                    FileOutputStream fos = new FileOutputStream(fileName);

                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);


                    fos.flush();
                    fos.close();

                    // Drawing caching is switched off and the cache freed once the file is
                    // written.
                    captureLayout.setDrawingCacheEnabled(false);
                    captureLayout.destroyDrawingCache();


                    Toast.makeText(getApplicationContext(), "Your work saved into device..!", Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getApplicationContext(), "Please choose image first!", Toast.LENGTH_SHORT).show();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Out Of Memory", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Clears the previous photo first, so a pick that cannot be read leaves no photo selected.
     * Only a successful decode replaces the preview and closes the source dialog. Otherwise the
     * dialog stays open for another try.
     */
    private void handleGalleryResult(Intent data) {
        selectedBitmap = null; // Reset kar do purana selection
        if (data != null) {
            try {
                // A null path from getFilePathFromUri makes the File constructor throw
                // NullPointerException. The catch below absorbs it and selectedBitmap stays null.
                String filePath = getFilePathFromUri(data.getData()); // Yahan data null to nahi hai
                selectedBitmap = decodeSampledBitmap(new File(filePath), 400, 666); // Returns null on error
            } catch (Exception e) {
                e.printStackTrace(); // Kuch gadbad to print karo
            }

        }

        if (selectedBitmap != null) {
            showImagePreview(this, selectedBitmap);
            if (pickDialog != null) {
                pickDialog.dismiss();
            }
        }
    }


    /**
     * Empties imageContainer and adds a new ImageEffectView for the bitmap at wrap-content size.
     * From onCreate the bitmap may still be null. Any exception from the constructor is printed,
     * and the container has already been emptied.
     */
    private void showImagePreview(Context context, Bitmap bitmap) {
        try {
            imageContainer.removeAllViews();
            imageEffectView = new ImageEffectView(context, bitmap);
            imageEffectView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            imageEffectView.setVisibility(View.VISIBLE);
            imageContainer.addView(imageEffectView);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Captures the layout the same way as saveImage, writing a DP_Set_ PNG. It then offers the
     * file through an ACTION_ATTACH_DATA chooser so another app can use it, for example as a
     * contact or wallpaper image. When no photo is picked it only shows a toast.
     */
    private void setImageAs() {
        try {
            if (selectedBitmap != null) {
                hideAllPanels();
                captureLayout.setDrawingCacheEnabled(true);

                captureLayout.buildDrawingCache(true);
                final Bitmap bitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());

                final Uri uri;
                final File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_DCIM),
                        "DP_Set_" + System.currentTimeMillis() + ".png");

                if (file.exists()) {
                    file.delete();
                }
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    String fileName = file.getPath();
                    FileOutputStream fos = new FileOutputStream(fileName);

                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);


                    fos.flush();
                    fos.close();

                    captureLayout.setDrawingCacheEnabled(false);
                    captureLayout.destroyDrawingCache();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If the file could not be written, the method returns before building the
                    // chooser, so no app gets an empty URI.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }


                // Uses the same FileProvider authority as takePhoto. A content URI is needed
                // because the file is in this app's private storage.
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Grants the receiving app temporary read access to the content URI. Without it,
                // that app could not open the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // Request code 13 is passed to the chooser. onActivityResult acts only on
                    // codes 3 and 4.
                    startActivityForResult(Intent.createChooser(intent, "Set As"), 13);

                } catch (SecurityException ex) {
                    Toast.makeText(PEA_P.this, "Error (SecurityException)", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                } catch (ActivityNotFoundException es) {
                    Toast.makeText(PEA_P.this, "No App found", Toast.LENGTH_SHORT).show();
                    es.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please choose image first!", Toast.LENGTH_SHORT).show();
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(getApplicationContext(), "Out Of Memory", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }


    /**
     * Shown when a camera-flow permission was denied with no further prompt allowed. The close
     * icon only dismisses it, while the button opens the app settings page and then dismisses it.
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


        ImageView ivc = infoDialog.findViewById(R.id.ivC);

        ivc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    infoDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button btnS = infoDialog.findViewById(R.id.btnS);

        btnS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * The storage counterpart of showCameraDeniedDialog. It uses its own layout and the same close
     * and settings handling.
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

        ImageView ivc = infoDialog.findViewById(R.id.ivC);

        ivc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    infoDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button btnS = infoDialog.findViewById(R.id.btnS);

        btnS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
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
     * Catches any exception from saveImage, which itself catches only I/O failures and
     * OutOfMemoryError.
     */
    private void saveImageSafely() {
        try {
            saveImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps setImageAs so other runtime exceptions are printed instead of reaching the ad callback
     * that invoked it.
     */
    private void setImageAsSafely() {
        try {
            setImageAs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pauses the banner and shows an exit confirmation that neither the back key nor an outside
     * touch can cancel. No dismisses it and resumes the banner. Yes finishes through the default
     * back handling.
     */
    private void showExitDialog() {
        if (adView != null) {
            adView.pause();
        }

        backDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);

        backDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        backDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        backDialog.setContentView(R.layout.dlg_back_p);
        backDialog.setTitle("");
        backDialog.setCanceledOnTouchOutside(false);
        backDialog.setCancelable(false);

        backDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        backDialog.show();


        Button btnNo = backDialog.findViewById(R.id.btnNo);

        btnNo.setOnClickListener(new View.OnClickListener() {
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
                                 }
        );

        Button btnYes = backDialog.findViewById(R.id.btnYes);

        btnYes.setOnClickListener(new View.OnClickListener() {
                                      public void onClick(View v) {
                                          try {
                                              if (adView != null) {
                                                  adView.pause();
                                              }
                                              backDialog.dismiss();
                                              // Calls Activity's own onBackPressed through the
                                              // outer-class super. This class's override would
                                              // only open this dialog again.
                                              PEA_P.super.onBackPressed();

                                              // Applies the slide animation after the default back
                                              // handling has started the finish.
                                              overridePendingTransition(R.anim.s_left_in, R.anim.s_right_out);
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                          }
                                      }
                                  }
        );
    }

    /**
     * Records the click time only when at least 1000 ms have passed since the last recorded one.
     * Within that window lastClickTime is left as it was. The method returns nothing to its
     * caller.
     */
    private void throttleClicks() {
        try {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner is paused while this dialog is shown and resumed by the cancel icon or when the
     * screen resumes.
     */
    private void showSourceDialog() {
        if (adView != null) {
            adView.pause();
        }

        // Neither the back key nor an outside touch closes this dialog. It ends through the cancel
        // icon, or through a successful gallery or camera decode, which dismisses it.
        pickDialog = new Dialog(this);
        pickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pickDialog.setContentView(R.layout.dlg_s_p);
        pickDialog.setTitle("");
        pickDialog.setCanceledOnTouchOutside(false);
        pickDialog.setCancelable(false);

        pickDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        pickDialog.show();


        ImageView ivGal = pickDialog.findViewById(R.id.ivGal);

        ivGal.setOnClickListener(new View.OnClickListener() {
                                     public void onClick(View v) {
                                         try {
                                             // Goes through the storage permission check, which
                                             // opens the picker at once or after the permissions
                                             // are granted.
                                             requestGalleryAccess();
                                         } catch (Exception e) {
                                             e.printStackTrace();
                                         }
                                     }
                                 }
        );

        ImageView ivCam = pickDialog.findViewById(R.id.ivCam);

        ivCam.setOnClickListener(new View.OnClickListener() {
                                     public void onClick(View v) {
                                         try {
                                             // Goes through the camera permission check, which
                                             // leads to takePhoto either directly or from
                                             // onRequestPermissionsResult.
                                             requestCamera();
                                         } catch (Exception e) {
                                             e.printStackTrace();
                                         }
                                     }
                                 }
        );

        ImageView ivCan = pickDialog.findViewById(R.id.ivCan);

        ivCan.setOnClickListener(new View.OnClickListener() {

                                     public void onClick(View v) {
                                         try {
                                             pickDialog.dismiss();
                                             if (adView != null) {
                                                 adView.resume();
                                             }
                                         } catch (Exception e) {
                                             e.printStackTrace();
                                         }
                                     }
                                 }
        );
    }


    /**
     * Runs the gallery action behind an interstitial. With an ad loaded, it shows the ad and runs
     * the action from the dismissal callback. With none loaded, it runs the action at once. The
     * other showAdThen methods follow the same pattern and differ only in the action they run.
     */
    private void showAdThenGallery() {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(PEA_P.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        // Drops the used ad. Interstitial objects are single use, and the next
                        // load, if any, replaces this reference.
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        // A new ad loads only when online and the click counter is 2, 6 or 10, so
                        // most dismissals leave no ad ready for the next click.
                        if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                            if (interstitialAd == null) {
                                loadInterstitialAd();
                            }
                        }
                        hideAllPanels();
                        // The action runs only after the ad is dismissed. A failure to show is
                        // only logged.
                        requestGalleryAccess();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clears the reference as soon as the ad is on screen, so the next click
                        // cannot call show on the same ad again while it is still up.
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });

            } else {
                // With no ad ready, a load may still start here for the 2nd, 6th or 10th click,
                // and the action runs immediately.
                if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                    if (interstitialAd == null) {
                        loadInterstitialAd();
                    }
                }
                hideAllPanels();
                requestGalleryAccess();
            }

        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Clears sticker borders and panels, then opens the CRA_P activity with a right-to-left slide.
     * When an ad is loaded, this happens after the ad is closed.
     */
    private void showAdThenOpenMyWork() {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(PEA_P.this);

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                            if (interstitialAd == null) {
                                loadInterstitialAd();
                            }
                        }
                        deselectAllStickers();
                        hideAllPanels();
                        // Launched from the dismissal callback so the new activity starts only
                        // after the ad has left the screen.
                        Intent intent = new Intent(PEA_P.this, CRA_P.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.s_right_in,
                                R.anim.s_left_out);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });

            } else {
                if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                    if (interstitialAd == null) {
                        loadInterstitialAd();
                    }
                }
                deselectAllStickers();
                hideAllPanels();
                startActivity(new Intent(PEA_P.this, CRA_P.class));
                overridePendingTransition(R.anim.s_right_in,
                        R.anim.s_left_out);
            }

        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Hides the panels and starts the camera flow through requestCamera. A loaded interstitial is
     * shown first.
     */
    private void showAdThenCamera() {

        try {

            if (interstitialAd != null) {
                interstitialAd.show(PEA_P.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                            if (interstitialAd == null) {
                                loadInterstitialAd();
                            }
                        }
                        hideAllPanels();
                        requestCamera();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });


            } else {
                if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                    if (interstitialAd == null) {
                        loadInterstitialAd();
                    }
                }
                hideAllPanels();
                requestCamera();
            }
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the panels and opens the frame picker, after any loaded interstitial has been
     * dismissed.
     */
    private void showAdThenFrames() {

        try {

            if (interstitialAd != null) {
                interstitialAd.show(PEA_P.this);

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                            if (interstitialAd == null) {
                                loadInterstitialAd();
                            }
                        }
                        hideAllPanels();
                        showFrameDialog();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });

            } else {
                if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                    if (interstitialAd == null) {
                        loadInterstitialAd();
                    }
                }
                hideAllPanels();
                showFrameDialog();
            }
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles the sticker strip. It first closes the brightness and filter panels and clears
     * sticker borders. A loaded interstitial is shown before the toggle.
     */
    private void showAdThenStickers() {
        try {

            if (interstitialAd != null) {
                interstitialAd.show(PEA_P.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                            if (interstitialAd == null) {
                                loadInterstitialAd();
                            }
                        }
                        // The brightness panel and filter list are hidden one at a time rather than
                        // through hideAllPanels. That method would also hide the sticker gallery,
                        // and then the toggle below would always reopen it instead of closing it.
                        if (brightnessLayout.getVisibility() == View.VISIBLE) {
                            brightnessLayout.setVisibility(View.GONE);
                        }
                        if (filterList.getVisibility() == View.VISIBLE) {
                            filterList.setVisibility(View.GONE);
                        }

                        deselectAllStickers();

                        // Opening the strip also rebuilds its adapter through setupStickerGallery.
                        // Closing it just hides it.
                        if (stickerGallery.getVisibility() == View.GONE) {
                            setupStickerGallery();
                            stickerGallery.setVisibility(View.VISIBLE);
                        } else {
                            stickerGallery.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });

            } else {
                if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                    if (interstitialAd == null) {
                        loadInterstitialAd();
                    }
                }
                // This branch runs the same steps as the dismissal callback, for the case where no
                // ad is loaded.
                if (brightnessLayout.getVisibility() == View.VISIBLE) {
                    brightnessLayout.setVisibility(View.GONE);
                }
                if (filterList.getVisibility() == View.VISIBLE) {
                    filterList.setVisibility(View.GONE);
                }

                deselectAllStickers();

                if (stickerGallery.getVisibility() == View.GONE) {
                    setupStickerGallery();
                    stickerGallery.setVisibility(View.VISIBLE);
                } else {
                    stickerGallery.setVisibility(View.GONE);
                }
            }
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the panels, clears sticker borders and opens the text dialog, after any loaded
     * interstitial.
     */
    private void showAdThenText() {
        try {


            if (interstitialAd != null) {
                interstitialAd.show(PEA_P.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                            if (interstitialAd == null) {
                                loadInterstitialAd();
                            }
                        }
                        hideAllPanels();
                        deselectAllStickers();
                        showTextDialog();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });

            } else {
                if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                    if (interstitialAd == null) {
                        loadInterstitialAd();
                    }
                }
                hideAllPanels();
                deselectAllStickers();
                showTextDialog();
            }

        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles the brightness panel after closing the sticker strip and filter list. It clears
     * borders and turns off the container's click handling. A loaded interstitial is shown first.
     */
    private void showAdThenBrightness() {
        try {

            if (interstitialAd != null) {
                interstitialAd.show(PEA_P.this);

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                            if (interstitialAd == null) {
                                loadInterstitialAd();
                            }
                        }
                        deselectAllStickers();
                        stickerContainer.setClickable(false);
                        if (stickerGallery.getVisibility() == View.VISIBLE) {
                            stickerGallery.setVisibility(View.GONE);
                        }
                        if (filterList.getVisibility() == View.VISIBLE) {
                            filterList.setVisibility(View.GONE);
                        }
                        // Toggles on the panel's current visibility: a hidden panel opens and a
                        // shown one closes.
                        if (brightnessLayout.getVisibility() == View.GONE) {
                            brightnessLayout.setVisibility(View.VISIBLE);
                        } else {
                            brightnessLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {
                if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                    if (interstitialAd == null) {
                        loadInterstitialAd();
                    }
                }
                deselectAllStickers();
                stickerContainer.setClickable(false);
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

        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles the filter list after closing the brightness panel and the sticker strip, with any
     * loaded interstitial shown first.
     */
    private void showAdThenEffects() {
        try {

            if (interstitialAd != null) {
                interstitialAd.show(PEA_P.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                            if (interstitialAd == null) {
                                loadInterstitialAd();
                            }
                        }
                        deselectAllStickers();
                        // The filter list is left alone here so its current visibility can decide
                        // whether to open or close it below.
                        if (brightnessLayout.getVisibility() == View.VISIBLE) {
                            brightnessLayout.setVisibility(View.GONE);
                        }
                        if (stickerGallery.getVisibility() == View.VISIBLE) {
                            stickerGallery.setVisibility(View.GONE);
                        }
                        // The filter list is made visible first, then given a fresh adapter each
                        // time it opens.
                        if (filterList.getVisibility() == View.GONE) {
                            filterList.setVisibility(View.VISIBLE);
                            setupFilterList();
                        } else {
                            filterList.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });

            } else {
                if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                    if (interstitialAd == null) {
                        loadInterstitialAd();
                    }
                }
                // Same steps as the dismissal callback, taken at once when no ad is loaded.
                deselectAllStickers();
                if (brightnessLayout.getVisibility() == View.VISIBLE) {
                    brightnessLayout.setVisibility(View.GONE);
                }
                if (stickerGallery.getVisibility() == View.VISIBLE) {
                    stickerGallery.setVisibility(View.GONE);
                }
                if (filterList.getVisibility() == View.GONE) {
                    filterList.setVisibility(View.VISIBLE);
                    setupFilterList();
                } else {
                    filterList.setVisibility(View.GONE);
                }


            }

        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears sticker borders and then saves the composed picture, after any loaded interstitial
     * has been dismissed.
     */
    private void showAdThenSave() {

        try {
            if (interstitialAd != null) {
                interstitialAd.show(PEA_P.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                            if (interstitialAd == null) {
                                loadInterstitialAd();
                            }
                        }
                        // Borders are hidden before saveImage takes its snapshot.
                        deselectAllStickers();
                        saveImageSafely();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });

            } else {
                if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                    if (interstitialAd == null) {
                        loadInterstitialAd();
                    }
                }
                deselectAllStickers();
                saveImageSafely();

            }

        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Clears sticker borders and then offers the composed picture through the Set As chooser, with
     * a loaded interstitial shown first.
     */
    private void showAdThenSetImageAs() {

        try {
            if (interstitialAd != null) {
                interstitialAd.show(PEA_P.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }
                        if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                            if (interstitialAd == null) {
                                loadInterstitialAd();
                            }
                        }
                        deselectAllStickers();
                        setImageAsSafely();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (interstitialAd != null) {
                            interstitialAd = null;
                        }

                        Log.d("TAG", "The ad was shown.");
                    }
                });

            } else {
                if (isNetworkAvailable() && (clickCount == 2 || clickCount == 6 || clickCount == 10)) {
                    if (interstitialAd == null) {
                        loadInterstitialAd();
                    }
                }
                deselectAllStickers();
                setImageAsSafely();
            }

        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Renders the text into a bitmap at size 100 px, using the given font and the static colour
     * and shadow fields. The bitmap is wrapped in a new StickerView added to stickerContainer. Any
     * exception, such as a bad font index or asset, is printed and no sticker is added.
     */
    private void addTextSticker(String str, int index) {
        try {


            Typeface font = Typeface.createFromAsset(getAssets(), ResourceLists.fontPaths[index]);


            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setFilterBitmap(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(font);
            textPaint.setTextSize(100);
            textPaint.setColor(textColor);
            textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

            // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For
            // example, a measured width of 300.6 becomes 301.
            int textWidth = (int) (textPaint.measureText(str) + 0.5f);
            // ascent is negative, so negating it gives the height above the baseline. For example,
            // −92.8 becomes 93.
            float textHeight = (int) (-textPaint.ascent() + 0.5f);


            // 50 px is added to each side. With width 301, ascent 93 and descent 24 (rounded down
            // when cast), the bitmap is 351 by 167, which leaves room for the 20 px left inset.
            textBitmap = Bitmap.createBitmap((int) (textWidth + 50f), (int) (textPaint.descent() + textHeight + 50f), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(textBitmap);
            // Drawn 20 px from the left, with the baseline at textHeight so the tallest glyphs
            // start near the top edge.
            canvas.drawText(str, 20, textHeight, textPaint);

            Drawable textDrawable = new BitmapDrawable(getResources(), textBitmap);


            if (stickerContainer.getVisibility() == View.GONE) {
                stickerContainer.setVisibility(View.VISIBLE);
            }

            // The sticker image is assigned through the static StickerView.imageView right
            // after this view is built. Keep the construction and the assignment together, in this
            // order.
            stickerView = new StickerView(PEA_P.this);
            StickerView.imageView.setImageDrawable(textDrawable);
            stickerContainer.addView(stickerView);

            // Takes the next unique sticker id, as stickers from the strip do.
            stickerView.setId(nextViewId++);

            // Tapping a text sticker makes the container clickable, clears every border and closes
            // the panels, matching the handler of image stickers.
            stickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    stickerContainer.setClickable(true);
                    deselectAllStickers();
                    hideAllPanels();
                }


            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a colour picker seeded with the current text colour. A picked colour updates the
     * preview text, the swatch and the static textColor. Cancelling changes nothing.
     */
    private void showTextColorPicker() {
        final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, textColor, new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(ColorPickerDialog pickerDialog, int color) {
                textInput.setTextColor(color);
                textColorPicker.setBackgroundColor(color);
                textColor = color;
            }

            @Override
            public void onCancel(ColorPickerDialog pickerDialog) {
            }
        });

        colorPickerDialog.show();
    }

    /**
     * Opens a colour picker seeded with the current shadow colour. A pick updates the swatch and
     * the static field, then reapplies the whole shadow layer to the preview with the new colour.
     */
    private void showShadowColorPicker() {
        final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, shadowColor, new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(ColorPickerDialog pickerDialog, int color) {
                shadowColorPicker.setBackgroundColor(color);
                shadowColor = color;
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onCancel(ColorPickerDialog pickerDialog) {
            }
        });

        colorPickerDialog.show();
    }

    /**
     * Maps the tapped filter position straight onto the matching applyEffect method of the current
     * ImageEffectView, for positions 0 to 22. Each call passes selectedBitmap, the photo as
     * decoded. Other positions do nothing. Without a photo, only a toast is shown.
     */
    @Override
    public void applyFilter(View view, int position) {
        if (selectedBitmap != null) {


            switch (position) {
                case 0:
                    imageEffectView.applyEffect0(selectedBitmap);
                    break;
                case 1:
                    imageEffectView.applyEffect1(selectedBitmap);
                    break;
                case 2:
                    imageEffectView.applyEffect2(selectedBitmap);
                    break;
                case 3:
                    imageEffectView.applyEffect3(selectedBitmap);
                    break;
                case 4:
                    imageEffectView.applyEffect4(selectedBitmap);
                    break;
                case 5:
                    imageEffectView.applyEffect5(selectedBitmap);
                    break;
                case 6:
                    imageEffectView.applyEffect6(selectedBitmap);
                    break;
                case 7:
                    imageEffectView.applyEffect7(selectedBitmap);
                    break;
                case 8:
                    imageEffectView.applyEffect8(selectedBitmap);
                    break;
                case 9:
                    imageEffectView.applyEffect9(selectedBitmap);
                    break;
                case 10:
                    imageEffectView.applyEffect10(selectedBitmap);
                    break;
                case 11:
                    imageEffectView.applyEffect11(selectedBitmap);
                    break;
                case 12:
                    imageEffectView.applyEffect12(selectedBitmap);
                    break;
                case 13:
                    imageEffectView.applyEffect13(selectedBitmap);
                    break;
                case 14:
                    imageEffectView.applyEffect14(selectedBitmap);
                    break;
                case 15:
                    imageEffectView.applyEffect15(selectedBitmap);
                    break;
                case 16:
                    imageEffectView.applyEffect16(selectedBitmap);
                    break;

                case 17:
                    imageEffectView.applyEffect17(selectedBitmap);
                    break;
                case 18:
                    imageEffectView.applyEffect18(selectedBitmap);
                    break;
                case 19:
                    imageEffectView.applyEffect19(selectedBitmap);
                    break;

                case 20:
                    imageEffectView.applyEffect20(selectedBitmap);
                    break;
                case 21:
                    imageEffectView.applyEffect21(selectedBitmap);
                    break;
                case 22:
                    imageEffectView.applyEffect22(selectedBitmap);
                    break;

            }


        } else {
            Toast.makeText(PEA_P.this, "Please Add Image First!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only RESULT_OK results are handled. A cancelled pick or capture is ignored, so the source
     * dialog stays open. Code 3 comes from openGallery and code 4 from takePhoto.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                handleGalleryResult(data);
            } else if (requestCode == 4) {
                handleCameraResult(data);
            }
        }
    }


    /**
     * The back key always goes through the exit confirmation instead of finishing at once.
     */
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Restores the camera file, installs the crash handler and inflates the layout. It then builds
     * and loads the banner, finds the views, opens the source dialog, sets the default frame and
     * shows any earlier photo. Last it wires every toolbar button. All of this sits in one try
     * block, so an exception is printed and the steps after it are skipped.
     */
    protected void onCreate(Bundle icicle) {
        try {
            super.onCreate(icicle);
            // A camera photo may arrive in a new instance, e.g. after a rotation
            if (icicle != null) {
                // tempFile has to be back before onActivityResult decodes the camera photo in the
                // recreated instance.
                tempFile = (File) icicle.getSerializable("tempFile");
            }

            // Replaces the default uncaught exception handler for every thread in the process with
            // a CrashHandler built on this activity.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            setContentView(R.layout.ape_p);


            adRequest = new AdRequest.Builder().build();

            adContainer = findViewById(R.id.ad_view_container);

            // Create a new ad view.
            adView = new AdView(this);
            // The ad unit id comes from a string resource and must be set before loadBannerAd
            // calls loadAd.
            adView.setAdUnitId(getString(R.string.banner_ad_id2));

            // Replace ad container with new ad view.
            adContainer.removeAllViews();
            adContainer.addView(adView);

            if (isNetworkAvailable()) {
                loadBannerAd();
                // clickCount is static, so a recreated activity may already be at 2, 6 or 10 and
                // start loading an interstitial here.
                if (clickCount == 2 || clickCount == 6 || clickCount == 10) {
                    loadInterstitialAd();
                }
            }


            frameImage = findViewById(R.id.imgFrame);

            filterList = findViewById(R.id.rvFlt);

            imageContainer = findViewById(R.id.flImg);


            galleryButton = findViewById(R.id.ivGl);

            cameraButton = findViewById(R.id.ivCr);

            frameButton = findViewById(R.id.ivFrm);

            stickerButton = findViewById(R.id.ivStr);


            textButton = findViewById(R.id.ivTxt);

            brightnessButton = findViewById(R.id.ivOp);

            saveButton = findViewById(R.id.ivSv);

            shareButton = findViewById(R.id.ivSh);

            myWorkButton = findViewById(R.id.ivCWP);

            effectButton = findViewById(R.id.ivFE);

            stickerContainer = findViewById(R.id.rlST);

            stickerGallery = findViewById(R.id.gStr);

            captureLayout = findViewById(R.id.rlSv);

            brightnessLayout = findViewById(R.id.rlBr);

            brightnessSeekBar = findViewById(R.id.skBr);

            // This activity handles the brightness seek bar itself, so onProgressChanged below
            // receives its changes.
            brightnessSeekBar.setOnSeekBarChangeListener(PEA_P.this);
            // The source dialog opens on every creation, including recreation after rotation, even
            // when a photo is already selected.
            showSourceDialog();
            // Index 0 is the default frame until one is picked in the frame dialog.
            frameImage.setBackgroundResource(frameResIds[0]);


            // Shows the static photo from an earlier instance, if there is one.
            showImagePreview(this, selectedBitmap);

            // Tapping empty sticker space clears borders, closes panels and turns off its own
            // click handling until a sticker is tapped again.
            stickerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deselectAllStickers();
                    hideAllPanels();
                    stickerContainer.setClickable(false);
                }


            });

            // Each toolbar button calls throttleClicks, increments the shared click counter and
            // runs its ad-guarded action. The counter is incremented before the action, so the
            // action sees the value that includes this click.
            galleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        throttleClicks();
                        clickCount++;
                        showAdThenGallery();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });


            // Same pattern as the gallery button, leading to the camera flow.
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        throttleClicks();
                        clickCount++;
                        showAdThenCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });


            // Same pattern, leading to the frame picker.
            frameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        throttleClicks();
                        clickCount++;
                        showAdThenFrames();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });

            // Same pattern, toggling the sticker strip.
            stickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        throttleClicks();
                        clickCount++;
                        showAdThenStickers();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });

            // Same pattern, opening the text dialog.
            textButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        throttleClicks();
                        clickCount++;
                        showAdThenText();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });


            // Same pattern, toggling the brightness panel.
            brightnessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        throttleClicks();
                        clickCount++;
                        showAdThenBrightness();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });


            // Same pattern, toggling the filter list.
            effectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        throttleClicks();
                        clickCount++;
                        showAdThenEffects();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });

            // Same pattern, saving the composed picture as a PNG.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        throttleClicks();
                        clickCount++;
                        showAdThenSave();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });


            // Same pattern, writing a PNG and offering it through the Set As chooser.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        throttleClicks();
                        clickCount++;
                        showAdThenSetImageAs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });


            // Same pattern, opening the CRA_P activity.
            myWorkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        throttleClicks();
                        clickCount++;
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


    @Override
    public void onDestroy() {
        // Destroys the banner before the activity is torn down so it stops loading and releases
        // its resources.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also resumes a banner that a dialog paused, once the activity comes back to the
        // foreground.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the camera output path survives recreation and onCreate reads
        // it back under the same key.
        outState.putSerializable("tempFile", tempFile);
    }

    @Override
    protected void onPause() {
        // The banner is paused whenever the activity leaves the foreground and resumed in
        // onResume.
        if (adView != null) {
            adView.pause();

        }
        super.onPause();
    }


    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shifts the progress down by 255, so progress 255 means no change, 0 gives −255 and 510
        // gives +255. The shifted value goes to the current ImageEffectView only when a photo is
        // selected.
        progress -= 255;
        if (selectedBitmap != null) {
            imageEffectView.setBrightProgress(progress);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Handles code 1 (camera) and code 2 (storage) the same way. Each denied entry is marked
     * permanent or shows a toast. Any permanent denial opens the settings dialog, and a fully
     * granted result continues the flow. An empty grantResults array leaves allGranted true, so
     * the flow continues.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                boolean deniedPermanently = false;
                boolean allGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        // Check if the permission is permanently denied (Android 6+)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                !shouldShowRequestPermissionRationale(permissions[i])) {
                            deniedPermanently = true;
                        } else {
                            // Permission denied, but not permanently (yet)
                            Toast.makeText(this, "Permission denied, Please accept all permission for use it!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                if (deniedPermanently) {
                    showCameraDeniedDialog(); // Show custom dialog for permanent denial
                }
                // A result with one entry denied permanently and the others granted leads only to
                // the dialog, because allGranted is already false.
                if (allGranted) {
                    takePhoto(); // Proceed if all permissions granted
                }
                break;
            }

            case 2: {
                boolean deniedPermanently = false;
                boolean allGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        // Check if the permission is permanently denied (Android 6+)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                !shouldShowRequestPermissionRationale(permissions[i])) {
                            deniedPermanently = true;
                        } else {
                            // Permission denied, but not permanently (yet)
                            Toast.makeText(this, "Permission denied, Please accept permission for making images as DP!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // A permanent storage denial opens the storage settings dialog, and the picker
                // does not open.
                if (deniedPermanently) {
                    showStorageDeniedDialog(); // Show custom dialog for permanent denial
                }
                if (allGranted) {
                    // Opens the picker directly, because the permission check has already passed.
                    openGallery(); // Proceed if all permissions granted
                }
                break;
            }
        }
    }
}
