/*
 * Bottom-sheet dialog that lets the user take a photo or pick one from the image gallery. It then
 * turns the returned intent into a bitmap scaled so that its longer side is 720 pixels. The
 * buttons start activities for result on the hosting Activity, with request code 1 for the camera
 * and 2 for the gallery. That Activity must pass its onActivityResult arguments to
 * getResultBitmap, which reads the static context saved by the latest constructor, so a dialog
 * must have been created first.
 */
package com.gallaren.common.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.gallaren.R;

public class PhotoChooseDialog extends Dialog {
	/**
	 * Static and overwritten by each new dialog, because the static getResultBitmap needs it for
	 * the content resolver; it must be an Activity, since it is cast for the display size and for
	 * starting activities.
	 */
	private static Context context;

	public PhotoChooseDialog(Context ctx) {
		super(ctx, R.style.transparentDialog);
		context = ctx;
		setupWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.photo_choose_dialog);
		System.gc();

		// The layout is applied after setContentView so the content spans the full screen width.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bindButtons();
		super.onCreate(savedInstanceState);
	}

	void setupWindow() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.slide_in_from_bottom_out_to_bottom_anim);
		WindowManager.LayoutParams lp = window.getAttributes();

		lp.x = 0;
		lp.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		this.onWindowAttributesChanged(lp);

		this.setCanceledOnTouchOutside(true);
	}

	private void bindButtons() {
		Button takePhotoButton = (Button) findViewById(R.id.btn_photo);
		Button photoAlbumButton = (Button) findViewById(R.id.btn_gallery);
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);

		takePhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 marks the camera; the result goes to the Activity, not to this
				// dialog, which closes right away.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				((Activity) context).startActivityForResult(intent, 1);
				PhotoChooseDialog.this.dismiss();
			}
		});

		photoAlbumButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 2 marks a pick from the external image store.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((Activity) context).startActivityForResult(intent, 2);
				PhotoChooseDialog.this.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoChooseDialog.this.dismiss();
			}
		});
	}

	public static Bitmap getResultBitmap(int requestCode, int resultCode, Intent data) {
		// A result may carry either a content uri or, without one, a bitmap under the data extra;
		// both request branches handle either shape in the same way.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) { // 照相
			Uri uri = data.getData();
			if (uri == null) {
				// With no uri and no extras, control falls through to the final null.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bm = (Bitmap) extras.get("data");
					return scaleBitmap(bm, 720);
				}
			} else {
				Bitmap bitmap;
				// Any failure while reading the uri is swallowed, and the method returns null.
				try {
					bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
					if (bitmap != null) {
						return scaleBitmap(bitmap, 720);
					}
				} catch (Exception e) {
				}
			}
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) { // 图库
			Uri uri = data.getData();
			if (uri == null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bm = (Bitmap) extras.get("data");
					return scaleBitmap(bm, 720);
				}
			} else {
				Bitmap bitmap;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
					if (bitmap != null) {
						return scaleBitmap(bitmap, 720);
					}
				} catch (Exception e) {
				}
			}
		}
		// Null for a cancelled result, an unknown request code, missing data or an image that
		// could not be read.
		return null;
	}

	/**
	 * The factor is maxLen over the longer side, applied to both axes with filtering; e.g.
	 * 1440x1080 with maxLen 720 gives scale 0.5 and a 720x540 result, while 360x480 gives 1.5 and
	 * grows to 540x720.
	 */
	public static Bitmap scaleBitmap(Bitmap bm, int maxLen) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scale;
		Matrix matrix = new Matrix();

		// uniform scale so that the longer side becomes maxLen
		if (width <= height) {
			scale = ((float) maxLen) / height;
		} else {
			scale = ((float) maxLen) / width;
		}
		matrix.postScale(scale, scale);

		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
}
