/*
 * Shows one wallpaper image at a time in a zoomable view and lets the user step through a paged
 * list, download or delete it, set it as wallpaper, share it or open a buy link. The image list
 * and its total count live in the application object: loadImagesFromApp copies them in, and
 * showCurrentImage calls fetchImages when currentIndex points past the list's end.
 * ImageResponseHandler then appends the new page, writes the list back and calls showCurrentImage
 * again, undoing the index step when no images arrive. Downloads run through DownloadImageFile and
 * return to downloadListener, which picks the follow-up action from the MyQueue flags. In pick
 * mode (handleImage) the saved file path is handed to the host activity instead.
 */
package app.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.dialog.AlertDialogManager;
import com.android.downloadimage.AsyncListener;
import com.android.downloadimage.DownloadImageFile;
import com.android.healper.DataUrls;
import com.android.objects.Category;
import com.android.objects.ImageData;
import com.android.objects.MyQueue;
import com.android.progressview.MaterialProgressDialog;
import com.android.tracker.GoogleAnalyticsUtils;
import com.android.utils.ChangeConstants;
import com.android.utils.Constant;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.app.wallpaper.DashboardActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.LocalBaseActivity;
import com.pelvavex.photosuit.MyApplication;
import com.pelvavex.photosuit.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Lifecycle order matters: onCreate reads the arguments and the cached list before onCreateView
 * binds the views and shows the first image, and onDestroyView and onDestroy release the zoom
 * attacher and any pending page request.
 */
public class ImageDetailsFragment extends Fragment {

	/**
	 * Log tag taken from the runtime class name.
	 */
	private String tag = this.getClass().getSimpleName();
	/**
	 * Shared image loader instance, set in initImageLoader and used by loadImage to fetch the full
	 * photo.
	 */
	ImageLoader imageLoader;
	private AlertDialogManager alertManager = new AlertDialogManager();

	private TextView noMediaText;
	private AsyncHttpClient httpClient;
	File photoDirectory;
	private ImageData currentImage;

	private boolean imageLoaded = false;

	/**
	 * Local mirror of the list held by the application object; its size is also the offset sent
	 * with the next page request.
	 */
	private ArrayList<ImageData> imageList = new ArrayList<ImageData>();
	private int thumbWidth;
	/**
	 * Number of images asked for per page request.
	 */
	private int pageSize = 6;

	/**
	 * Pick mode flag from the "isHandleimage" argument; it changes the download button into a
	 * confirm button that hands the saved path to the host activity.
	 */
	boolean handleImage = false;
	/**
	 * Zero-based position in imageList; it may point one past the loaded images, which makes
	 * showCurrentImage fetch another page.
	 */
	private int currentIndex = 0;
	/**
	 * Total image count reported by the server; navigation stops at totalImages - 1.
	 */
	private int totalImages = 0;
	private ImageView previousButton;
	private ImageView nextButton;
	private ImageView downloadButton;

