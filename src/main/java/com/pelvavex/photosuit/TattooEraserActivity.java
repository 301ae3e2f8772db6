package com.pelvavex.photosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows the tattoo cut out on the crop screen. The finger erases to transparent what should not be
 * part of it; done saves the result as a PNG and opens the sticker editor to place it on the photo.
 */
public class TattooEraserActivity extends LocalBaseActivity {

	ImageView img_eraser;
	Button btn_done;
	Bitmap bitmap;
	private final Path stroke = new Path();
	private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Erases along the finger's stroke, mapped from view to picture coordinates. */
	View.OnTouchListener eraseTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (bitmap == null)
				return false;
			Matrix toBitmap = new Matrix();
			img_eraser.getImageMatrix().invert(toBitmap);
			float[] point = {event.getX() - img_eraser.getPaddingLeft(), event.getY() - img_eraser.getPaddingTop()};
			toBitmap.mapPoints(point);
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				stroke.reset();
				stroke.moveTo(point[0], point[1]);
			} else {
				stroke.lineTo(point[0], point[1]);
			}
			// The brush keeps its size on screen whatever the picture's scale.
			eraser.setStrokeWidth(toBitmap.mapRadius(24 * getResources().getDisplayMetrics().density));
			new Canvas(bitmap).drawPath(stroke, eraser);
			img_eraser.invalidate();
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.color.bg_light_gray);
		setContentView(R.layout.activity_tattoo_eraser);
		initImageLoader();

		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraser.setStyle(Paint.Style.STROKE);
		eraser.setStrokeCap(Paint.Cap.ROUND);
		eraser.setStrokeJoin(Paint.Join.ROUND);

		img_eraser = (ImageView) findViewById(R.id.img_eraser);
		img_eraser.setOnTouchListener(eraseTouch);
		btn_done = (Button) findViewById(R.id.btn_done);
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bitmap != null) {
					saveAndPlace();
				}
			}
		});

		String path = getIntent().getStringExtra("tattoo_crop_path");
		if (path == null) {
			finish();
			return;
		}
		imageLoader.loadImage("file://" + path, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				setProgress(true);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				setProgress(false);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A copy, so that erasing leaves the loader's cached picture untouched.
				bitmap = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
				img_eraser.setImageBitmap(bitmap);
				setProgress(false);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				setProgress(false);
			}
		});

		if (Utils.isInternetConnected(getActivity())) {
			startLoadAdd(R.id.adLayout);
		}
	}

	/** Saves the erased tattoo and hands it to the sticker editor, after the ad when online. */
	private void saveAndPlace() {
		final Intent intent = new Intent(getActivity(), StickerEditActivity.class);
		intent.putExtra("sticker_path", Utils.saveCropTattooTemp(getActivity(), bitmap));
		if (Utils.isInternetConnected(getActivity())) {
			processDirectAd(getActivity(), new OnAdsListner() {
				@Override
				public void onAdsDismissed() {
					startActivity(intent);
					finish();
				}
			});
		} else {
			startActivity(intent);
			finish();
		}
	}
}
