/*
 * One shared picker. pickImage stores the activity and the compress flag, then opens the gallery.
 * The activity must pass its onActivityResult here, which writes the chosen image to a new file in
 * the cache and gives that file to the callback. setCallback must be called before a result
 * arrives, because a null callback drops the result. All state lives on this one instance, so a
 * second pickImage before the first result overwrites the stored activity and flag.
 */
package com.elsaria.xiaochengbao.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.elsaria.xiaochengbao.app.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery and hands it, as a file of the app's cache, to the callback from
 * the activity's onActivityResult.
 */
public class ImagePicker {
    /**
     * This request code ties the gallery result back to this picker, and onActivityResult ignores
     * every other code.
     */
    public static final int REQUEST_PICK_IMAGE = AppConstants.REQUEST_CODE_TERTIARY;
    /** Longest side of a compressed image, in pixels. */
    private static final int MAX_SIDE = 640;

    public interface PickCallback {
        void onImagePicked(File f);
    }

    private static ImagePicker instance = new ImagePicker();

    PickCallback callback;
    Activity activity;
    /**
     * save reads this flag when the result arrives, so it holds whatever the last pickImage set.
     */
    boolean compress;

    public static ImagePicker getInstance() {
        return instance;
    }

    private ImagePicker() {
    }

    public ImagePicker setCallback(PickCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Opens the gallery. With compress the picked image is scaled down and saved as JPEG, else its
     * bytes are copied as they are.
     */
    public void pickImage(Activity activity, boolean compress) {
        this.activity = activity;
        this.compress = compress;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A wrong code, a cancel, an empty intent, a missing uri or an unset callback each return
        // before any file is made.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || callback == null) {
            return;
        }
        // The timestamp keeps each file name distinct. The name always ends in .jpg, even when the
        // bytes are copied unchanged and so keep the source's own format.
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            save(data.getData(), file);
            callback.onImagePicked(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void save(Uri uri, File file) throws Exception {
        Bitmap bitmap = null;
        // decodeStream returns null for data it cannot decode, and in that case the raw-copy
        // branch below runs even though compress is set.
        if (compress) {
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap != null) {
                // The scale fits the longer side to MAX_SIDE and never enlarges: a 1280x960 image
                // gets scale 0.5 and becomes 640x480, while a 320x240 image keeps scale 1.
                float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                // Math.max(1, ...) keeps each side at least one pixel. For a 4000x2 image the
                // scale is 0.16, so the height is 0.32, which rounds to 0 and is raised to 1. The
                // scaled copy is then written as JPEG at quality 85.
                Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true)
                        .compress(Bitmap.CompressFormat.JPEG, 85, out);
            } else {
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, and the > 0 test also stops the
                    // loop on a zero-length read.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
