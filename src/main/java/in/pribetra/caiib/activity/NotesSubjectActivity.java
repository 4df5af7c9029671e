/*
 * Category menu for the short notes. Each of three rows opens NotesModuleActivity with its own
 * page path and title string. A single onClick handles all three rows and tells them apart by view
 * id.
 */
package in.pribetra.caiib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.pribetra.caiib.R;

public class NotesSubjectActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The three tappable category rows. Each is wired to this activity's onClick.
     */
    private RelativeLayout firstCategoryLayout, secondCategoryLayout, thirdCategoryLayout;
    public Toolbar toolbar;
    Intent launchIntent;

    /**
     * Closes the screen. Its signature is the one Android needs for a handler named in a layout's
     * onClick attribute.
     */
    public void Start(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_select);

        firstCategoryLayout = findViewById(R.id.lyt_firstNotesCategory);
        secondCategoryLayout = findViewById(R.id.lyt_secondNotesCategory);
        thirdCategoryLayout = findViewById(R.id.lyt_thirdNotesCategory);

        // The activity itself listens to all three rows, and onClick picks the action by the
        // clicked view's id.
        firstCategoryLayout.setOnClickListener(this);
        secondCategoryLayout.setOnClickListener(this);
        thirdCategoryLayout.setOnClickListener(this);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // This call only works after setSupportActionBar above has installed the toolbar.
        getSupportActionBar().setTitle(R.string.short_notes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyt_firstNotesCategory:
                launchIntent = new Intent(this, NotesModuleActivity.class);
                // "extra" is the page path that NotesModuleActivity appends to its base URL.
                // "title" becomes that screen's toolbar title. NotesModuleActivity reads both keys
                // unconditionally, so each case must send both.
                launchIntent.putExtra("extra", "dc-abm.php");
                launchIntent.putExtra("title", getString(R.string.firstNotesCategory));
                startActivity(launchIntent);
                return;

            case R.id.lyt_secondNotesCategory:
                launchIntent = new Intent(this, NotesModuleActivity.class);
                launchIntent.putExtra("extra", "dc-bfm.php");
                launchIntent.putExtra("title", getString(R.string.secondNotesCategory));
                startActivity(launchIntent);
                return;

            case R.id.lyt_thirdNotesCategory:
                launchIntent = new Intent(this, NotesModuleActivity.class);
                launchIntent.putExtra("extra", "dc-rb.php");
                launchIntent.putExtra("title", getString(R.string.thirdNotesCategory));
                startActivity(launchIntent);
                return;

            default:
                // Clicks from views with any other id are ignored.
                return;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
