/*
 * Asks the camera app for a picture as soon as the screen starts, reads a QR code from the small
 * bitmap it returns, and passes the trimmed text to AddMahsionActivity. Every path through
 * onActivityResult ends in finish, so the screen closes once the camera has answered. isRestored
 * is set in getIntentData from the saved state and read in initData, so getIntentData must run
 * first. It stops a re-created screen from opening a second camera while the first is still
 * waiting.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫. Takes a picture with the camera app, reads the QR code in it and opens
 * AddMahsionActivity with the code as "resultString". A picture without a code shows a toast and
 * the screen finishes.
 */
public class Sao1SaoActivity extends BaseActivity {

    /**
     * onActivityResult acts only on results that carry this request code and ignores all others.
     */
    private static final int REQUEST_CAMERA = 1;

    private ImageView mBack;
    private boolean isRestored;

    @Override
    protected void loadXml() {
        setContentView(R.layout.sao_activity);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // A non-null bundle means the system is re-creating this activity, for example after a
        // rotation while the camera app was in front.
        isRestored = savedInstanceState != null;
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.sao_back);
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        // A re-created screen is already waiting for the camera's answer.
        if (!isRestored) {
            openCamera();
        }
    }

    /**
     * ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT makes the camera return only a thumbnail in the
     * "data" extra, and that thumbnail is what decodeQr reads. If no app handles the intent, the
     * user gets a toast and the screen closes instead of sitting empty.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            ToastUtils.shortToast(this, getString(R.string.scan_no_camera));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // A cancelled capture and a missing result intent both end here, with no toast.
        if (resultCode != RESULT_OK || data == null) {
            // The user left the camera without a picture.
            finish();
            return;
        }
        // A result without the "data" extra gives a null bitmap, which takes the same no-code path
        // as an unreadable picture.
        Bitmap bitmap = data.getParcelableExtra("data");
        String result = bitmap == null ? null : decodeQr(bitmap);
        // Text that is only whitespace counts as no code, for example "  " trims to length 0.
        if (result == null || result.trim().length() == 0) {
            ToastUtils.shortToast(this, getString(R.string.scan_no_code));
            finish();
            return;
        }
        Intent intent = new Intent(Sao1SaoActivity.this, AddMahsionActivity.class);
        intent.putExtra("resultString", result.trim());
        startActivity(intent);
        // finish after startActivity, so pressing back on the next screen does not return to this
        // one.
        finish();
    }

    /**
     * Returns the text of the QR code in the picture, or null when none can be read.
     */
    private String decodeQr(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, for example 19200 ints for a 160 by 120 thumbnail; a stride
        // equal to width packs the rows back to back.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // HybridBinarizer turns luminance into black and white using local thresholds, which copes
        // better with uneven lighting in camera shots.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time searching for the code, and CHARACTER_SET sets how byte-mode
        // content is turned into text.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
