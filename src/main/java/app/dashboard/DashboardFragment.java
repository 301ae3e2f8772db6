/*
 * Shows a paged grid of six thumbnails at a time, drawn from a list of ImageData that is kept on
 * the MyApplication object and extended from the server when needed. A navigation click calls
 * loadPage, which moves currentPage by the requested step. It then either renders straight from
 * the held list through loadImages, or posts a request whose ImagesResponseHandler appends the new
 * items, writes the list and count back to the application object, reloads them and renders. A
 * thumbnail click turns its slot into an absolute index and hands the item, as JSON, to the host
 * activity once an ad step ends. currentPage, totalCount and imageDataList are shared by all of
 * these paths, and the handler undoes the page step when the server reports no items.
 */
package app.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.dialog.AlertDialogManager;
import com.android.healper.DataUrls;
import com.android.objects.Category;
import com.android.objects.ImageData;
import com.android.progressview.MaterialProgressDialog;
import com.android.tracker.GoogleAnalyticsUtils;
import com.android.utils.ChangeConstants;
import com.android.utils.Constant;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.app.wallpaper.DashboardActivity;
import com.app.wallpaper.FlickerGrid;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvavex.photosuit.LocalBaseActivity;
import com.pelvavex.photosuit.MyApplication;
import com.pelvavex.photosuit.R;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class DashboardFragment extends Fragment {
    /**
     * Created on first use in showProgress and reused for every later request.
     */
    MaterialProgressDialog progressDialog;
    private String logTag = getClass().getSimpleName();
    private AlertDialogManager dialogManager = new AlertDialogManager();
    /**
     * Replaced in onCreate by the ChangeConstants value, before initViews starts the first load;
     * it is passed to DataUrls.getImageUrl for every slot.
     */
    private int thumbWidth = 720;
    private TextView pageText, noMediaText;
    private AsyncHttpClient httpClient;
    private ImageLoader imageLoader;
    /**
     * Every item held so far, in the order received; the item for a slot is at currentPage *
     * pageSize + slot. It only grows through the response handler and is refilled from the
     * application object.
     */
    private ArrayList<ImageData> imageDataList = new ArrayList<>();
    private ImageView previousIcon, nextIcon;
    private FrameLayout previousButton, nextButton;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
    private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, progressBar5, progressBar6;
    /**
     * Must match the six image views; a different size would also need matching slot blocks in
     * loadImages and matching cases in imageClickListener.
     */
    private int pageSize = 6;
    /**
     * Zero-based page index; loadImages shows it to the user as currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * Total reported by the server, or the value restored from the application object. Zero means
     * no total is known yet, which makes any navigation click restart at the first page.
     */
    private int totalCount = 0;

    /**
     * Reads the ImageData that loadImages put in the view's tag; clearImages sets the tag to null,
     * so a click on an empty slot only logs.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View clickedView) {

            final ImageData model = (ImageData) clickedView.getTag();

            if (model != null) {

                int position = 0;
                // The page start plus the slot offset gives the index in imageDataList. For
                // example, the fifth view on page 2 gives 2 * 6 + 4 = 16.
                position = currentPage * pageSize;

                if (clickedView == imageView1) {
                    position += 0;
                } else if (clickedView == imageView2) {
                    position += 1;
                } else if (clickedView == imageView3) {
                    position += 2;
                } else if (clickedView == imageView4) {
                    position += 3;
                } else if (clickedView == imageView5) {
                    position += 4;
                } else if (clickedView == imageView6) {
                    position += 5;
                }

                openImage(model, position);

            } else {
                Debug.e(logTag, "No photo");
            }
        }
    };

    /**
     * One listener serves both the next and the previous frames; the clicked view decides the
     * direction.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {

            // Checked before any step, so currentPage is not moved while offline; loadPage
            // performs the same check again.
            if (!Utils.isInternetConnected(getActivity())) {
                dialogManager.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                return;
            }

            // With no known total, either button reloads the first page through loadPage(0)
            // instead of stepping.
            if (totalCount != 0) {

                Debug.e(logTag, "page number:" + (totalCount / pageSize));

                if (clickedView == nextButton) {

                    // The last allowed page index is (totalCount - 1) / pageSize with integer
                    // division. For example, 25 items gives 24 / 6 = 4, so pages 0 to 4 hold
                    // indices 0 to 24, and 12 items give pages 0 and 1.
                    if (currentPage == ((totalCount - 1) / pageSize)) {
                        disableNextButton();
                        return;
                    }

                    // Both icons get the theme colour back before the step; loadImages greys them
                    // again at either end through updateNavigationState.
                    enablePreviousButton();
                    enableNextButton();

                    // loadPage(1) increments currentPage first and then decides whether a request
                    // is needed.
                    loadPage(1);
                    // rotateAd runs only when the host is a DashboardActivity; a null activity
                    // also fails the instanceof test.
                    if (!(getActivity() instanceof DashboardActivity)) return;
                    DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
                    if (dashboardActivity == null) return;
                    dashboardActivity.rotateAd();

                } else if (clickedView == previousButton) {

                    // On the first page a press only recolours the previous icon; nothing is
                    // reloaded.
                    if (currentPage == 0) {
                        disablePreviousButton();
                        return;
                    }

                    enableNextButton();
                    enablePreviousButton();
                    loadPage(-1);

                    if (!(getActivity() instanceof DashboardActivity)) return;
                    DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
                    if (dashboardActivity == null) return;
                    dashboardActivity.rotateAd();

                }

            } else {
                Debug.e(logTag, "total page is " + totalCount);
                loadPage(0);
            }
        }
    };


    /**
     * Reads the APP_COLOR_THEME preference with a default; Color.parseColor throws
     * IllegalArgumentException on a malformed stored value. From initViews, that exception would
     * be caught in onCreateView and the first load would be skipped.
     */
    public void applyThemeColor() {

        int iconColor = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
        nextIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        previousIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Resets all six slots to the placeholder, clears their tags and cancels any pending display
     * task for each view, then hides all six progress bars.
     */
    private void clearImages() {
        try {
            imageView1.invalidate();
            imageView1.setImageResource(R.drawable.home_bg);
            imageView1.setTag(null);
            imageLoader.cancelDisplayTask(imageView1);

            imageView2.invalidate();
            imageView2.setImageResource(R.drawable.home_bg);
            imageView2.setTag(null);
            imageLoader.cancelDisplayTask(imageView2);

            imageView3.invalidate();
            imageView3.setImageResource(R.drawable.home_bg);
            imageView3.setTag(null);
            imageLoader.cancelDisplayTask(imageView3);

            imageView4.invalidate();
            imageView4.setImageResource(R.drawable.home_bg);
            imageView4.setTag(null);
            imageLoader.cancelDisplayTask(imageView4);

            imageView5.invalidate();
            imageView5.setImageResource(R.drawable.home_bg);
            imageView5.setTag(null);
            imageLoader.cancelDisplayTask(imageView5);

            imageView6.invalidate();
            imageView6.setImageResource(R.drawable.home_bg);
            imageView6.setTag(null);
            imageLoader.cancelDisplayTask(imageView6);

            setFirstProgressVisible(false);
            setSecondProgressVisible(false);
            setThirdProgressVisible(false);
            setFourthProgressVisible(false);
            setFifthProgressVisible(false);
            setSixthProgressVisible(false);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Only recolours the icon; the frame stays clickable, and navClickListener enforces the page
     * bounds itself.
     */
    private void disableNextButton() {

        int iconColor = Color.parseColor("#77777777");
        nextIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
    }

    private void disablePreviousButton() {

        int iconColor = Color.parseColor("#77777777");
        previousIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Uses the same preference and default as applyThemeColor.
     */
    private void enableNextButton() {

        int iconColor = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
        nextIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
    }

    private void enablePreviousButton() {

        int iconColor = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
        previousIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * If getInstance throws, the error is only logged and imageLoader stays null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    // greys out the navigation buttons on the first and last page
    private void updateNavigationState() {
        // Java integer division truncates toward zero, so with totalCount 0 the right side is (0 -
        // 1) / 6 = 0, and page 0 greys both icons.
        if (currentPage == (totalCount - 1) / pageSize) {
            disableNextButton();
        }
        if (currentPage == 0) {
            disablePreviousButton();
        }
    }

    /**
     * Fills the slots of currentPage from imageDataList. It does nothing when the list is empty,
     * so the placeholders left by clearImages remain. A slot is filled only when the list has an
     * item at its index: with 14 items on page 2, startPos is 12, slots 1 and 2 are filled, and
     * slots 3 to 6 keep the placeholder and a null tag.
     */
    private void loadImages() {

        if (imageDataList.size() > 0) {

            pageText.setText("" + (currentPage + 1));

            // Captured once and read inside the listeners, so a retry uses the index from the
            // moment the page was drawn.
            int startPos = currentPage * pageSize;

            updateNavigationState();

            // The tag is set before displayImage, so the slot can be clicked while its image is
            // still loading.
            if (imageDataList.size() > startPos) {
                imageView1.setTag(imageDataList.get(startPos));
                // The listener shows the slot's progress bar on start and hides it on complete,
                // cancel or failure.
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageDataList.get(startPos), thumbWidth, false), imageView1, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        setFirstProgressVisible(false);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View view, Bitmap arg2) {
                        setFirstProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View view, FailReason reason) {
                        setFirstProgressVisible(false);
                        // Only the first slot leaves the dashboard on failure: it opens
                        // FlickerGrid and finishes the host. The other five slots only retry with
                        // displayImage.
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageDataList.get(startPos), thumbWidth, false), imageView1);

                        Intent intent = new Intent(getActivity(), FlickerGrid.class);
                        startActivity(intent);
                        getActivity().finish();

                    }

                    @Override
                    public void onLoadingStarted(String arg0, View view) {
                        setFirstProgressVisible(true);
                    }
                });
            }
            // Slots two to six repeat the first slot's pattern with offsets 1 to 5, each guarded
            // by its own size check.
            if (imageDataList.size() > (startPos + 1)) {
                imageView2.setTag(imageDataList.get(startPos + 1));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageDataList.get(startPos + 1), thumbWidth, false), imageView2, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        setSecondProgressVisible(false);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View view, Bitmap arg2) {
                        setSecondProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View view, FailReason reason) {
                        setSecondProgressVisible(false);
                        // The retry passes no listener, so the progress bar stays hidden and a
                        // second failure is not reported; slots three to six behave the same way.
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageDataList.get(startPos + 1), thumbWidth, false), imageView2);
                    }

                    @Override
                    public void onLoadingStarted(String arg0, View view) {
                        setSecondProgressVisible(true);
                    }
                });
            }
            if (imageDataList.size() > (startPos + 2)) {
                imageView3.setTag(imageDataList.get(startPos + 2));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageDataList.get(startPos + 2), thumbWidth, false), imageView3, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        setThirdProgressVisible(false);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View view, Bitmap arg2) {
                        setThirdProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View view, FailReason reason) {
                        setThirdProgressVisible(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageDataList.get(startPos + 2), thumbWidth, false), imageView3);
                    }

                    @Override
                    public void onLoadingStarted(String arg0, View view) {
                        setThirdProgressVisible(true);
                    }
                });
            }
            if (imageDataList.size() > (startPos + 3)) {
                imageView4.setTag(imageDataList.get(startPos + 3));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageDataList.get(startPos + 3), thumbWidth, false), imageView4, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        setFourthProgressVisible(false);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View view, Bitmap arg2) {
                        setFourthProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View view, FailReason reason) {
                        setFourthProgressVisible(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageDataList.get(startPos + 3), thumbWidth, false), imageView4);
                    }

                    @Override
                    public void onLoadingStarted(String arg0, View view) {
                        setFourthProgressVisible(true);
                    }
                });
            }
            if (imageDataList.size() > (startPos + 4)) {
                imageView5.setTag(imageDataList.get(startPos + 4));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageDataList.get(startPos + 4), thumbWidth, false), imageView5, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        setFifthProgressVisible(false);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View view, Bitmap arg2) {
                        setFifthProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View view, FailReason reason) {
                        setFifthProgressVisible(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageDataList.get(startPos + 4), thumbWidth, false), imageView5);
                    }

                    @Override
                    public void onLoadingStarted(String arg0, View view) {
                        setFifthProgressVisible(true);
                    }
                });
            }
            if (imageDataList.size() > (startPos + 5)) {
                imageView6.setTag(imageDataList.get(startPos + 5));
                imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageDataList.get(startPos + 5), thumbWidth, false), imageView6, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        setSixthProgressVisible(false);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View view, Bitmap arg2) {
                        setSixthProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View view, FailReason reason) {
                        setSixthProgressVisible(false);
                        imageLoader.displayImage(DataUrls.getImageUrl(getActivity(), imageDataList.get(startPos + 5), thumbWidth, false), imageView6);
                    }

                    @Override
                    public void onLoadingStarted(String arg0, View view) {
                        setSixthProgressVisible(true);
                    }
                });
            }
        }
    }

    /**
     * Binds the views, attaches the listeners, hides the progress bars and the no-media text,
     * applies the theme colour, and then starts the first load.
     */
    private void initViews(View v) {

        pageText = v.findViewById(R.id.txt_page);
        // Kept INVISIBLE here; loadImages only updates its text.
        pageText.setVisibility(View.INVISIBLE);

        // Hidden at start; the response handler shows it when the server returns status 0 or 3.
        noMediaText = v.findViewById(R.id.imgNoMedia);
        noMediaText.setBackgroundResource(R.drawable.bg_white);
        noMediaText.setText(R.string.no_service_available);
        noMediaText.setVisibility(View.GONE);

        nextIcon = v.findViewById(R.id.img_next);
        nextButton = v.findViewById(R.id.frm_next);
        nextButton.setOnClickListener(navClickListener);

        previousIcon = v.findViewById(R.id.img_previous);
        previousButton = v.findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(navClickListener);

        imageView1 = v.findViewById(R.id.image01);
        imageView1.setOnClickListener(imageClickListener);

        imageView2 = v.findViewById(R.id.image02);
        imageView2.setOnClickListener(imageClickListener);

        imageView3 = v.findViewById(R.id.image03);
        imageView3.setOnClickListener(imageClickListener);

        imageView4 = v.findViewById(R.id.image04);
        imageView4.setOnClickListener(imageClickListener);

        imageView5 = v.findViewById(R.id.image05);
        imageView5.setOnClickListener(imageClickListener);

        imageView6 = v.findViewById(R.id.image06);
        imageView6.setOnClickListener(imageClickListener);


        progressBar1 = v.findViewById(R.id.progressBar01);
        // Each bar stays GONE until its slot's onLoadingStarted fires.
        progressBar1.setVisibility(View.GONE);

        progressBar2 = v.findViewById(R.id.progressBar02);
        progressBar2.setVisibility(View.GONE);
        progressBar3 = v.findViewById(R.id.progressBar03);
        progressBar3.setVisibility(View.GONE);

        progressBar4 = v.findViewById(R.id.progressBar04);
        progressBar4.setVisibility(View.GONE);

        progressBar5 = v.findViewById(R.id.progressBar05);
        progressBar5.setVisibility(View.GONE);

        progressBar6 = v.findViewById(R.id.progressBar06);
        progressBar6.setVisibility(View.GONE);

        applyThemeColor();

        if (Utils.isInternetConnected(getActivity())) {

            // -2 matches none of the step branches in loadPage or in the handler's rollback, so
            // currentPage keeps its value (0 for a fresh fragment).
            loadPage(-2);

        } else {
            // When offline nothing is loaded; a later navigation click tries again.
            dialogManager.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * method to open image details page.
     *
     */
    private void openImage(final ImageData model, final int photoPosition) {

        // Serialises the item with Gson and opens the details only after processDirectAd reports
        // that the ad was dismissed. If the host is not a DashboardActivity, nothing opens.
        try {
            Gson gson = new Gson();
            final String json = gson.toJson(model);
            Debug.e(logTag, "Category::" + json);

            if (!(getActivity() instanceof DashboardActivity)) return;
            final DashboardActivity activity = (DashboardActivity) getActivity();
            if (activity == null) return;

            activity.processDirectAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    // Position and total are passed as decimal strings; totalCount is read when
                    // the ad is dismissed, not at the moment of the click.
                    activity.openImageDetails("" + photoPosition, "" + totalCount, json);
                }
            });

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Replaces the list contents and the count with the values stored on the application object.
     * If the cast fails, the exception comes before clear, so the list stays unchanged and the
     * error is only logged.
     */
    public void loadImageDataFromApp(Context context) {
        try {
            MyApplication myapplication = ((MyApplication) context.getApplicationContext());
            imageDataList.clear();
            imageDataList.addAll(myapplication.getImageData());
            totalCount = myapplication.gettotalImages();

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * pageType 1 steps forward, -1 steps back, 0 returns to the first page, and any other value
     * keeps the page. The page is then drawn from the held list when it is complete or when every
     * item is held; otherwise a request is posted.
     */
    public void loadPage(int pageType) {

        if (Utils.isInternetConnected(getActivity())) {

            try {
                // Cleared before deciding, so old thumbnails never stay on screen while a request
                // is running.
                clearImages();

                if (pageType == 1) {
                    ++currentPage;
                } else if (pageType == -1) {
                    --currentPage;
                } else if (pageType == 0) {
                    currentPage = 0;
                }

                // A full page is already held when size reaches the page's end. For example, with
                // 12 items, page 1 needs 6 + 6 = 12, so it renders without a request.
                if (imageDataList.size() >= (currentPage * pageSize) + pageSize) {
                    loadImages();
                    if (!(getActivity() instanceof DashboardActivity)) return;
                    DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
                    if (dashboardActivity == null) return;
                    dashboardActivity.processAd();
                    return;
                }

                // Covers a partial last page: with totalCount 14 and all 14 items held, page 2
                // needs 18, but every item is already held, so the two remaining items render.
                if (totalCount != 0 && totalCount == imageDataList.size()) {
                    loadImages();
                    if (!(getActivity() instanceof DashboardActivity)) return;
                    DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
                    if (dashboardActivity == null) return;
                    dashboardActivity.processAd();
                    return;
                }

                // The server is asked for the items after those held, up to the end of the page,
                // both as strings. For example, page 2 with 12 items held sends "12" and "6".
                RequestParams params = DataUrls.getimages(getActivity(), "" + imageDataList.size(), "" + (currentPage * pageSize + pageSize - imageDataList.size()));

                // Cancels any request this fragment still has running, then builds a new client
                // for each load.
                if (httpClient != null) {
                    httpClient.cancelRequests(getActivity(), true);
                }

                httpClient = new AsyncHttpClient();
                // 60000 ms, that is 60 seconds.
                httpClient.setTimeout(60000);
                httpClient.setEnableRedirects(true);
                // The user agent comes from a preference and defaults to an empty string.
                httpClient.setUserAgent(Utils.getPref(getActivity(), "User_Agent", ""));
                // The handler receives pageType so it can reverse the step if the server reports
                // no items.
                httpClient.post(getActivity(), DataUrls.getUrlAwimages(getActivity()), params, new ImagesResponseHandler(pageType));

                Log.e(logTag, "api_2: " + DataUrls.getUrlAwimages(getActivity()) + " " + params);

            } catch (Exception e) {
                Debug.PrintException(e);
            }

        } else {
            dialogManager.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any view exists; loading the stored list here lets loadPage render from
        // memory without a request.
        GoogleAnalyticsUtils.sendView(getActivity(), "Dashboard");

        thumbWidth = ChangeConstants.getDefaultThumbImageWidth(getActivity());
        initImageLoader();

        loadImageDataFromApp(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);

        try {
            initViews(v);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return v;
    }

    /**
     * Cancels an outstanding request and drops the client, so the response handler is not left
     * running for this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (httpClient != null) {
                httpClient.cancelRequests(getActivity(), true);
                httpClient = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each of the six setters switches one bar between VISIBLE and GONE; GONE also removes the bar
     * from the layout.
     */
    public void setFirstProgressVisible(boolean visible) {
        if (visible) {
            progressBar1.setVisibility(View.VISIBLE);
        } else {
            progressBar1.setVisibility(View.GONE);
        }
    }

    public void setSecondProgressVisible(boolean visible) {
        if (visible) {
            progressBar2.setVisibility(View.VISIBLE);
        } else {
            progressBar2.setVisibility(View.GONE);
        }
    }

    public void setThirdProgressVisible(boolean visible) {
        if (visible) {
            progressBar3.setVisibility(View.VISIBLE);
        } else {
            progressBar3.setVisibility(View.GONE);
        }
    }

    public void setFourthProgressVisible(boolean visible) {
        if (visible) {
            progressBar4.setVisibility(View.VISIBLE);
        } else {
            progressBar4.setVisibility(View.GONE);
        }
    }

    public void setFifthProgressVisible(boolean visible) {
        if (visible) {
            progressBar5.setVisibility(View.VISIBLE);
        } else {
            progressBar5.setVisibility(View.GONE);
        }
    }

    public void setSixthProgressVisible(boolean visible) {
        if (visible) {
            progressBar6.setVisibility(View.VISIBLE);
        } else {
            progressBar6.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the list and count on the application object, where loadImageDataFromApp and the next
     * onCreate read them back.
     */
    public void saveImageData(Context context, ArrayList<ImageData> imageData, int totalcount) {
        try {
            MyApplication myapplication = ((MyApplication) context.getApplicationContext());
            myapplication.setImageData(imageData);
            myapplication.settotalImages(totalcount);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * method to show loader
     *
     * @param isShowing
     */
    private void showProgress(boolean isShowing) {

        try {

            if (isShowing) {

                if (progressDialog == null) {
                    progressDialog = new MaterialProgressDialog(getActivity());
                }

                int color = Color.parseColor("#212121");
                progressDialog.setLoaderColor(color);
                progressDialog.run();

            } else {

                if (progressDialog != null) {
                    progressDialog.ClosePD();
                }
            }

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * class to handle results of the images request
     */
    private class ImagesResponseHandler extends AsyncHttpResponseHandler {

        private int requestType = 0;

        public ImagesResponseHandler(int type) {
            requestType = type;
        }

        /**
         * On any failed request, the progress dialog is hidden, FlickerGrid is started and the
         * host activity is finished.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            try {
                Debug.e(logTag, "error:" + e.getMessage());
                showProgress(false);

                Intent intent = new Intent(getActivity(), FlickerGrid.class);
                startActivity(intent);
                getActivity().finish();

            } catch (Exception ex) {
                Debug.PrintException(ex);
            }
        }

        /**
         * Runs after success or failure: it hides the dialog and asks the host for processAd.
         * Exceptions here are dropped without logging.
         */
        @Override
        public void onFinish() {
            super.onFinish();

            try {

                showProgress(false);

                if (!(getActivity() instanceof DashboardActivity)) return;
                DashboardActivity activity = (DashboardActivity) getActivity();
                if (activity == null) return;
                activity.processAd();

            } catch (Exception ex) {

            }
        }

        /**
         * The dialog appears when the request starts; onFinish hides it.
         */
        @Override
        public void onStart() {
            super.onStart();

            showProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] jsonString) {
            try {
                // An empty body skips every branch, so nothing is saved or drawn and only onFinish
                // runs.
                String res = new String(jsonString, "UTF-8");

                if (res.length() > 0) {
                    Debug.e(logTag, "getImages response:" + res);

                    Type t = new TypeToken<Category>() {
                    }.getType();
                    Category category = new Gson().fromJson(res, t);


                    // Status 0 shows the no-media text and reverses the step: a next press that
                    // moved page 3 to 4 sets it back to 3. Type 0 resets to 0, and -2 changes
                    // nothing.
                    if (category != null && category.statuscode == 0) {
                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }
                        if (requestType == 1) {
                            --currentPage;
                        }else if(requestType == -1)
                        {
                            ++currentPage;
                        }else if (requestType == 0) {
                            currentPage = 0;
                        }
                    }
                    else if(category != null && category.statuscode==3) {
                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }
                        if (requestType == 1) {
                            --currentPage;
                        }else if(requestType == -1)
                        {
                            ++currentPage;
                        }else if (requestType == 0) {
                            currentPage = 0;
                        }

                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, Boolean.TRUE);
                        dialogManager.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);

                    } else if (category != null && (category.statuscode == 1 || category.statuscode == 2) && category.imageData != null && !category.imageData.isEmpty()) {

                        if (noMediaText.getVisibility() == View.VISIBLE) {
                            noMediaText.setVisibility(View.GONE);
                        }

                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, Boolean.FALSE);

                        if (category.statuscode == 2) {
                            Utils.setPref(getActivity(), Constant.DISABLE_AD, Boolean.TRUE);

                            if (getActivity() instanceof DashboardActivity) {
                                DashboardActivity activity = (DashboardActivity) getActivity();
                                if (activity != null) {
                                    activity.removeAd();
                                }
                            }
                        } else {
                            Utils.setPref(getActivity(), Constant.DISABLE_AD, Boolean.FALSE);
                        }

                        // Integer.valueOf throws NumberFormatException on a non-numeric total. The
                        // outer catch then logs it before anything is appended, saved or drawn.
                        totalCount = Integer.valueOf(category.total_count);

                        // New items are appended after those already held, in the order received.
                        for (int i = 0; i < category.imageData.size(); i++) {
                            imageDataList.add(category.imageData.get(i));
                        }
                    } else {
                        // Any other result (null category, another status, or an empty list for
                        // status 1 or 2) hides the no-media text and keeps the page step.
                        if (noMediaText.getVisibility() == View.VISIBLE) {
                            noMediaText.setVisibility(View.GONE);
                        }
                    }

                    // The list is saved, read back into imageDataList, and then drawn for
                    // currentPage, whether or not the step was rolled back.
                    saveImageData(getActivity(), imageDataList, totalCount);
                    loadImageDataFromApp(getActivity());
                    loadImages();
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }
}
