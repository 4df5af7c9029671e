/*
 * Fills the rules text with numbers from AppConstants, so the rules screen always matches the
 * values the quiz uses. The timer is shown in seconds by dividing its millisecond duration by
 * 1000.
 */
package in.pribetra.caiib.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.attrs.AppConstants;
import in.pribetra.caiib.R;

/** The quiz rules, from AppConstants. */
public class InstructionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setSupportActionBar(findViewById(R.id.toolBar));
        getSupportActionBar().setTitle(R.string.instruction);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tvDes)).setText(getString(R.string.instruction_text, AppConstants.totalQuestions,
                AppConstants.timerDuration / 1000, AppConstants.pointsForRight, AppConstants.pointsForWrong,
                AppConstants.passPercentage, AppConstants.rewardCoins));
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
