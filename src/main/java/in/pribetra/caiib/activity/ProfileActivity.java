/*
 * Shows the user saved on this device, read through NotificationHelper2 under the keys "profile",
 * "name" and "email". The image loads from the saved URL through the app's shared image loader,
 * and a default account icon is set first.
 */
package in.pribetra.caiib.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.AppController;
import in.pribetra.caiib.helper.CircleImageView;
import in.pribetra.caiib.helper.NotificationHelper2;

/** The signed-in user's name, email and profile image. */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setSupportActionBar(findViewById(R.id.toolBar));
        getSupportActionBar().setTitle(R.string.profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CircleImageView profileImage = findViewById(R.id.imgProfile);
        // Set before the URL is given, so the default image is already set when loading starts.
        profileImage.setDefaultImageResId(R.drawable.ic_account);
        profileImage.setImageUrl(NotificationHelper2.getString("profile", this), AppController.getInstance().getImageLoader());
        ((TextView) findViewById(R.id.tvName)).setText(NotificationHelper2.getString("name", this));
        ((TextView) findViewById(R.id.tvEmail)).setText(NotificationHelper2.getString("email", this));
    }

    /**
     * The toolbar's up arrow behaves exactly like Back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
