/*
 * Serves as a base screen that hosts a navigation drawer. It inflates the drawer layout, exposes
 * the content frame and drawer views to subclasses through fields, and routes drawer menu taps to
 * other screens. The header shows a profile picture, greeting and email when NotificationHelper2
 * reports a login, and a not-logged-in message otherwise. Profile taps and several menu items
 * check login at the moment of the tap, and open the login popup instead when the check fails.
 * drawerToggle is read in onPostCreate but never assigned here, so a subclass has to set it during
 * onCreate.
 */
package in.pribetra.caiib.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.material.navigation.NavigationView;

import app.attrs.AppConstants;
import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.AppController;
import in.pribetra.caiib.helper.ArcNavigationView;
import in.pribetra.caiib.helper.CircleImageView;
import in.pribetra.caiib.helper.NotificationHelper2;
import in.pribetra.caiib.helper.NetworkUtils;

public class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public ArcNavigationView navigationView;
    /**
     * Fetched in the constructor, before onCreate runs, so it is ready when the header image URL
     * is set.
     */
    ImageLoader imageLoader;
    protected FrameLayout contentFrame;
    /**
     * Static, so these hold the header views of whichever drawer activity ran onCreate last, and
     * any class can reach them without an activity reference.
     */
    public static TextView nameText;
    public TextView emailText;
    public static CircleImageView profileImage;

    public DrawerActivity() {
        this.imageLoader = AppController.getInstance().getImageLoader();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkUtils.configureActivity(this);
        setContentView(R.layout.activity_drawer);
        contentFrame = findViewById(R.id.content_frame);
        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView.setNavigationItemSelectedListener(this);
        final View navigationViewHeaderView = navigationView.getHeaderView(0);
        profileImage = navigationViewHeaderView.findViewById(R.id.imgProfile);
        nameText = navigationViewHeaderView.findViewById(R.id.tvName);
        emailText = navigationViewHeaderView.findViewById(R.id.tvEmail);
        profileImage.setDefaultImageResId(R.mipmap.ic_launcher);
        // Login state is read only here at creation; nothing in this class refreshes the header
        // text or image later.
        if (NotificationHelper2.isLoggedIn(this.getApplicationContext())) {
            profileImage.setImageUrl(NotificationHelper2.getString("profile", this.getApplicationContext()), this.imageLoader);
            // The greeting resource is joined directly to the stored name, so a greeting of "Hello
            // " and a name X gives "Hello X"; any separating space must come from the resource.
            nameText.setText(this.getString(R.string.hello) + NotificationHelper2.getString("name", this.getApplicationContext()));
            emailText.setText(NotificationHelper2.getString("email", this.getApplicationContext()));
        } else {
            nameText.setText(this.getString(R.string.login_not));
        }
        // The login check is repeated on each click rather than captured at creation, so a user
        // who logs in later reaches ProfileActivity.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!NotificationHelper2.isLoggedIn(DrawerActivity.this.getApplicationContext())) {
                    DrawerActivity.this.openLoginPopup();
                    return;
                }
                final Intent intent = new Intent(DrawerActivity.this.getApplicationContext(), ProfileActivity.class);
                DrawerActivity.this.startActivity(intent);
            }
        });
    }

    private void openPlayStore() {
        try {
            // Tries the store app's market scheme with this package's id first.
            this.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            // No market app installed: open the store link in a browser instead
            this.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(AppConstants.APP_URL)));
        }
    }

    public void openLoginPopup() {
        this.startActivity(new Intent(this.getApplicationContext(), LoginPopup.class));
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Needs a subclass to have assigned drawerToggle by this point; syncState aligns the
        // toggle icon with the drawer's restored open or closed state.
        this.drawerToggle.syncState();
    }

    /**
     * Handles taps in two styles. Cases that break store an intent and fall through to the single
     * startActivity at the end, without closing the drawer. The other cases start their target and
     * close the drawer themselves. Every path returns false, so NavigationView does not mark the
     * tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        Intent intent = null;
        switch (menuItem.getItemId()) {
            case R.id.about:
                intent = new Intent(this.getApplicationContext(), PrivacyPolicy.class);
                intent.putExtra("type", "about");
                break;
            case R.id.bookmark:
                this.startActivity(new Intent(this.getApplicationContext(), BookmarkList.class));
                this.drawerLayout.closeDrawers();
                return false;
            case R.id.instruction:
                this.startActivity(new Intent(this.getApplicationContext(), InstructionActivity.class));
                this.drawerLayout.closeDrawers();
                return false;
            case R.id.invite:
                // Invite, leaderboard and statistics are gated on login. When the check fails, the
                // login popup opens and the drawer closes, and no other screen is started.
                if (!NotificationHelper2.isLoggedIn(this.getApplicationContext())) {
                    this.openLoginPopup();
                    this.drawerLayout.closeDrawers();
                    return false;
                }
                this.startActivity(new Intent(this.getApplicationContext(), InviteFriendActivity.class));
                this.drawerLayout.closeDrawers();
                return false;
            case R.id.leaderboard:
                if (!NotificationHelper2.isLoggedIn(this.getApplicationContext())) {
                    this.openLoginPopup();
                    this.drawerLayout.closeDrawers();
                    return false;
                }
                this.startActivity(new Intent(this.getApplicationContext(), LeaderBoardActivity.class));
                this.drawerLayout.closeDrawers();
                return false;
            case R.id.notification:
                this.startActivity(new Intent(this.getApplicationContext(), NotificationList.class));
                this.drawerLayout.closeDrawers();
                return false;
            case R.id.privacy:
                // Privacy, about and terms all open PrivacyPolicy and are told apart only by the
                // type extra.
                final Intent privacyIntent = new Intent(this.getApplicationContext(), PrivacyPolicy.class);
                privacyIntent.putExtra("type", "privacy");
                this.startActivity(privacyIntent);
                this.drawerLayout.closeDrawers();
                return false;
            case R.id.rate_app:
                // Unlike most cases, the drawer is not closed here.
                this.openPlayStore();
                return false;
            case R.id.share:
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_MESSAGE + " " + AppConstants.APP_URL);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                // Wrapped in a chooser so the user picks the sharing app. The text sent is the
                // share message, a space, then the app URL.
                intent = Intent.createChooser(shareIntent, this.getString(R.string.share_via));
                break;
            case R.id.statistic:
                if (!NotificationHelper2.isLoggedIn(this.getApplicationContext())) {
                    this.openLoginPopup();
                    this.drawerLayout.closeDrawers();
                    return false;
                }
                this.startActivity(new Intent(this.getApplicationContext(), UserStatistics.class));
                this.drawerLayout.closeDrawers();
                return false;
            case R.id.terms:
                intent = new Intent(this.getApplicationContext(), PrivacyPolicy.class);
                intent.putExtra("type", "terms");
                break;
            case R.id.setting:
                intent = new Intent(this.getApplicationContext(), SettingActivity.class);
                break;
            // Unknown ids do nothing. This is the only path that leaves intent null, and it
            // returns before startActivity.
            default:
                return false;
        }
        // Reached only from about, share, terms and setting, each of which sets intent, so it is
        // never null here.
        this.startActivity(intent);
        return false;
    }
}
