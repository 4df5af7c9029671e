/*
 * Shows the signed-in user's rank, score, coins and answer statistics. onCreate finds every view,
 * fills the greeting and profile image from values read through NotificationHelper2, and then,
 * only when a network is available, queues two independent POST requests on the shared
 * AppController queue. loadUserRank fills the coin, rank and score texts, while loadStatistics
 * fills the category names, counts, percentages and three progress views. Both reply handlers
 * write straight into views looked up in onCreate, so the requests must be sent only after those
 * lookups. A network error or a JSONException leaves the affected views as laid out.
 */
package in.pribetra.caiib.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.attrs.AppConstants;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;

import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.AppController;
import in.pribetra.caiib.helper.AudienceProgress;
import in.pribetra.caiib.helper.CircleImageView;
import in.pribetra.caiib.helper.NetworkUtils;
import in.pribetra.caiib.helper.NotificationHelper2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatistics extends AppCompatActivity {

    public AudienceProgress audienceProgress;
    Toolbar toolbar;
    CircleImageView profileImage;
    TextView nameText, rankText, scoreText, coinText;
    TextView strongCategoryText, strongRatioText, weakCategoryText, weakRatioText, attendedText, correctText, incorrectText, correctPercentText, incorrectPercentText;
    public ProgressBar strongProgress, weakProgress;
    public ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * Raw text values kept from the last statistics reply; all are read from the reply except
     * incorrectCount, which is computed from the total and correct counts.
     */
    String totalCount,correctCount,incorrectCount,strongCategory,weakCategory,strongRatio,weakRatio;

    /**
     * Fetches this user's record with the access key, the getUserById flag set to "1" and the
     * stored userId, and shows coin, rank and score only when the reply's error flag is false.
     */
    public void loadUserRank() {

        StringRequest uRequest = new StringRequest(Request.Method.POST, AppConstants.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (!object.getBoolean("error")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        // The coin count is kept in the shared AppConstants.totalCoins as well as
                        // shown, so other screens read the value from this reply.
                        AppConstants.totalCoins = Integer.parseInt(jsonObject.getString(AppConstants.coins));
                        // The text comes from the parsed integer rather than the raw string, so a
                        // value such as "0050" is shown as 50.
                        coinText.setText(AppConstants.totalCoins+"");
                        rankText.setText(jsonObject.getString(AppConstants.rankKey)+"");
                        scoreText.setText(jsonObject.getString(AppConstants.score));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put(AppConstants.accessKey, AppConstants.accessKeyValue);
                map.put(AppConstants.getUserById,"1");
                map.put(AppConstants.userId, NotificationHelper2.getString("userId",getApplicationContext()));
                return map;
            }
        };
        // Empties the whole shared Volley cache, including entries for any other request that uses
        // it, before this request is queued.
        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(uRequest);
    }


    /**
     * Fetches the user's answer statistics with the getUserStatistics flag and the stored userId,
     * then fills every statistics view from the data object when the error flag is false.
     */
    public void loadStatistics() {
        StringRequest userRequest = new StringRequest(Request.Method.POST, AppConstants.apiUrl, new Response.Listener<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject object = new JSONObject(s);
                    if (!object.getBoolean("error")) {
                        JSONObject jsonObject = object.getJSONObject(AppConstants.data);

                        totalCount = jsonObject.getString(AppConstants.totalKey);
                        correctCount = jsonObject.getString(AppConstants.rightAnswers);
                        // Computed rather than read: a total of 30 with 20 correct gives "10".
                        incorrectCount = String.valueOf(Integer.parseInt(totalCount) - Integer.parseInt(correctCount));
                        strongCategory = jsonObject.getString(AppConstants.strongCategoryKey);
                        weakCategory = jsonObject.getString(AppConstants.weakCategoryKey);
                        strongRatio = jsonObject.getString(AppConstants.strongRatioKey);
                        weakRatio = jsonObject.getString(AppConstants.weakRatioKey);


                        strongCategoryText.setText(strongCategory);
                        weakCategoryText.setText(weakCategory);
                        attendedText.setText(totalCount);
                        correctText.setText(correctCount);

                        incorrectText.setText(incorrectCount);

                        // The ratios are shown as text with the percent sign appended, and are
                        // parsed again below as integers for the progress bars.
                        strongRatioText.setText(strongRatio+getString(R.string.modulo_sign));
                        weakRatioText.setText(weakRatio+getString(R.string.modulo_sign));


                        // Multiplies before dividing and works in double, so 2 correct of 3 gives
                        // 200 / 3 = 66.67, which rounds to 67. With a total of 0 and 0 correct,
                        // 0.0 / 0 is NaN and Math.round(NaN) is 0, which matches the 0 shown for
                        // the incorrect share.
                        double percent = (double)Integer.parseInt(correctCount)*100;
                        percent = percent/Integer.parseInt(totalCount);
                        int correctPercent = (int) Math.round(percent);

                        correctPercentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green, 0, 0, 0);
                        incorrectPercentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red, 0, 0, 0);
                        correctPercentText.setText(correctPercent+getString(R.string.modulo_sign));
                        // Derived from the rounded correct figure so the two shown percentages
                        // add up to 100, or are both 0 when nothing was answered. For example, 67 gives 33.
                        incorrectPercentText.setText((Integer.parseInt(totalCount) == 0 ? 0 : 100 - correctPercent)+getString(R.string.modulo_sign));

                        // Both bars have a maximum of 100, set in onCreate, so each ratio fills
                        // the bar in proportion to its value out of 100.
                        strongProgress.setProgress(Integer.parseInt(strongRatio));
                        weakProgress.setProgress(Integer.parseInt(weakRatio));
                        // init is called again on every reply, before the maximum is set to the
                        // total attended and the current value to the correct count, so the view
                        // shows correct out of attended.
                        audienceProgress.init(getApplicationContext());
                        audienceProgress.setMaxProgress(Integer.parseInt(totalCount));
                        audienceProgress.setCurrentProgress(Integer.parseInt(correctCount));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put(AppConstants.accessKey, AppConstants.accessKeyValue);
                map.put(AppConstants.getUserStatistics, "1");
                // Reads the same stored userId key as loadUserRank, here through the activity
                // context instead of the application context.
                map.put(AppConstants.userId, NotificationHelper2.getString("userId",UserStatistics.this));
                return map;
            }
        };
        // As in loadUserRank, the shared cache is cleared before queueing, so whichever of the two
        // requests runs second clears it again.
        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(userRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, because the lookups return views
        // from it.
        setContentView(R.layout.activity_user_statistics);

        //get all views
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.user_statistics));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        profileImage = findViewById(R.id.imgProfile);
        nameText = (TextView) findViewById(R.id.tvName);
        rankText = (TextView) findViewById(R.id.tvRank);
        scoreText = (TextView) findViewById(R.id.tvScore);
        coinText = (TextView) findViewById(R.id.tvCoin);
        strongCategoryText = (TextView) findViewById(R.id.tvStrongCate);
        strongRatioText = (TextView) findViewById(R.id.tvStrongRatio);
        weakCategoryText = (TextView) findViewById(R.id.tvWeakCate);
        weakRatioText = (TextView) findViewById(R.id.tvWeakRatio);
        attendedText = (TextView) findViewById(R.id.tvAttended);
        correctText = (TextView) findViewById(R.id.tvCorrect);
        incorrectText = (TextView) findViewById(R.id.tvInCorrect);
        correctPercentText = (TextView) findViewById(R.id.tvCorrectP);
        incorrectPercentText = (TextView) findViewById(R.id.tvInCorrectP);
        strongProgress = (ProgressBar) findViewById(R.id.strongProgress);
        weakProgress = (ProgressBar) findViewById(R.id.weakProgress);
        audienceProgress = (AudienceProgress)findViewById(R.id.progress);
        // Fixes the scale of both category bars at 0 to 100, which the reply handler relies on
        // when it passes the ratios directly as progress.
        strongProgress.setMax(100);
        weakProgress.setMax(100);

        // The default image is assigned before the stored URL is handed to the shared ImageLoader.
        profileImage.setDefaultImageResId(R.drawable.ic_account);
        profileImage.setImageUrl(NotificationHelper2.getString("profile",this),imageLoader);

        // The greeting string and the stored name are joined with no separator, so any space must
        // come from the string resource.
        nameText.setText(getString(R.string.hello)+NotificationHelper2.getString("name",this));

        // Without a network neither request is queued, and the rank, score, coin and statistics
        // views keep their layout text.
        if(NetworkUtils.isNetworkAvailable(this)){
            loadUserRank();
            loadStatistics();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, acts as a back press; every other item goes
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
