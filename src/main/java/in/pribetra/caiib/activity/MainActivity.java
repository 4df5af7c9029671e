/*
 * The launch screen, built on DrawerActivity: it puts its content inside the drawer's content
 * frame and sets up the drawer toggle. It opens the two static database helpers that other screens
 * use, and loads the saved coin count into AppConstants. Each paper button sets the category in
 * AppConstants before startQuiz looks up the level and opens PlayActivity. On each creation it
 * also counts the launch for the rating prompt and, when online, asks the server for the current
 * app version to offer an update.
 */
package in.pribetra.caiib.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import app.attrs.AppConstants;
import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.AppController;
import in.pribetra.caiib.helper.BookmarkDbHelper;
import in.pribetra.caiib.helper.LevelDbHelper;
import in.pribetra.caiib.helper.NetworkUtils;
import in.pribetra.caiib.helper.NotificationHelper2;
import in.pribetra.caiib.helper.RateAppDialog;
import in.pribetra.caiib.helper.UpdateAppDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The launcher: a Play entry for each paper, the short notes, and the drawer. */
public class MainActivity extends DrawerActivity {
    public static final String PACKAGE_NAME = "in.pribetra.caiib";
    /**
     * The rating prompt needs at least this many counted launches and at least DAYS_UNTIL_RATE
     * days since the first one.
     */
    private static final long LAUNCHES_UNTIL_RATE = 5;
    private static final long DAYS_UNTIL_RATE = 2;
    /**
     * Static so other screens reach them: startQuiz reads levelDb, and BookmarkList reads
     * bookmarkDb. Both are null until the first MainActivity is created.
     */
    public static LevelDbHelper levelDb;
    public static BookmarkDbHelper bookmarkDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentFrame and drawerLayout come from DrawerActivity, whose onCreate must run first,
        // as super.onCreate does above.
        getLayoutInflater().inflate(R.layout.activity_main, contentFrame);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // Stored in the drawerToggle field inherited from DrawerActivity.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        // One open helper of each: a new MainActivity closes those of the last.
        if (levelDb != null) {
            // Both are checked through levelDb alone, because they are always created together
            // below.
            levelDb.close();
            bookmarkDb.close();
        }
        levelDb = new LevelDbHelper(getApplicationContext());
        bookmarkDb = new BookmarkDbHelper(getApplicationContext());
        String coins = NotificationHelper2.getString(AppConstants.coins, this);
        // An empty saved value means nothing is stored yet, so the count starts at 0.
        AppConstants.totalCoins = coins.isEmpty() ? 0 : Integer.parseInt(coins);

        int[] papers = {R.id.play_first, R.id.play_second, R.id.play_third};
        for (int i = 0; i < papers.length; i++) {
            // Copied into a final local for the listener: paper buttons 0, 1 and 2 get category
            // ids 1, 2 and 3.
            final int categoryId = i + 1;
            findViewById(papers[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConstants.categoryId = categoryId;
                    // Reset to 0 so a paper quiz never keeps a subcategory from an earlier choice.
                    AppConstants.subCategoryId = 0;
                    startQuiz(MainActivity.this, "cate");
                }
            });
        }
        findViewById(R.id.short_notes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NotesSubjectActivity.class));
            }
        });

        // Every creation counts as a launch, recreation included.
        countLaunch();
        if (NetworkUtils.isNetworkAvailable(this)) {
            checkForUpdate();
        }
    }

    /** Starts a quiz at the level reached in AppConstants.categoryId and subCategoryId. */
    public static void startQuiz(Context context, String fromQue) {
        // levelDb must already exist, so a MainActivity must have been created first; the level
        // comes from the category and subcategory currently in AppConstants.
        NetworkUtils.level = levelDb.getLevel(AppConstants.categoryId, AppConstants.subCategoryId);
        Intent intent = new Intent(context, PlayActivity.class);
        // Carried through to the result screen, where Play again passes it back here.
        intent.putExtra("fromQue", fromQue);
        context.startActivity(intent);
    }

    // Asks for a rating once the app has been launched often enough over enough days.
    private void countLaunch() {
        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
        // Once this flag is true, launches are no longer counted and the prompt never shows.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        long launches = prefs.getLong("launch_count", 0) + 1;
        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 means never stored, so the first counted launch records the current time.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        // Both values are saved before the check, so the count grows even on launches that show
        // the prompt.
        prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch).apply();
        // Two days is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms. For example, a fifth launch three
        // days after the first meets both conditions. Nothing in this method resets the count, so
        // later launches show the prompt again until the flag is set.
        if (launches >= LAUNCHES_UNTIL_RATE && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_RATE * 24 * 60 * 60 * 1000) {
            new RateAppDialog().show(getSupportFragmentManager(), "rate");
        }
    }

    private void checkForUpdate() {
        StringRequest request = new StringRequest(Request.Method.POST, AppConstants.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean(AppConstants.error)) {
                        return;
                    }
                    JSONObject data = object.getJSONObject(AppConstants.data);
                    String version = data.getString(AppConstants.appVersion);
                    // The installed version name, compared part by part with the server's version.
                    String current = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    // Skipped when the activity's state is already saved, because showing a
                    // DialogFragment then throws IllegalStateException.
                    if (isNewer(version, current) && !getSupportFragmentManager().isStateSaved()) {
                        // The version and change log are left in NetworkUtils' static fields
                        // before the dialog is shown.
                        NetworkUtils.appVersion = version;
                        NetworkUtils.changeLog = data.getString(AppConstants.changeLog);
                        new UpdateAppDialog().show(getSupportFragmentManager(), "update");
                    }
                } catch (JSONException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.accessKey, AppConstants.accessKeyValue);
                params.put(AppConstants.getSystemConfig, "1");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /** Whether a dotted version, such as 1.10, is above another, such as 1.9. */
    public static boolean isNewer(String version, String current) {
        // Splits on literal dots, so "1.10" becomes ["1", "10"].
        String[] a = version.trim().split("\\.");
        String[] b = current.trim().split("\\.");
        // Missing parts count as 0. For example, "1.10" against "1.9" is equal at part 0, then 10
        // > 9 gives true; "2.0" against "2" compares 0 with 0 and ends false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions are not newer.
        return false;
    }
}