	private FrameLayout downloadFrame;
	private ImageView setWallpaperButton;
	private FrameLayout setWallpaperFrame;
	private ImageView searchButton;
	private FrameLayout buyFrame;
	private FrameLayout previousFrame;
	private FrameLayout nextFrame;
	private ImageView fullPhotoView;
	private PhotoViewAttacher photoViewer;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Debug.e(tag, "onDestroyView::");
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.e(tag, "onCreate::");
		// Downloaded files go to a subfolder of the public Pictures directory, and every existence
		// check, path lookup and delete below uses this folder.
		String photosFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				.getAbsolutePath();
		photoDirectory = new File(photosFolder, Utils.DOWNLOAD_FOLDER);
		// readIntentData may set totalImages from the "total" argument, but loadImagesFromApp runs
		// after it and overwrites that value with the cached count unless it throws.
		readIntentData();
		GoogleAnalyticsUtils.sendView(getActivity(), "Image Details");
		initImageLoader();
		loadImagesFromApp(getActivity());
		// thumbWidth must be set before onCreateView, because bindViews may call loadImage, which
		// passes it as the required height.
		thumbWidth = ChangeConstants.getDefaultThumbImageWidth(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Debug.e(tag, "onCreateView::");
		View view = inflater.inflate(R.layout.fragment_image_details, container, false);
		// Errors while binding are only logged, so a partly bound view can still be returned.
		try {
			bindViews(view);
		}
		catch (Exception e) {
			Debug.PrintException(e);
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any page request still running for this activity so its handler does not touch a
		// destroyed fragment's views.
		try {
			if (httpClient != null) {
				httpClient.cancelRequests(getActivity(), true);
				httpClient = null;
			}
		}
		catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Looks up and wires the views, sets the pick-mode look, then shows either the image passed in
	 * the arguments or the one at currentIndex.
	 */
	private void bindViews(View view) {
		noMediaText = (TextView) view.findViewById(R.id.imgNoMedia);
		noMediaText.setText(R.string.no_service_available);
		noMediaText.setVisibility(View.GONE);

		nextButton = (ImageView) view.findViewById(R.id.img_next);
		nextFrame = (FrameLayout) view.findViewById(R.id.frm_next);
		nextFrame.setOnClickListener(navClickListener);

		previousButton = (ImageView) view.findViewById(R.id.img_previous);
		previousFrame = (FrameLayout) view.findViewById(R.id.frm_previous);
		previousFrame.setOnClickListener(navClickListener);

		downloadButton = (ImageView) view.findViewById(R.id.imgDownload);
		downloadFrame = (FrameLayout) view.findViewById(R.id.frmDownload);
		downloadFrame.setOnClickListener(actionClickListener);

		setWallpaperButton = (ImageView) view.findViewById(R.id.imgSetAsWallpaper);
		setWallpaperFrame = (FrameLayout) view.findViewById(R.id.frmSetAsWallpaper);
		setWallpaperFrame.setOnClickListener(actionClickListener);

		searchButton = (ImageView) view.findViewById(R.id.imgSearch);
		buyFrame = (FrameLayout) view.findViewById(R.id.frmSearch);
		buyFrame.setOnClickListener(actionClickListener);

		// The buy button keeps its space only while an image is being picked
		int buyVisibility = View.GONE;
		// In pick mode the download button shows the confirm icon and the wallpaper action is
		// hidden but keeps its space.
		if (handleImage) {
			downloadButton.setImageResource(R.drawable.right);
			buyVisibility = View.INVISIBLE;
			setWallpaperFrame.setVisibility(View.INVISIBLE);
		} else {
			downloadButton.setImageResource(R.drawable.ic_down_white);
		}
		buyFrame.setVisibility(buyVisibility);

		fullPhotoView = (ImageView) view.findViewById(R.id.imgFullPhoto);
		photoViewer = new PhotoViewAttacher(fullPhotoView);
		photoViewer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		applyThemeColor();
		// At this point currentImage is set only when the "Category" argument carried an image;
		// otherwise it is picked from the list by index.
		if (currentImage != null) {
			loadImage();
		} else {
			if (Utils.isInternetConnected(getActivity())) {
				showCurrentImage();
			} else {
				alertManager.showNointernetSettingDialog(getActivity(),
						getString(R.string.connection_title),
						getString(R.string.connection_not_available));
			}
		}
	}

	/**
	 * Displays currentImage at the thumbWidth size; the listener shows progress and disables the
	 * action buttons while loading, then restores them and updates the icons once the load ends.
	 */
	private void loadImage() {
		// Clears the previous bitmap so the old image does not stay on screen while the new one
		// loads.
		fullPhotoView.setImageBitmap(null);

		Debug.e(tag, "required_height:" + thumbWidth);
		String url = DataUrls.getImageUrl(getActivity(), currentImage, thumbWidth, false);
		imageLoader.displayImage(url,
				fullPhotoView, new ImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				try {
					showProgress(false);
					updateDownloadButton();
				} catch (Exception e) {
					Debug.PrintException(e);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				try {

					showProgress(false);
					// The zoom attacher must be refreshed after the drawable changes, or it keeps
					// the scale of the previous image.
					photoViewer.update();
					imageLoaded = true;
					enableButtons();
					updateDownloadButton();
					// Runs only after a successful load, so the nav buttons are dimmed at the list
					// ends once the image is on screen.
					updateNavButtons();
				} catch (Exception e) {
					Debug.PrintException(e);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				try {
					showProgress(false);
					enableButtons();
					alertManager.showAlertToast(getActivity(),
							getString(R.string.Fail_to_load_image));
				} catch (Exception e) {
					Debug.PrintException(e);
				}
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				showProgress(true);
				disableButtons();
			}
		});
	}

	/**
	 * Routes a click by the identity of the clicked frame. The download frame toggles: if the file
	 * is missing it is downloaded; if it exists, pick mode hands its path to the activity,
	 * otherwise the file is deleted and the icon is reset.
	 */
	View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			if (v == downloadFrame) {
				if (!Utils.isPhotoExistInSDCard(getActivity(),
						currentImage.id,
						photoDirectory.getAbsolutePath())) {
					GoogleAnalyticsUtils.sendEvent(getActivity(),
							"Google Play Store",
							"Image Details",
							"Download");
					Log.e(tag, "onClick:  isPhotoExistInSDCard == true");
					downloadImage();
				} else {
					if (handleImage) {
						handleImageResult(Utils.getSDCardPath(getActivity(),
								currentImage.id,
								photoDirectory.getAbsolutePath()));
					} else {
						GoogleAnalyticsUtils.sendEvent(getActivity(),
								"Google Play Store",
								"Image Details",
								"Delete");
						String sdcardPath = Utils.getSDCardPath(getActivity(),
								currentImage.id,
								photoDirectory.getAbsolutePath());
						// getSDCardPath can return null, and then nothing is deleted and the icon
						// is left unchanged.
						if (sdcardPath != null) {
							File fileToDelete = new File(sdcardPath);
							Utils.deletefromSDCard(getActivity(), fileToDelete);
							updateDownloadButton();
						}
					}
				}
			} else if (v == setWallpaperFrame) {
				GoogleAnalyticsUtils.sendEvent(getActivity(),
						"Google Play Store",
						"Image Details",
						"Set As Wallpaper");
				setAsWallpaper();
			} else if (v == buyFrame) {
				GoogleAnalyticsUtils.sendEvent(getActivity(),
						"Google Play Store",
						"Image Details",
						"Buy");
				buyImage();
			}
		}
	};

