/*
 * Shows one image full screen with pinch zoom, loading it through the universal image loader from
 * either a web URL or a local path passed as the "url" extra. A progress bar is visible while the
 * image loads, and a toast explains a failed load. Tapping the photo closes the activity.
 */
package com.valvavia.kf5sdk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.kf5sdk.i.ResourceUtils;

/**
 * 图片查看
 *
 */
public class ImageBrowerActivity extends BaseActivity {

	private ImageView imageview;
	private PhotoViewAttacher mAttacher;
	private String path;
	private ProgressBar progressbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ResourceUtils.init(activity);
		setContentView(ResourceUtils.getLayoutId("activity_image_brower"));
		path = getIntent().getStringExtra("url");
		imageview = (ImageView) findViewById(ResourceUtils.getId("image"));
		progressbar = (ProgressBar) findViewById(ResourceUtils.getId("loading"));
		// The attacher adds zoom and pan to the ImageView and reports the taps used to close the
		// screen.
		mAttacher = new PhotoViewAttacher(imageview);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
		String url = path.startsWith("http") ? path : "file://" + path;
		ImageLoader.getInstance().displayImage(url, imageview, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String result = null;
				// Maps the loader's failure type to a short message for the toast.
				switch (failReason.getType()) {
				case IO_ERROR:
					result = "下载错误";
					break;
				case DECODING_ERROR:
					result = "图片无法显示";
					break;
				case NETWORK_DENIED:
					result = "网络有问题，无法下载";
					break;
				case OUT_OF_MEMORY:
					result = "图片太大无法显示";
					break;
				case UNKNOWN:
					result = "未知的错误";
					break;
				}
				Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
				progressbar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressbar.setVisibility(View.GONE);
				// Lets the attacher recompute its scaling for the newly set bitmap.
				mAttacher.update();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}
}
