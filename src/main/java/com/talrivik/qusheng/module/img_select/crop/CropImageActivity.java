/*
 * Runs a crop job from its Intent. onCreate decodes and crops the source at once and shows the
 * result. The OK button writes the kept bitmap to the output Uri as PNG, and back cancels. Any
 * failure ends the screen with Crop.RESULT_ERROR and the exception.
 */
package com.talrivik.qusheng.module.img_select.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.ui.base.BaseActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪图片: cuts the centred part of the source image with the asked aspect, scales it to the
 * asked size and shows it; 确定 writes it to the output Uri and returns RESULT_OK.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Made in onCreate and written out in onClick; it stays null if the crop failed.
     */
    private Bitmap cropped;

    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        ((TextView) findViewById(R.id.center_text)).setText("裁剪图片");
        TextView ok = (TextView) findViewById(R.id.back_next_left);
        ok.setText(R.string.okay);
        ok.setOnClickListener(this);
        findViewById(R.id.back_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_last).setOnClickListener(this);

        Intent intent = getIntent();
        try {
            // Missing extras mean size 0, so no scaling, and an aspect of 1:1.
            cropped = crop(intent.getData(), intent.getIntExtra(Crop.EXTRA_SIZE, 0),
                    intent.getIntExtra(Crop.EXTRA_ASPECT_X, 1), intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 1));
            ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private Bitmap crop(Uri source, int size, int aspectX, int aspectY) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        decode(source, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("无法读取图片");
        }
        // Large photos are read at a reduced scale that still covers the asked size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: a 4000x3000 photo with size 500. 3000/2=1500 and 3000/4=750 are both at least
        // 500, but 3000/8=375 is not, so inSampleSize is 4 and the decoded image is 1000x750.
        while (size > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("无法读取图片");
        }
        int w = bitmap.getWidth();
        // Takes the largest centred area with the asked aspect. For 1000x750 at 1:1,
        // h=min(750,1000)=750, then w=750, and the left offset is (1000-750)/2=125.
        int h = Math.min(bitmap.getHeight(), w * aspectY / aspectX);
        w = h * aspectX / aspectY;
        Bitmap part = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        if (size <= 0) {
            return part;
        }
        // The width becomes size and the height follows the aspect. Size 500 at 3:4 gives 500x666.
        return Bitmap.createScaledBitmap(part, size, size * aspectY / aspectX, true);
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        // file Uris are read straight from the file, others through their provider
        InputStream in = "file".equals(source.getScheme()) ? new FileInputStream(source.getPath())
                : getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The stream is closed even when decoding throws.
            in.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_next_left:
                Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try {
                    // A missing output Uri fails inside this try and ends in the error result.
                    OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                            : getContentResolver().openOutputStream(output);
                    try {
                        // PNG is lossless, so the quality value 100 has no effect.
                        cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                    // The output Uri is handed back so that Crop.getOutput can read it.
                    setResult(Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
                    finishActivity();
                } catch (Exception e) {
                    finishWithError(e);
                }
                break;
            case R.id.back_last:
                setResult(Activity.RESULT_CANCELED);
                finishActivity();
                break;
        }
    }

    private void finishWithError(Exception e) {
        // The exception goes as a Serializable extra, which Crop.getError reads back.
        setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
        finishActivity();
    }
}
