/*
 * Shows one of three fixed texts with a matching title, chosen by the "type" extra. "privacy" and
 * "terms" select their pages; any other value, or none, shows About.
 */
package in.pribetra.caiib.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.pribetra.caiib.R;

/** About, privacy policy or terms, by the "type" extra. */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setSupportActionBar(findViewById(R.id.toolBar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String type = getIntent().getStringExtra("type");
        // About is the default, used when the extra is missing or unrecognised.
        int title = R.string.about, text = R.string.about_text;
        // Comparing from the literal side means a null extra simply fails the test instead of
        // throwing.
        if ("privacy".equals(type)) {
            title = R.string.privacy_policy;
            text = R.string.privacy_text;
        } else if ("terms".equals(type)) {
            title = R.string.terms;
            text = R.string.terms_text;
        }
        getSupportActionBar().setTitle(title);
        ((TextView) findViewById(R.id.tvDes)).setText(text);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
