/*
 * Shows one notes page in a WebView. The link and name extras from the launching intent pick the
 * page and set the toolbar title. refreshContent checks connectivity first, then loadNotesHtml
 * fetches the page with Jsoup on a worker thread, keeps one table, strips fixed phrases, wraps it
 * in a bordered div and passes it back to the UI thread. The UI thread then shows either the
 * WebView or the failure layout. htmlContent is the state shared between those threads. An
 * adaptive banner and an interstitial are set up in onCreate, and leaving by back or by the up
 * arrow asks NetworkUtils to show the interstitial.
 */
package in.pribetra.caiib.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.NetworkUtils;

import java.io.IOException;

public class NotesDetailsActivity extends AppCompatActivity {

    private AdView adView;
    private FrameLayout adContainer;

    /**
     * The adaptive banner API takes a width in density-independent units, so the pixel width is
     * divided by the density. For example, 1080 px at density 2.75 gives (int) 392.7 = 392.
     */
    private AdSize buildAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }

    public Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * Closes the screen; the public (View) signature matches what a layout's onClick attribute
     * requires.
     */
    public void Start(View view) {
        finish();
    }
    private WebView details;

    /**
     * htmlContent is written by the worker thread in loadNotesHtml and read on the UI thread
     * afterwards; it stays null when the fetch or the table lookup fails, and that null is the
     * failure signal.
     */
    String pageName, pageLink, htmlContent;

    @Override
    public void onBackPressed() {
        // The interstitial request is made before super.onBackPressed(), which finishes the
        // activity.
        NetworkUtils.showInterstitialAd(this);
        super.onBackPressed();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_details);

        // Expects extras holding both link and name; pageName is dereferenced a few lines below
        // when the title is set.
        Bundle b = getIntent().getExtras();
        pageLink = b.getString("link");
        pageName = b.getString("name");


        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // Blanks the built-in title so only the custom tv_toolbar text shows.
        getSupportActionBar().setTitle("");

        toolbarTitle = findViewById(R.id.tv_toolbar);
        // Drops a space followed by the Unicode replacement character, the same cleanup later
        // applied to the page body.
        toolbarTitle.setText(pageName.replace(" \uFFFD", ""));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.progress);

        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {}
        });

        // Requests the interstitial up front; onBackPressed later asks NetworkUtils to show it.
        NetworkUtils.loadInterstitialAd(this, getString(R.string.admob_interstitial_id));

        adContainer = this.findViewById(R.id.adView_container);
        // The banner view is built in code and added to the container so its size can be chosen at
        // run time from the screen width.
        adView = new AdView(this);
        adContainer.addView(adView);
        adView.setAdUnitId(getResources().getString(R.string.admob_banner_id));
        loadBannerAd();

        noConnectionText = findViewById(R.id.tvNoConnection);
        noConnectionLayout = findViewById(R.id.checkLayout);
        retryButton = findViewById(R.id.btnTry);


        details = findViewById(R.id.detailView);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        details.getSettings().setBuiltInZoomControls(true);
        details.getSettings().setDisplayZoomControls(false);

        // First load runs here; the retry button repeats the same check-then-load path.
        refreshContent();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshContent();
            }
        });

    }

    private TextView noConnectionText;
    private RelativeLayout noConnectionLayout;
    private Button retryButton;
    private ProgressBar progressBar;

    private void loadNotesHtml() {
        // Network I/O is kept off the main thread, where Android forbids it; all view changes are
        // posted back through runOnUiThread.
        Thread objThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Connect to the notes page
                    Connection connection = Jsoup.connect("http://www.jaiibcaiibmocktest.com/" + pageLink);
                    // Parse HTML to get the Text we need
                    Document document = connection.get();
                    Elements table = document.select("table");
                    // Takes the twelfth table (index 11) as the notes body; a page with fewer
                    // tables throws IndexOutOfBoundsException, caught below, so htmlContent is not
                    // set.
                    Element tableElement = table.get(11);
                    htmlContent = tableElement.toString();
                    // replaceAll takes a regular expression, and (?i) makes it case-insensitive;
                    // these calls remove fixed promotional sentences and links from the table
                    // markup.
                    htmlContent = htmlContent.replaceAll("(?i)For complete notes, visit - <a href=\"http://www.jaiibcaiibmocktest.com/material.php\">http://www.jaiibcaiibmocktest.com/material.php", "");
                    htmlContent = htmlContent.replaceAll("(?i)Add maximum of our banking friends to our groups <a href=\"https://www.facebook.com/groups/226943377506645/\">https://www.facebook.com/groups/226943377506645/</a> <a href=\"https://www.facebook.com/groups/JAIIB.CAIIB.STUDY.MATERIALS/\">https://www.facebook.com/groups/JAIIB.CAIIB.STUDY.MATERIALS/</a> for mutual benefit.", "");
                    htmlContent = htmlContent.replaceAll(" \uFFFD","");
                    htmlContent = htmlContent.replaceAll("…","");
                    // The wrapper adds a border and padding around the notes, and the trailing
                    // line breaks leave blank space below them.
                    htmlContent = "<div style=\"margin: 2px; padding:8px; border: solid 1px;\">" + htmlContent + "</div>";
                    htmlContent = htmlContent + "<br> <br> <br> <br>";
                    Log.e("DETAILS", htmlContent);
                } catch (IOException | IndexOutOfBoundsException e) {
                    e.printStackTrace();

                }
                // Runs whether or not the fetch succeeded, so the progress bar is always hidden
                // afterwards.
                NotesDetailsActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // A null result means the download or table lookup failed, so the failure
                        // message is shown instead of the WebView.
                        if (htmlContent == null) {
                            noConnectionLayout.setVisibility(View.VISIBLE);
                            noConnectionText.setText(getString(R.string.msg_load_failed));
                            return;
                        }
                        details.setVisibility(View.VISIBLE);
                        // Loads the string as HTML with an explicit UTF-8 encoding.
                        details.loadDataWithBaseURL("", htmlContent, "text/html; charset=utf-8",
                                "UTF-8", null);

                    }
                });

            }
        });
        objThread.start();
    }

    private void refreshContent(){
        // Only the connectivity check picks the path; with no network the fetch thread is never
        // started and the no-internet message is shown.
        boolean hasInternet = NetworkUtils.isNetworkAvailable(this);
        if (hasInternet) {
            progressBar.setVisibility(View.VISIBLE);
            noConnectionLayout.setVisibility(View.GONE);
            loadNotesHtml();
        }else{
            progressBar.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.VISIBLE);
            noConnectionText.setText(getString(R.string.msg_no_internet));
        }
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = buildAdSize();

        // Set the adSize on the banner ad view.
        adView.setAdSize(adSize);

        // Load the banner ad.
        adView.loadAd(adRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it behaves like the back key,
            // interstitial request included.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
