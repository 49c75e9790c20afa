/*
 * Builds and reads the Intents for picking and cropping an image. Each builder call stores an
 * extra in one Intent, start sends it to CropImageActivity, and the static getters read the result
 * Intent that comes back in onActivityResult.
 */
package com.talrivik.qusheng.module.img_select.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片选择与裁剪. pickImage opens the album (result under REQUEST_PICK); new Crop(source).output(..)
 * .outputSize(..).asSquare(..).start(..) opens CropImageActivity (result under REQUEST_CROP).
 */
public class Crop {

    /**
     * The caller compares these with requestCode in onActivityResult to tell a pick result from a
     * crop result.
     */
    public static final int REQUEST_PICK = 9101;
    public static final int REQUEST_CROP = 9102;
    /** Result code of CropImageActivity when the image can't be read or written. */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_SIZE = "output_size";
    static final String EXTRA_ERROR = "error";

    /**
     * Each builder call adds to this one Intent, so the order of the calls does not matter.
     */
    private final Intent cropIntent = new Intent();

    public Crop(Uri source) {
        cropIntent.setData(source);
    }

    public Crop output(Uri output) {
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    /** Width of the result in pixels; the height follows the aspect. */
    public Crop outputSize(int size) {
        cropIntent.putExtra(EXTRA_SIZE, size);
        return this;
    }

    /**
     * Stores a width:height ratio, for example 1,1 or 16,9. Without this call, CropImageActivity
     * uses 1:1.
     */
    public Crop asSquare(int aspectX, int aspectY) {
        cropIntent.putExtra(EXTRA_ASPECT_X, aspectX);
        cropIntent.putExtra(EXTRA_ASPECT_Y, aspectY);
        return this;
    }

    public void start(Activity activity) {
        // The class is set only here, so builder calls made earlier keep their extras.
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public static Uri getOutput(Intent result) {
        // Null when the result carries no output.
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        // The exception that CropImageActivity put into its error result, or null when there is
        // none.
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
