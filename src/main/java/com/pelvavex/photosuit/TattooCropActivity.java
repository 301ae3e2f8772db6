/*
 * Lets the user pick a tattoo region on an image and passes the cropped result on to
 * TattooEraserActivity. onCreate sets up the eraser view and reads the image path from the intent,
 * which loads asynchronously into the view. Pressing the button saves the view's bitmap in the
 * background through LongOperation, then starts the next screen, after a direct ad when online. A
 * help overlay appears only on the first visit; on later visits a banner ad loads when there is a
 * connection.
 */
package com.pelvavex.photosuit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.utils.Debug;
import com.android.utils.Utils;
import com.android.views.TattooMakerEraser;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class TattooCropActivity extends LocalBaseActivity
{

	TattooMakerEraser tattooMakerEraser;
	Button btn;
	FrameLayout helpscreen;
	String image_path;

	/**
	 * Finishes the activity if the tattoo_crop_path extra is missing; otherwise the progress
	 * indicator is shown when loading starts and hidden whether the load completes, fails or is
	 * cancelled.
	 */
	public void getIntentData()
	{
		final Intent intent = getIntent();
		if (intent.getExtras().containsKey("tattoo_crop_path"))
		{
			image_path = "file://" + intent.getExtras().getString("tattoo_crop_path");
			Debug.e(TAG, "sdcardPath:- " + image_path);
			imageLoader.loadImage(image_path, new ImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					setProgress(false);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					tattooMakerEraser.setImageBitmap(loadedImage);
					setProgress(false);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					setProgress(false);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					setProgress(true);
				}
			});
		} else
		{
			finish();
		}
	}

	/**
	 * Back runs the ad counters and then leaves only through the direct-ad callback, so the screen
	 * closes when that ad is dismissed.
	 */
	@Override
	public void
	onBackPressed() {
		processAd();
		rotateAd();
		processDirectAd(getActivity(), new OnAdsListner() {

			@Override
			public void onAdsDismissed()
			{
				getActivity().finish();
			}
		});
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.color.bg_light_gray);
		setContentView(R.layout.activity_tattoo_crop);

		initImageLoader();

		helpscreen = (FrameLayout) findViewById(R.id.helpscreen);
		tattooMakerEraser = (TattooMakerEraser) findViewById(R.id.tattooMakerEraser);

		// The view's bounds are limited to the device's screen size before the image is loaded
		// into it.
		tattooMakerEraser.setMaxWidth(Utils.getDeviceWidth(getActivity()));
		tattooMakerEraser.setMaxHeight(Utils.getDeviceHeight(getActivity()));

		getIntentData();
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Saving is allowed only after isDownTrue reports a selection on the eraser view;
				// otherwise a toast asks for one.
				if (tattooMakerEraser.isDownTrue())
				{
					new LongOperation().execute();
				} else {
					Toast.makeText(TattooCropActivity.this, "Please Select Tattoo", Toast.LENGTH_SHORT).show();
				}

			}
		});
		helpscreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (helpscreen.getVisibility() == View.VISIBLE) {
					helpscreen.setVisibility(View.GONE);
				}
			}
		});

		// The pref defaults to true, so the first visit shows the help screen and clears the flag;
		// the banner ad is loaded only on later visits.
		if (Utils.getPref(getActivity(), "tattooHelpScreen", true)) {

			Utils.setPref(getActivity(), "tattooHelpScreen", false);
			helpscreen.setVisibility(View.VISIBLE);

		} else {
			if (Utils.isInternetConnected(getActivity())) {
				startLoadAdd(R.id.adLayout);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	/**
	 * Saves the selected crop off the main thread while a dialog that cannot be cancelled blocks
	 * input.
	 */
	private class LongOperation extends AsyncTask<Void, Void, String> {
		private ProgressDialog dialog =
		  new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);

		public LongOperation(){
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(Void... params) {

			// Returns the path of the saved temp file, which is handed on as the tattoo_crop_path
			// extra.
			return Utils.saveCropTattooTemp(getActivity(), tattooMakerEraser.getImageBitmap());
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (dialog.isShowing()) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			final Intent intent = new Intent(getActivity(), TattooEraserActivity.class);
			intent.putExtra("tattoo_crop_path", result);

			// When online, the next screen opens only after the direct ad is dismissed; offline it
			// opens at once. Either way this activity finishes.
			if (Utils.isInternetConnected(getActivity()))
			{
				processDirectAd(getActivity(), new OnAdsListner() {

					@Override
					public void onAdsDismissed()
					{
						startActivity(intent);
						finish();
					}
				});
			} else {
				startActivity(intent);
				finish();
			}
		}

		@Override
		protected void onPreExecute() {
			if (dialog != null)
			{
			dialog.setMessage("Fetching Tattoo...");
			dialog.show();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
