/*
 * Sends every image through decode: onCreate calls it for the intent's data uri, and
 * onActivityResult calls it for a gallery pick started by the pick button. decode loads a
 * downsampled bitmap in two passes, runs ZXing restricted to QR codes, and then either shows a
 * no-code message or passes the text to onCodeRead. onCodeRead chooses the outcome by
 * getCallingActivity and by the text's scheme prefix. resultText is the only view the code writes
 * to, in both the failure case and the plain-text case.
 */
package com.gallaren.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.WebviewActivity;
import com.gallaren.common.util.BitmapLuminanceSource;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.Keys;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from a picture: the image uri given as the intent's data, or one picked from
 * the gallery. A caller waiting for a result gets the code's text back under
 * IntentKeys.Extra.qrcodeToken with RESULT_OK; otherwise a web address is opened in the web view
 * and any other text is shown.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {

    /**
     * onActivityResult matches this code, and any other code goes only to super.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /** Pictures are decoded at no more than this many pixels a side. */
    private static final int MAX_SIDE = 1024;

    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        resultText = (TextView) findViewById(R.id.capture_result);
        findViewById(R.id.capture_back).setOnClickListener(this);
        findViewById(R.id.capture_pick).setOnClickListener(this);

        Uri image = getIntent().getData();
        if (image != null) {
            decode(image);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_back:
                finish();
                break;
            case R.id.capture_pick:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no uri, leaves the screen unchanged.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            decode(data.getData());
        }
    }

    private void decode(Uri image) {
        Bitmap bitmap = loadBitmap(image);
        // An unreadable picture and a picture without a code both end in the same no-code message.
        String text = bitmap == null ? null : readCode(bitmap);
        if (text == null) {
            resultText.setText(R.string.capture_no_code);
            return;
        }
        onCodeRead(text);
    }

    private void onCodeRead(String text) {
        // getCallingActivity is non-null only when this screen was started with
        // startActivityForResult, so only such callers get the text back, and no web page is
        // opened for them.
        if (getCallingActivity() != null) {
            Intent result = new Intent();
            result.putExtra(IntentKeys.Extra.qrcodeToken, text);
            setResult(RESULT_OK, result);
            finish();
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent web = new Intent(this, WebviewActivity.class);
            web.putExtra(Keys.IntentKeys.keyUrl, text);
            startActivity(web);
            finish();
        } else {
            resultText.setText(text);
        }
    }

    /**
     * @return the QR code's text, or null when the picture holds none
     */
    static String readCode(Bitmap bitmap) {
        // The hints limit the reader to QR codes, let it spend more effort searching, and read the
        // code's bytes as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap)));
        try {
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private Bitmap loadBitmap(Uri image) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // This first pass reads only the size into bounds; it uses up the stream, so
            // decodeStream opens the uri again for the second pass.
            decodeStream(image, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the factor until both sides fit within MAX_SIDE: a 4000 x 3000 picture is
            // still 2000 wide at factor 2, and becomes 1000 x 750 at factor 4.
            while (bounds.outWidth / options.inSampleSize > MAX_SIDE
                    || bounds.outHeight / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            return decodeStream(image, options);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decodeStream(Uri image, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(image);
        // A null stream gives a null bitmap, which decode reports as no code.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Closed in finally, so the stream is released whether decoding returns or throws.
            in.close();
        }
    }
}
