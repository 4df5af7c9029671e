/*
 * Shows the outcome of the quiz just played, reading the counts, score and coins that the quiz
 * left in NetworkUtils' static fields. Pass or fail comes from NotificationHelper2.isLevelPassed.
 * Play again starts the same kind of quiz through MainActivity.startQuiz.
 */
package in.pribetra.caiib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.NetworkUtils;
import in.pribetra.caiib.helper.NotificationHelper2;

/** The result that PlayActivity.finishQuiz leaves, and Play again. */
public class CompleteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        setSupportActionBar(findViewById(R.id.toolBar));
        getSupportActionBar().setTitle(R.string.result);

        // Integer percentage: multiplying before dividing keeps precision, so 7 right of 10 gives
        // 700 / 10 = 70 rather than 0.
        int percent = NetworkUtils.correctAnswers * 100 / NetworkUtils.totalQuestions;
        ((TextView) findViewById(R.id.tvTitle)).setText(NotificationHelper2.isLevelPassed(this) ? R.string.level_passed : R.string.level_failed);
        ((TextView) findViewById(R.id.tvDes)).setText(getString(R.string.result_summary, NetworkUtils.correctAnswers,
                NetworkUtils.totalQuestions, NetworkUtils.wrongAnswers, percent, NetworkUtils.score, NetworkUtils.earnedCoins));

        findViewById(R.id.btnPlayAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the fromQue extra that this screen was started with, so the new quiz
                // starts the same way the last one did.
                MainActivity.startQuiz(CompleteActivity.this, getIntent().getStringExtra("fromQue"));
                // Finishing here means Back from the new quiz does not return to this old result.
                finish();
            }
        });
    }
}
