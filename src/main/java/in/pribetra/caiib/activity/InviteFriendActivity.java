/*
 * Builds an invite from a string resource that includes the saved user name, then appends the app
 * link. The same text is shown on screen and sent when the action button is pressed. Sharing goes
 * through an ACTION_SEND chooser, so the user picks the app that sends it.
 */
package in.pribetra.caiib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.attrs.AppConstants;
import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.NotificationHelper2;

/** Shares an invite to the app, signed with the user's name. */
public class InviteFriendActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setSupportActionBar(findViewById(R.id.toolBar));
        getSupportActionBar().setTitle(R.string.invite);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The name comes from the value saved under "name" through NotificationHelper2. The text
        // is final so the click listener can send exactly what is shown.
        final String invite = getString(R.string.invite_text, NotificationHelper2.getString("name", this)) + " " + AppConstants.APP_URL;
        ((TextView) findViewById(R.id.tvDes)).setText(invite);
        Button inviteButton = findViewById(R.id.btnAction);
        // The shared text layout's action button is made visible only on this screen.
        inviteButton.setVisibility(View.VISIBLE);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, invite);
                // The chooser lets the user pick a target each time instead of opening a default
                // app.
                startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