	/**
	 * Both queue flags are false, so when the download finishes downloadListener only shows a
	 * toast and sends the gallery broadcast.
	 */
	private void downloadImage() {
		Log.e(tag, "onClickOfDownload: ");
		MyQueue mq = new MyQueue();
		mq.photo = currentImage;
		mq.setAsWallpaper = false;
		mq.isShare = false;
		startDownload(getActivity(), mq);
		if (getActivity() instanceof DashboardActivity) {
			LocalBaseActivity activity = (DashboardActivity) getActivity();
			if (activity != null) {
				activity.processAd();
			}
		}
	}

	/**
	 * Reuses a file already saved on disk; otherwise it downloads with setAsWallpaper set, so
	 * downloadListener opens the chooser once the file is saved.
	 */
	private void setAsWallpaper() {
		if (!Utils.isPhotoExistInSDCard(getActivity(),
				currentImage.id,
				photoDirectory.getAbsolutePath())) {
			MyQueue mq = new MyQueue();
			mq.photo = currentImage;
			mq.setAsWallpaper = true;
			mq.isShare = false;
			startDownload(getActivity(), mq);
			if (getActivity() instanceof DashboardActivity) {
				LocalBaseActivity activity = (DashboardActivity) getActivity();
				if (activity != null) {
					activity.processAd();
				}
			}
		} else {
			String sdcardPath = Utils.getSDCardPath(getActivity(),
					currentImage.id,
					photoDirectory.getAbsolutePath());
			showSetAsChooser(sdcardPath);
		}
	}

	/**
	 * Keeps one progress dialog, created on first use and reused by every later call; hiding when
	 * none exists does nothing, and any error is logged so the calling callback can go on.
	 */
	private void showProgress(boolean isShow) {
		try {
			if (isShow) {
				if (progressDialog == null) {
					progressDialog = new MaterialProgressDialog(getActivity());
				}
				// The loader uses a fixed color, not the theme color read from preferences.
				int theme_color = Color.parseColor("#212121");
				progressDialog.setLoaderColor(theme_color);
				progressDialog.run();
			}
			else {
				if (progressDialog != null) {
					progressDialog.ClosePD();
				}
			}
		}
		catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	MaterialProgressDialog progressDialog;

	/**
	 * Only the action frames are disabled; the previous and next frames stay clickable while
	 * loading.
	 */
	private void disableButtons() {
		downloadFrame.setEnabled(false);
		setWallpaperFrame.setEnabled(false);
		buyFrame.setEnabled(false);
	}

	/**
	 * Dims a nav arrow with a fixed filter color; tintNextButton and tintPreviousButton put the
	 * theme color back before each move.
	 */
	private void dimNextButton() {
		int filterColor = Color.parseColor("#77777777");
		nextButton.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
	}

	private void dimPreviousButton() {
		int filterColor = Color.parseColor("#77777777");
		previousButton.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
	}

	private void enableButtons() {
		downloadFrame.setEnabled(true);
		setWallpaperFrame.setEnabled(true);
		buyFrame.setEnabled(true);
	}

	private void tintNextButton() {
		String colorCode = Utils.getPref(getActivity(),
				"APP_COLOR_THEME",
				"#212121");
		int filterColor = Color.parseColor(colorCode);
		nextButton.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
	}

	private void tintPreviousButton() {
		String colorCode = Utils.getPref(getActivity(),
				"APP_COLOR_THEME",
				"#212121");
		int filterColor = Color.parseColor(colorCode);
		previousButton.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Shows the image at currentIndex from the loaded list, or requests the next page when the
	 * index is past its end. Example: with 6 images loaded and currentIndex 6, 6 > 6 fails, so
	 * fetchImages(1) asks for offset 6; the response handler appends the page and calls this
	 * method again, and index 6 is then in range.
	 */
	private void showCurrentImage() {
		if (!Utils.isInternetConnected(getActivity())) {
			alertManager.showNointernetSettingDialog(getActivity(),
					getString(R.string.connection_title),
					getString(R.string.connection_not_available));
		} else {
			try {
					int index = currentIndex;
					int len = imageList.size();
					if (len > index) {
						currentImage = imageList.get(index);
						loadImage();

						if (getActivity() instanceof DashboardActivity) {
							LocalBaseActivity activity = (DashboardActivity) getActivity();
							if (activity != null) {
								activity.processAd();
							}
						}
					} else {
						// The request is always sent as a forward step (direction 1), so a failed
						// fetch steps currentIndex back by one.
						fetchImages(1);
					}
				// The last image is shown too, then next is dimmed.
				if (currentIndex == (totalImages - 1)) {
					dimNextButton();
				}
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		}
	}

	/**
	 * Handles one page request. direction records the index step made before the request: 1
	 * forward, -1 back, 0 start. It is used to reverse that step when no images come back.
	 */
	private class ImageResponseHandler extends AsyncHttpResponseHandler {
		private int direction;

		public ImageResponseHandler(int direction) {
			this.direction = direction;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
			try {
				Debug.e(tag, "error:" + e.getMessage());
				showProgress(false);
				// A failed request brings no images, so the index step is undone as for status 0
				if (direction == -1) {
					currentIndex++;
				} else if (direction == 1) {
					currentIndex--;
				} else if (direction == 0) {
					currentIndex = 0;
				}
			} catch (Exception ex) {
				Debug.PrintException(ex);
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				showProgress(false);
				enableButtons();

				if (getActivity() instanceof DashboardActivity) {
					LocalBaseActivity activity = (DashboardActivity) getActivity();
					if (activity != null) {
						activity.processAd();
					}
				}
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		}

		@Override
		public void onStart() {
			super.onStart();
			try {
				disableButtons();
				showProgress(true);
				// Blanks the photo view while the page loads.
				fullPhotoView.setImageResource(android.R.color.transparent);
			} catch (Exception e) {
				Debug.PrintException(e);
			}
		}

		/**
		 * Decodes the body as UTF-8 JSON into a Category and branches on statuscode. 0 means no
		 * images. 3 marks the account disabled and shows a dialog. 1 or 2 with a non-empty list
		 * appends the images, and 2 also turns ads off. Anything else is treated as no images.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				String response = new String(responseBody, "UTF-8");
				if (response.length() > 0) {
					Debug.e(tag, "getImages response:" + response);
					Category category = new Gson().fromJson(response, Category.class);
					if (category != null &&
							category.statuscode == 0) {
						// The "no service" text is shown for status 0 and 3, and hidden for the
						// success branch and the fallback branch.
						if (noMediaText.getVisibility() == View.GONE) {
							noMediaText.setVisibility(View.VISIBLE);
						}

						// Undo the index step of the request that returned nothing
						if (direction == -1) {
							currentIndex++;
						} else if (direction == 1) {
							currentIndex--;
						} else if (direction == 0) {
							currentIndex = 0;
						}
						alertManager.showAlertToast(getActivity(),
								getString(R.string.No_images_found));
					} else if (category != null &&
							category.statuscode == 3) {
						if (noMediaText.getVisibility() == View.GONE) {
							noMediaText.setVisibility(View.VISIBLE);
						}

						if (direction == -1) {
							currentIndex++;
						} else if (direction == 1) {
							currentIndex--;
						} else if (direction == 0) {
							currentIndex = 0;
						}
						// Status 3 stores the disabled-account flag; the success branch clears it
						// again.
						Utils.setPref(getActivity(),
								Constant.DISABLE_ACCOUNT,
								Boolean.TRUE);
						alertManager.showAlertDialog(getActivity(),
								getString(R.string.no_service_available),
								false,
								true);
					} else if (category != null &&
							(category.statuscode == 1 ||
									category.statuscode == 2) && category.imageData != null && !category.imageData.isEmpty()) {

						if (noMediaText.getVisibility() == View.VISIBLE) {
							noMediaText.setVisibility(View.GONE);
						}

						Utils.setPref(getActivity(),
								Constant.DISABLE_ACCOUNT,
								Boolean.FALSE);

						if (category.statuscode == 2) {
							Utils.setPref(getActivity(),
									Constant.DISABLE_AD,
									Boolean.TRUE);
							if (getActivity() instanceof DashboardActivity) {
								LocalBaseActivity activity = (DashboardActivity) getActivity();
								if (activity != null) {
									activity.removeAd();
								}
							}
						} else {
							Utils.setPref(getActivity(),
									Constant.DISABLE_AD,
									Boolean.FALSE);
						}

						// The server's total_count replaces the navigation limit used by
						// showNextImage and updateNavButtons.
						totalImages = Integer.valueOf(category.total_count);
						// New images are appended, not swapped in, so list positions keep matching
						// the offsets sent by fetchImages.
						for (int i = 0; i < category.imageData.size(); i++) {
							imageList.add(category.imageData.get(i));
						}

					} else {
						if (noMediaText.getVisibility() == View.VISIBLE) {
							noMediaText.setVisibility(View.GONE);
						}
						// No images came either, so the index step is undone as for status 0
						if (direction == -1) {
							currentIndex++;
						} else if (direction == 1) {
							currentIndex--;
						} else if (direction == 0) {
							currentIndex = 0;
						}
						alertManager.showAlertToast(getActivity(),
								getString(R.string.No_images_found));
					}
					// Runs for every non-empty response, error statuses included. The list is
					// written back to the application object, read again, and the image at the
					// possibly reverted index is shown. Example: a forward step from 5 to 6 that
					// returns status 0 is undone to 5, and image 5 is shown again.
					storeImages(getActivity(),
							imageList,
							totalImages);
					loadImagesFromApp(getActivity());
					showCurrentImage();
				}
				else {
					alertManager.showAlertToast(getActivity(),
							getString(R.string.No_images_found));
				}
			}
			catch (Exception e) {
				Debug.PrintException(e);
			}
		}
	}

	/**
	 * Posts a page request for the images after the ones already held. Example: with 12 images
	 * loaded the offset is "12" and the page size "6". Any earlier request is cancelled, so only
	 * the newest handler changes currentIndex.
	 */
	private void fetchImages(int direction) {
		if (Utils.isInternetConnected(getActivity())) {
			try {
				// The number of images held is sent as the offset, with pageSize images per
				// request (6 by default).
				String offset = imageList.size() + "";
				String pageSize = "" + this.pageSize;

				RequestParams param = DataUrls.getimages(getActivity(),
						offset,
						pageSize);
				if (httpClient != null) {
					httpClient.cancelRequests(getActivity(), true);
				}
				// Each request gets a new client with a 60-second timeout, redirects enabled and
				// the user agent stored in preferences (blank when none is stored).
				httpClient = new AsyncHttpClient();
				httpClient.setTimeout(60 * 1000);
				httpClient.setEnableRedirects(true);
				httpClient.setUserAgent(Utils.getPref(getActivity(),
						"User_Agent",
						""));
				httpClient.post(getActivity(),
						DataUrls.getUrlAwimages(getActivity()),
						param,
						new ImageResponseHandler(direction));

				Log.e(tag, "api_2: " + DataUrls.getUrlAwimages(getActivity()) + " " + param);
			}
			catch (Exception e) {
				Debug.PrintException(e);
			}
		}
		else {
			alertManager.showNointernetSettingDialog(getActivity(),
					getString(R.string.connection_title),
					getString(R.string.connection_not_available));
		}
	}

	/**
	 * Reads the arguments: "start" and "total" are numeric strings parsed with Integer.parseInt,
	 * "Category" is one image as JSON, and "isHandleimage" turns on pick mode. A non-numeric start
	 * or total makes parseInt throw, and nothing here catches it.
	 */
	private void readIntentData() {
		Debug.e(tag, "getIntentData:1:");
		Bundle bundle = getArguments();
		if (bundle != null) {
			Debug.e(tag, "getIntentData:2:");
			if (bundle.containsKey("start")) {
				String str_start = bundle.getString("start");
				currentIndex = Integer.parseInt(str_start);
			}
			if (bundle.containsKey("total")) {
				String str_total = bundle.getString("total");
				totalImages = Integer.parseInt(str_total);
			}
			if (bundle.containsKey("Category")) {
				String str_category = bundle.getString("Category");
				Debug.e(tag, "Category Image Deatails::" + str_category);
				currentImage = new Gson().fromJson(str_category,
						ImageData.class);
			}

			if (bundle.containsKey("isHandleimage")) {
				handleImage = bundle.getBoolean("isHandleimage", false);
			}
		}
	}

    /**
     * Called by DownloadImageFile when a download ends; a false result leaves the screen
     * unchanged. On success it refreshes the gallery and the download icon, then opens the set-as
     * chooser, the share dialog or a success toast, depending on the MyQueue flags.
     */
    AsyncListener downloadListener = new AsyncListener() {
		@Override
		public void responcedata(Boolean isDownloaded,
		                         MyQueue mq) {
			Log.e(tag, "responcedata: "+isDownloaded.toString());
			if (isDownloaded) {
				String sdcardPath = Utils.getSDCardPath(getActivity(),
						mq.photo.id,
						photoDirectory.getAbsolutePath());
				// Continues only when the saved file can be found by the image id in the download
				// folder.
				if (sdcardPath != null && sdcardPath.length() != 0) {
					Debug.e("sdcardPath", sdcardPath);

					File imagePath = new File(sdcardPath);
					Utils.refreshGallery(getActivity(),
							imagePath);

					try {
						// Local broadcast telling in-app listeners that a file was saved; a plain
						// download also sends the global gallery broadcast below.
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("image_downloaded"));
					} catch (Exception e) {
						Debug.PrintException(e);
					}

					updateDownloadButton();
					if (mq.setAsWallpaper) {
						showSetAsChooser(sdcardPath);
					} else if (mq.isShare) {
						ChangeConstants.shareImageDialog(getActivity(),
								sdcardPath,
								mq.photo.file);
					}
					else {
						alertManager.showAlertToast(getActivity(),
								getString(R.string.Downloaded_successfully));
						sendDownloadBroadcast();
					}
					// In pick mode the saved path goes to the host activity after the flag-driven
					// action.
					if (handleImage) {
						handleImageResult(sdcardPath);
					}
				}
			}
		}
	};

	/**
	 * Kept as a field so the completion callback can log the running task.
	 */
	DownloadImageFile downloadTask;

    /**
     * Starts a background download only when Utils.CreateDir returns a non-empty folder path;
     * otherwise no task starts and no callback fires.
     */
    private void startDownload(Activity act, MyQueue mq) {
		try {
			Log.e(tag, "DownloadFile: ");
			String folder = Utils.CreateDir(getActivity(), true);
			if (folder != null && folder.length() != 0) {
				downloadTask = new DownloadImageFile(act,
						mq,
						1,
						downloadListener,
						new DownloadImageFile.OnTaskStateListner() {
					@Override public void onTaskStarted() {

					}

					@Override public void onTaskRunning() {

					}

					@Override public void onTaskCompleted() {
						Log.e(tag, "onTaskCompleted: " + downloadTask.toString());
					}

					@Override public void onTaskFail() {
						Log.e(tag, "onTaskFail: ");
					}
				});
				downloadTask.execute();
			}
		}
		catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Moves forward only below the last index. Example: with totalImages 20 and currentIndex 19,
	 * 19 < 19 fails and the next arrow is dimmed instead.
	 */
	private void showNextImage() {
		if (currentIndex < (totalImages - 1)) {
			currentIndex = currentIndex + 1;

			// Both arrows are re-tinted first to clear a dim left from an earlier edge;
			// showCurrentImage or the load listener may dim one again.
			tintNextButton();
			tintPreviousButton();

			showCurrentImage();

			if (getActivity() instanceof DashboardActivity) {
				LocalBaseActivity activity = (DashboardActivity) getActivity();
				if (activity != null) {
					activity.rotateAd();
				}
			}

		} else {
			dimNextButton();
		}
	}

	/**
	 * At index 0 there is no earlier image, so the previous arrow is dimmed and the index stays at
	 * 0.
	 */
	private void showPreviousImage() {
		if (currentIndex > 0) {
			currentIndex = currentIndex - 1;

			tintNextButton();
			tintPreviousButton();

			showCurrentImage();

			if (getActivity() instanceof DashboardActivity) {
				LocalBaseActivity activity = (DashboardActivity) getActivity();
				if (activity != null) {
					activity.rotateAd();
				}
			}

		} else {
			dimPreviousButton();
		}
	}

	/**
	 * Checks connectivity before moving, so currentIndex is not changed while offline.
	 */
	View.OnClickListener navClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!Utils.isInternetConnected(getActivity())) {
				alertManager.showNointernetSettingDialog(getActivity(),
						getString(R.string.connection_title),
						getString(R.string.connection_not_available));
			} else {
				if (v == nextFrame) {
					showNextImage();
				} else if (v == previousFrame) {
					showPreviousImage();
				}
			}
		}
	};

	@Override
	public void onDestroyView() {
		try {
			Debug.e(tag, "onDestroyView::");
			// Releases the zoom attacher's hold on the image view before the view hierarchy is
			// torn down.
			if (photoViewer != null) {
				photoViewer.cleanup();
			}
		}
		catch (Exception e) {
			Debug.PrintException(e);
		}
		super.onDestroyView();
	}

	/**
	 * Passes a chosen file path to the host only when it is a DashboardActivity; otherwise the
	 * path is dropped.
	 */
	private void handleImageResult(String path) {
		if (getActivity() instanceof DashboardActivity) {
			DashboardActivity activity = (DashboardActivity) getActivity();
			if (activity != null) {
				activity.handleImageResult(path);
			}
		}
	}

	/**
	 * Resets the icon for the mode, then checks the disk only when storage permission is granted,
	 * using a different permission check from API 33 (TIRAMISU) on. A saved file shows the delete
	 * icon, or the confirm icon in pick mode. Without permission the default icon stays.
	 */
	private void updateDownloadButton() {
		if (handleImage) {
			downloadButton.setImageResource(R.drawable.right);
		} else {
			downloadButton.setImageResource(R.drawable.ic_down_white);
		}

		if (getActivity() instanceof DashboardActivity) {
			LocalBaseActivity activity = (DashboardActivity) getActivity();
			if (activity != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? activity.canReadWritePermission2() : activity.canReadWritePermission())) {
				if (!Utils.isPhotoExistInSDCard(getActivity(),
						currentImage.id,
						photoDirectory.getAbsolutePath())) {
					if (handleImage) {
						downloadButton.setImageResource(R.drawable.right);
					}
					else {
						downloadButton.setImageResource(R.drawable.ic_down_white);
					}
				} else {
					if (handleImage) {
						downloadButton.setImageResource(R.drawable.right);
					}
					else {
						downloadButton.setImageResource(R.drawable.ic_delete);
					}
				}
			}
		}
	}

	private void initImageLoader() {
		try {
			imageLoader = ImageLoader.getInstance();
		}
		catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Only dims: with totalImages 1 and currentIndex 0 both arrows are dimmed, and undimming is
	 * left to the tint calls in the navigation methods.
	 */
	private void updateNavButtons() {
		if (currentIndex == (totalImages - 1)) {
			dimNextButton();
		}
		if (currentIndex == 0) {
			dimPreviousButton();
		}
	}

	/**
	 * Does nothing when no image has been shown yet.
	 */
	public void buyImage() {
		if (currentImage != null) {
			ChangeConstants.openBuyLink(getActivity(), currentImage);
		}
	}

	/**
	 * Same download-or-reuse pattern as setAsWallpaper, but the isShare flag makes
	 * downloadListener open the share dialog once the file is saved.
	 */
	public void shareImage() {
		if (!Utils.isPhotoExistInSDCard(getActivity(),
				currentImage.id,
				photoDirectory.getAbsolutePath())) {
			MyQueue mq = new MyQueue();
			mq.photo = currentImage;
			mq.setAsWallpaper = false;
			mq.isShare = true;
			startDownload(getActivity(), mq);

			if (getActivity() instanceof DashboardActivity) {
				LocalBaseActivity activity = (DashboardActivity) getActivity();
				if (activity != null) {
					activity.processAd();
				}
			}
		} else {
			String sdcardPath = Utils.getSDCardPath(getActivity(),
					currentImage.id,
					photoDirectory.getAbsolutePath());
			ChangeConstants.shareImageDialog(getActivity(),
					sdcardPath,
					currentImage.file);
		}
	}

	/**
	 * Does nothing for a path that is not an existing file. Otherwise it scans the file to get a
	 * content Uri, then offers an attach-data chooser on the UI thread.
	 */
	public void showSetAsChooser(String filePath) {
		try {
			File file = new File(filePath);
			if (file.isFile()) {
				MediaScannerConnection.scanFile(getActivity(),
						new String[] {file.toString()},
						null,
						new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, final Uri picUri) {
						try {
							// The scan result arrives through a callback, so the progress dialog
							// and startActivity are run through runOnUiThread.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showProgress(false);
									Debug.e(tag, "picUri : " + String.valueOf(picUri));
									try {
										Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
										attachIntent.addCategory(Intent.CATEGORY_DEFAULT);
										attachIntent.setDataAndType(picUri, "image/*");
										attachIntent.putExtra("mimeType", "image/*");
										startActivity(Intent.createChooser(attachIntent, "Set as:"));
									} catch (Exception e) {
										Debug.PrintException(e);
										// If the chooser cannot start, it falls back to a plain
										// view intent for the same Uri.
										try {
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											intent.setDataAndType(picUri, "image/*");
											startActivity(intent);
										} catch (Exception ex) {
											Debug.PrintException(ex);
										}
									}
								}
							});
						} catch (Exception ex) {
							Debug.PrintException(ex);
							showProgress(false);
							alertManager.showAlertToast(getActivity(),
									getString(R.string.Fail_to_load_image));
						}
					}
				});
			}
		}
		catch (Exception e) {
			Debug.PrintException(e);
			showProgress(false);
			alertManager.showAlertToast(getActivity(),
					getString(R.string.Fail_to_load_image));
		}
	}

	/**
	 * Writes the list and total into the application object, where later loadImagesFromApp calls
	 * read them back.
	 */
	public void storeImages(Context context,
	                        ArrayList<ImageData> list,
	                        int totalImages) {
		try {
			MyApplication app = (MyApplication) context.getApplicationContext();
			app.setImageData(list);
			app.settotalImages(totalImages);
		}
		catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Tints all five action and nav icons with the theme color from preferences. Color.parseColor
	 * throws on a malformed value, and bindViews' caller catches and logs it.
	 */
	public void applyThemeColor() {
		String colorCode = Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121");

		int filterColor = Color.parseColor(colorCode);
		nextButton.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
		previousButton.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
		downloadButton.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
		setWallpaperButton.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
		searchButton.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Replaces imageList with the application's list rather than merging the two, and also resets
	 * totalImages. If that list is null, addAll throws and the exception is logged, leaving
	 * imageList empty and totalImages unchanged.
	 */
	public void loadImagesFromApp(Context context) {

		try {
			MyApplication applicationContext = (MyApplication) context.getApplicationContext();
			imageList.clear();
			imageList.addAll(applicationContext.getImageData());
			totalImages = applicationContext.gettotalImages();
		}
		catch (Exception e) {
			Debug.PrintException(e);
		}


	}

	/**
	 * Sends a global broadcast with the "isDownload" extra set, in addition to the local
	 * "image_downloaded" broadcast sent by downloadListener.
	 */
	public void sendDownloadBroadcast() {
		try {
			Debug.e(tag, "---START BroadCast FOR IMAGE DOWNLOND-----***");
			Bundle bundle = new Bundle();
			bundle.putBoolean("isDownload", true);

			Intent intent = new Intent();
			intent.setAction("ACTION_GALLERY_ACTIVITY");
			intent.putExtras(bundle);
			getActivity().sendBroadcast(intent);
			Debug.e(tag, "---THROW-- BroadCast FOR IMAGE DOWNLOND-----***");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
