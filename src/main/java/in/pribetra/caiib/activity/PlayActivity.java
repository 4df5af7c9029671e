/*
 * Runs a timed multiple-choice quiz round. Questions are fetched by a Volley POST and shown one at
 * a time, each with its own countdown, and the round is summarised once the last one is done.
 * Control loops through showNextQuestion, which starts a QuestionTimer, then through handleAnswer
 * or QuestionTimer.onFinish, which advance currentIndex and post nextQuestionRunnable back to
 * showNextQuestion until finishQuiz hands off to CompleteActivity. Progress lives in static fields
 * here and in AppConstants and NetworkUtils, such as questions, millisLeft, questionTimer,
 * totalCoins and remainingTime. Pause points such as dialogs, ads and onPause cancel the timer and
 * later build a new one from millisLeft, because a CountDownTimer cannot be resumed.
 */
package in.pribetra.caiib.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.material.snackbar.Snackbar;

import app.attrs.AppConstants;
import quiz.app.core.model.Question;

import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.AppController;
import in.pribetra.caiib.helper.AudienceProgress;
import in.pribetra.caiib.helper.CircleTimer;
import in.pribetra.caiib.helper.TouchImageView;
import in.pribetra.caiib.helper.NotificationHelper2;
import in.pribetra.caiib.helper.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the five option rows in onCreate, and passed as the reward
 * listener when the rewarded ad is shown, so a finished ad lands in onUserEarnedReward.
 */
public class PlayActivity extends AppCompatActivity implements View.OnClickListener, OnUserEarnedRewardListener {

    public static final String TAG = PlayActivity.class.getSimpleName();
    /**
     * Remaining milliseconds of the current question's countdown, written on every tick. Dialogs
     * and onResume build a new QuestionTimer from this value to continue where the old one
     * stopped, and zero means there is nothing to resume.
     */
    public static long millisLeft;
    /**
     * Set to this in onCreate; the exit paths cast it back to PlayActivity to finish the screen.
     */
    public static Context appContext;
    public Toolbar toolbar;
    /**
     * Position in questions of the question on screen. Answer, timeout and skip increment it
     * before the next question is drawn, so showNextQuestion always reads the already-advanced
     * value.
     */
    public int currentIndex = 0;
    RelativeLayout playLayout;
    public RelativeLayout innerLayout, checkLayout;
    public Button tryButton;
    public RelativeLayout optionLayoutA, optionLayoutB, optionLayoutC, optionLayoutD,optionLayoutE;
    TouchImageView questionImage;
    public Animation answerAnimA, answerAnimB, answerAnimC, answerAnimD,answerAnimE, fadeOutAnim,fiftyFiftyAnim;
    /**
     * Bound in initViews; onTick looks up a view itself if this is still null.
     */
    public static CircleTimer circleTimer;
    public Question currentQuestion;
    /**
     * Filled by fetchQuestions with exactly AppConstants.totalQuestions entries, or left untouched
     * when the server sends too few.
     */
    public  static ArrayList<Question> questions;
    /**
     * Fresh copy of the current question's options, rebuilt in showNextQuestion. Its size (four or
     * five) picks which poll and fifty-fifty variant runs and how a bookmark is stored.
     */
    public static ArrayList<String> currentOptions;
    /**
     * Option and question text views are static so that the static setQuestionTextSize can reach
     * them; they stay null until initViews binds them.
     */
    public static TextView questionText, questionText1, indexText, noConnectionText, optionText5;
    public TextView scoreText, trueCountText, falseCountText;
    public static TextView optionText1, optionText2, optionText3, optionText4;
    public TextView coinCountText,optionLabelA,optionLabelB,optionLabelC,optionLabelD,optionLabelE;
    public ImageView  audiencePollButton;
    ProgressBar loadingProgress, imageProgress, rightProgress, wrongProgress;
    ImageView micImage, zoomImage;
    public TextToSpeech textToSpeech;
    int zoomStep, fontSize;
    /**
     * One-based position (1 = A ... 5 = E) of the option whose text matches the true answer, as
     * found by the lifeline methods. It is zero when no option has matched.
     */
    public int lifelineAnswer = 0;
    public int savedScore = 0;
    public ScrollView mainScroll, queScroll;
    /**
     * lastCoinsAwarded is overwritten by finishQuiz before anything else reads it.
     */
    public int score = 0, lastCoinsAwarded = 6, correctCount = 0, wrongCount = 0;
    /**
     * Highest level unlocked for the current category and subcategory, read from levelDb in
     * initViews. finishQuiz compares it with the level being played to decide whether to unlock
     * the next one.
     */
    private static int level = 1;
    public boolean adPending = false;
    /**
     * Runs nextQuestionRunnable on the main thread after a delay; onDestroy removes any pending
     * post.
     */
    private final Handler handler = new Handler();
    /**
     * Stays null until a rewarded interstitial finishes loading; showRewardedAd and the coin
     * dialog test it before showing.
     */
    private com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd rewardedAd;
    /**
     * Static slot for a loaded interstitial. It is set by the load callback and cleared again when
     * the ad is dismissed or fails to show or load.
     */
    public static com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * The "fromQue" intent extra. "cate" or "subCate" decides which filter id goes into the
     * question request, and the value is passed on to CompleteActivity.
     */
    public String fromQueue;
    public CompleteActivity completeActivity;
    private final String logTag = "PlayActivity";
    /**
     * The single countdown in use. It is replaced rather than resumed: each restart creates a new
     * QuestionTimer, either with full duration or with millisLeft.
     */
    public static QuestionTimer questionTimer;
    private AudienceProgress audienceProgressA, audienceProgressB, audienceProgressC, audienceProgressD,audienceProgressE;
    private Animation rightAnswerAnim;
    public Snackbar snackbar;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    public ImageView fiftyFiftyButton,skipButton,resetTimerButton;

    /**
     * Posted after an answer or timeout to draw the next question. It does nothing while
     * checkLayout (the error or no-questions panel) is visible, so a late post cannot draw a
     * question over that panel.
     */
    private final Runnable nextQuestionRunnable = new Runnable() {
        @Override
        public void run() {

            if (getApplicationContext() != null && checkLayout.getVisibility() != View.VISIBLE) {
                showNextQuestion();
            }
        }
    };

    /**
     * Resets the screen for questions[currentIndex]. It stops speech, restarts a full-length
     * countdown, clears the saved remaining time, removes poll bars, restores option backgrounds,
     * animations and clickability, then fills in the question and options. Callers must advance
     * currentIndex first. Once the index reaches totalQuestions it calls finishQuiz, and the
     * bounds check below then leaves the views unfilled.
     */
    private void showNextQuestion() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        // Cancel before starting; otherwise the old and new timers would both tick and both fire
        // onFinish.
        cancelTimer();

        startTimer();
        // Zero both saved times so onResume and the dialogs do not rebuild a timer from the
        // previous question's leftover time.
        AppConstants.remainingTime = 0;
        millisLeft = 0;
        hideAudienceBars();
        if (this.currentIndex >= AppConstants.totalQuestions) { //Quiz end condition
            finishQuiz(); //Finish quiz and show score
        }
        // Makes onPrepareOptionsMenu run again so the bookmark icon reflects the new question.
        invalidateOptionsMenu();

        optionLayoutA.setBackgroundResource(R.drawable.answer_bg);
        optionLayoutB.setBackgroundResource(R.drawable.answer_bg);
        optionLayoutC.setBackgroundResource(R.drawable.answer_bg);
        optionLayoutD.setBackgroundResource(R.drawable.answer_bg);
        optionLayoutE.setBackgroundResource(R.drawable.answer_bg);
        optionLayoutA.clearAnimation();
        optionLayoutB.clearAnimation();
        optionLayoutC.clearAnimation();
        optionLayoutD.clearAnimation();
        optionLayoutE.clearAnimation();

        // Answering and fifty-fifty leave rows unclickable; each new question re-enables all five.
        optionLayoutA.setClickable(true);
        optionLayoutB.setClickable(true);
        optionLayoutC.setClickable(true);
        optionLayoutD.setClickable(true);
        optionLayoutE.setClickable(true);

        // Replays the entry animations on the option texts and fades the question texts.
        optionText1.startAnimation(answerAnimA);
        optionText2.startAnimation(answerAnimB);
        optionText3.startAnimation(answerAnimC);
        optionText4.startAnimation(answerAnimD);
        optionText5.startAnimation(answerAnimE);
        questionText1.startAnimation(fadeOutAnim);
        questionText.startAnimation(fadeOutAnim);

        // Guard for the end case: when finishQuiz has just run, the index equals the list size and
        // no question is drawn.
        if (this.currentIndex < questions.size()) {
            this.currentQuestion = questions.get(this.currentIndex);
            final int index = this.currentIndex;
            questionImage.resetZoom();
            // Shown one-based: index 0 is displayed as "1".
            indexText.setText(index + 1 + "");
            // A non-empty image URL switches to the image layout. The image is shown with
            // questionText1, the zoom button is visible and questionText is hidden; otherwise the
            // reverse.
            if (!currentQuestion.getImage().isEmpty()) {

                zoomImage.setVisibility(View.VISIBLE);

                questionText1.setVisibility(View.VISIBLE);
                questionText.setVisibility(View.GONE);

                // Loads the picture through the app-wide Volley ImageLoader.
                questionImage.setImageUrl(currentQuestion.getImage(), this.imageLoader);

                questionImage.setVisibility(View.VISIBLE);
                imageProgress.setVisibility(View.GONE);

                // Each tap steps the zoom 1.25, 1.50, 1.75, 2.00; on the fourth tap zoomStep wraps
                // to 0, so the fifth tap gives 1.25 again. zoomStep is a field, so its count
                // continues across questions while resetZoom above resets only the view.
                zoomImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        PlayActivity.this.zoomStep++;
                        if (zoomStep == 1)
                            questionImage.setZoom(1.25f);
                        else if (zoomStep == 2)
                            questionImage.setZoom(1.50f);
                        else if (zoomStep == 3)
                            questionImage.setZoom(1.75f);
                        else if (zoomStep == 4){
                            questionImage.setZoom(2.00f);
                            zoomStep = 0;
                        }
                    }
                });
            } else {
                zoomImage.setVisibility(View.GONE);
                questionImage.setVisibility(View.GONE);
                questionText1.setVisibility(View.GONE);
                questionText.setVisibility(View.VISIBLE);
            }
            // Html.fromHtml renders markup in the question. Both text views get the text, so
            // whichever one is visible is current.
            questionText.setText(Html.fromHtml(currentQuestion.getQuestion()));
            questionText1.setText(Html.fromHtml(currentQuestion.getQuestion()));

            currentOptions = new ArrayList<>();
            currentOptions.addAll(currentQuestion.getOptions());

            // With the "e_mode" preference on, the fifth row is shown only for five-option
            // questions; with it off this code leaves the row's visibility as it is.
            if (NotificationHelper2.getBoolean("e_mode",getApplicationContext())){
                if (currentOptions.size()==4){
                    optionLayoutE.setVisibility(View.GONE);
                }else {
                    optionLayoutE.setVisibility(View.VISIBLE);
                }
            }

            // Options 0 to 3 are always read, which needs at least four options. fetchQuestions
            // always adds four.
            this.optionText1.setText(Html.fromHtml(currentOptions.get(0).trim()));
            this.optionText2.setText(Html.fromHtml(currentOptions.get(1).trim()));
            this.optionText3.setText(Html.fromHtml(currentOptions.get(2).trim()));
            this.optionText4.setText(Html.fromHtml(currentOptions.get(3).trim()));
            // The fifth option is filled only in "e_mode" and only when the question actually has
            // five options.
            if (NotificationHelper2.getBoolean("e_mode",getApplicationContext())){
                if (currentOptions.size()==5){
                    this.optionText5.setText(Html.fromHtml(currentOptions.get(4).trim()));
                }
            }
        }
    }

    /**
     * Plays the wrong-answer sound and a 100 ms vibration, each only if its setting is on.
     */
    private void vibrateOnWrong() {
        if (NotificationHelper2.isSoundEnabled(this)){
            NetworkUtils.playWrongSound(this);
        }
        if (NotificationHelper2.isVibrationEnabled(this)){
            NetworkUtils.vibrate(this, 100);
        }
    }

    /**
     * Uses bar A's visibility to stand for all five, since the poll methods show the bars
     * together.
     */
    private void hideAudienceBars() {
        if (this.audienceProgressA.getVisibility() == View.VISIBLE) {
            this.audienceProgressA.setVisibility(View.GONE);
            this.audienceProgressB.setVisibility(View.GONE);
            this.audienceProgressC.setVisibility(View.GONE);
            this.audienceProgressD.setVisibility(View.GONE);
            this.audienceProgressE.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the stored interstitial if one has loaded; otherwise only logs.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Clears round progress. finishQuiz calls it after starting CompleteActivity, since finish()
     * does not stop the method.
     */
    public void resetQuizState() {
        this.currentIndex = 0;
        this.savedScore = 0;
        this.score = 0;
        this.correctCount = 0;
        this.wrongCount = 0;
    }


    /**
     * Posts a question request to AppConstants.apiUrl and builds the question list from the reply.
     * The reply must carry a false error flag and an array of at least totalQuestions items. Only
     * the first totalQuestions are used, and the first question is then shown. Short or error
     * replies go to showNoQuestions, parse errors and network errors to showLoadFailed.
     */
    public void fetchQuestions() {

        this.loadingProgress.setVisibility(View.VISIBLE);

        StringRequest questionRequest = new StringRequest(Request.Method.POST, AppConstants.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Handle the response from the server.

                        try {
                            loadingProgress.setVisibility(View.VISIBLE);

                            JSONObject jsonObject = new JSONObject(response);
                            // A false error flag means the data array is present.
                            if (!jsonObject.getBoolean(AppConstants.error)) {
                                JSONArray jsonArray = jsonObject.getJSONArray(AppConstants.data);
                                questions = new ArrayList<>();

                                // For example, with totalQuestions 10, an array of 8 goes to the
                                // no-questions screen and an array of 15 uses items 0 to 9.
                                if (jsonArray.length() >= AppConstants.totalQuestions) {
                                    for (int i = 0; i < AppConstants.totalQuestions; i++) {
                                        Question question = new Question();
                                        JSONObject jsonObjItems = jsonArray.getJSONObject(i);
                                        // The id arrives as a string and is parsed to an int.
                                        question.setId(Integer.parseInt(jsonObjItems.getString(AppConstants.id)));
                                        question.setQuestion(jsonObjItems.getString(AppConstants.question));
                                        question.setImage(jsonObjItems.getString(AppConstants.image));

                                        // Options A to D are always added, trimmed, in order, so
                                        // option positions match the letters.
                                        question.addOption(jsonObjItems.getString(AppConstants.optionA).trim());
                                        question.addOption(jsonObjItems.getString(AppConstants.optionB).trim());
                                        question.addOption(jsonObjItems.getString(AppConstants.optionC).trim());
                                        question.addOption(jsonObjItems.getString(AppConstants.optionD).trim());

                                        // Option E is added only when "e_mode" is on and the field
                                        // is non-empty. With the mode off a non-empty E is
                                        // dropped, leaving four options.
                                        if (NotificationHelper2.getBoolean("e_mode",getApplicationContext())) {
                                            if (!jsonObjItems.getString(AppConstants.optionE).isEmpty()) {
                                                question.addOption(jsonObjItems.getString(AppConstants.optionE).trim());
                                            }
                                        }

                                        // The raw letter is kept as the answer, and the matching
                                        // option text becomes the true answer that every answer
                                        // check compares against. A letter outside A to E leaves
                                        // the true answer unset.
                                        String answer = jsonObjItems.getString("answer");

                                        question.setAnswer(answer);

                                        if (answer.equalsIgnoreCase("A")) {
                                            answer = jsonObjItems.getString(AppConstants.optionA).trim();
                                            question.setTrueAnswer(answer);
                                        } else if (answer.equalsIgnoreCase("B")) {
                                            answer = jsonObjItems.getString(AppConstants.optionB).trim();
                                            question.setTrueAnswer(answer);
                                        } else if (answer.equalsIgnoreCase("C")) {
                                            answer = jsonObjItems.getString(AppConstants.optionC).trim();
                                            question.setTrueAnswer(answer);
                                        } else if (answer.equalsIgnoreCase("D")) {
                                            answer = jsonObjItems.getString(AppConstants.optionD).trim();
                                            question.setTrueAnswer(answer);
                                        } else if (answer.equalsIgnoreCase("E")) {
                                            answer = jsonObjItems.getString(AppConstants.optionE).trim();
                                            question.setTrueAnswer(answer);
                                        }
                                        question.setLevel(jsonObjItems.getString(AppConstants.level));
                                        question.setNote(jsonObjItems.getString(AppConstants.note));
                                        questions.add(question);
                                    }
                                    // Draw the first question (this also starts its timer), then
                                    // swap the loading or error panel for the quiz panel.
                                    showNextQuestion();
                                    innerLayout.setVisibility(View.VISIBLE);
                                    checkLayout.setVisibility(View.GONE);
                                    loadingProgress.setVisibility(View.GONE);
                                } else {

                                    showNoQuestions();
                                }

                            } else {

                                showNoQuestions();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }
                    }
                }, new Response.ErrorListener() {

            // Network or server failure goes to the same retry screen.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle error

                showLoadFailed();
            }

        }) {

            // Volley calls this to build the POST form body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.accessKey, AppConstants.accessKeyValue);
                // Asks for questions by level, using the level chosen before this screen
                // (NetworkUtils.level).
                params.put(AppConstants.getQuestionByLevel, "1");
                params.put(AppConstants.level, String.valueOf(NetworkUtils.level));


                // "cate" adds the category id and "subCate" the subcategory id; any other value
                // sends neither filter.
                if (fromQueue.equals("cate")) {
                    params.put(AppConstants.category, "" + AppConstants.categoryId);

                } else if (fromQueue.equals("subCate")) {
                    params.put(AppConstants.subCategory, "" + AppConstants.subCategoryId);

                }
                // The language id is sent only when the "lang_mode" preference is on.
                if (NotificationHelper2.getBoolean("lang_mode", getApplicationContext())) {
                    params.put(AppConstants.language, NotificationHelper2.getLanguageId(getApplicationContext()));
                }

                return params;
            }
        };

        // The whole shared request cache is cleared before enqueueing, which affects every cached
        // response in the app's queue.
        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(questionRequest);
    }

    /**
     * Ends the round. It publishes totals to NetworkUtils, turns the percentage into a coin award,
     * posts score and stats for logged-in users, may unlock the next level, and records pass or
     * fail. Finally it opens CompleteActivity and closes this screen.
     */
    public void finishQuiz() {

        NetworkUtils.totalQuestions = AppConstants.totalQuestions;
        NetworkUtils.correctAnswers = correctCount;
        NetworkUtils.wrongAnswers = wrongCount;

        cancelTimer();

        // Integer percentage, truncated. For example, 7 of 10 gives 70 and 2 of 3 gives 66.
        int percentage = (correctCount * 100) / AppConstants.totalQuestions;

        // Tiers are 100, 71 to 99, 51 to 70, 31 to 50, and 30 or less. The comparisons are strict,
        // so exactly 70 falls into the above-50 tier, and 30 or less awards nothing.
        if (percentage == 100) {

            AppConstants.totalCoins = AppConstants.totalCoins + AppConstants.coinsForFullScore;
            lastCoinsAwarded = AppConstants.coinsForFullScore;
        } else if (percentage > 70) {

            AppConstants.totalCoins = AppConstants.totalCoins + AppConstants.coinsForAbove70;
            lastCoinsAwarded = AppConstants.coinsForAbove70;
        } else if (percentage > 50) {

            AppConstants.totalCoins = AppConstants.totalCoins + AppConstants.coinsForAbove50;
            lastCoinsAwarded = AppConstants.coinsForAbove50;
        } else if (percentage > 30) {

            AppConstants.totalCoins = AppConstants.totalCoins + AppConstants.coinsForAbove30;
            lastCoinsAwarded = AppConstants.coinsForAbove30;
        } else {

            lastCoinsAwarded = 0;
        }

        NetworkUtils.earnedCoins = lastCoinsAwarded;
        NetworkUtils.score = score;

        coinCountText.setText(String.valueOf(AppConstants.totalCoins));

        // Server posts and level unlocking happen only for logged-in users. The score is submitted
        // only when it is not negative, but stats are always sent.
        if (NotificationHelper2.isLoggedIn(getApplicationContext())) {
            if (score >= 0) {
                submitScore(String.valueOf(score));
            }
            // questions.size() equals totalQuestions here, because fetchQuestions builds exactly
            // that many.
            submitAnswerStats(String.valueOf(questions.size()), String.valueOf(correctCount), String.valueOf(percentage));
            if (percentage >= AppConstants.passPercentage) {
                //Level Increment
                if (level == NetworkUtils.level) {
                    level += 1;
                    if (MainActivity.levelDb.isLevelExist(AppConstants.categoryId, AppConstants.subCategoryId)) {
                        MainActivity.levelDb.updateLevel(AppConstants.categoryId, AppConstants.subCategoryId, level);
                    } else {
                        MainActivity.levelDb.insertLevel(AppConstants.categoryId, AppConstants.subCategoryId, level);
                    }
                }
            }
        }

        // The pass flag is stored whether or not the user is logged in.
        if (percentage >= AppConstants.passPercentage) {
            NotificationHelper2.setLevelPassed(getApplicationContext(), true);
        } else {
            NotificationHelper2.setLevelPassed(getApplicationContext(), false);
        }

        Intent completeIntent = new Intent(getApplicationContext(), CompleteActivity.class);
        completeIntent.putExtra("fromQue", fromQueue);
        startActivity(completeIntent);
        this.finish();
        resetQuizState(); //Reset quiz state resources
    }


    /**
     * Loads an interstitial with the given ad unit id. Once it loads, callbacks clear the slot on
     * dismissal or show failure, stop the countdown while the ad covers the screen, and start a
     * new full-length countdown on dismissal unless the no-questions panel is up. Each call also
     * starts a rewarded ad load.
     */
    public void loadInterstitialAd(String adId) {

        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, adId, new com.google.android.gms.ads.AdRequest.Builder().build(), new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                PlayActivity.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                PlayActivity.interstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
                interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        PlayActivity.interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");

                        // startTimer begins a full-length countdown, not the remaining time.
                        if (!isFinishing() && !noConnectionText.getText().equals(getString(R.string.no_enough_question))){
                            startTimer();
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        // Called when fullscreen content failed to show.
                        PlayActivity.interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                        // Stop the countdown while the ad is full screen so time does not run out
                        // behind it.
                        cancelTimer();
                    }
                });
            }
        });

        loadRewardedAd(this);

    }

    /**
     * Audience poll lifeline: usable once per visit, since onCreate resets the lifelines, and it
     * costs 4 coins. When coins are short it opens showConnectionDialog; when already used it
     * opens the lifeline notice. The four- or five-bar version is chosen from the number of
     * options.
     */
    public void AudiencePoll(View v) {

        NetworkUtils.animateButton(v, this);

        vibrateOnTap();

        if (!NotificationHelper2.isAudiencePollUsed(this)) {

            if (AppConstants.totalCoins >= 4) {
                // Reset before the lookup so a previous question's answer position is not reused
                // if nothing matches.
                lifelineAnswer = 0;
                AppConstants.totalCoins = AppConstants.totalCoins - 4;
                coinCountText.setText(String.valueOf(AppConstants.totalCoins));

                if (currentOptions.size()==5){
                    showAudiencePoll5();
                }else {
                    showAudiencePoll4();
                }


                // Makes all five option letter labels visible while the bars are shown.
                optionLabelA.setVisibility(View.VISIBLE);
                optionLabelB.setVisibility(View.VISIBLE);
                optionLabelC.setVisibility(View.VISIBLE);
                optionLabelD.setVisibility(View.VISIBLE);
                optionLabelE.setVisibility(View.VISIBLE);

                NotificationHelper2.setAudiencePollUsed(this);

            } else {
                //If coin is not enough to use


                showConnectionDialog(this);
            }


        } else {
            showLifelineDialog();
        }
    }

    /**
     * Fifty-fifty lifeline with the same once-only, 4-coin rules. Here it finds the answer among
     * options A to D; applyFiftyFifty5 also checks E. Each comparison trims both sides and ignores
     * case, and a later match overwrites an earlier one.
     */
    public void FiftyFifty(View v) {

        NetworkUtils.animateButton(v, this);

        vibrateOnTap();

        if (!NotificationHelper2.isFiftyFiftyUsed(this)) {

            if (AppConstants.totalCoins >= 4) {
                lifelineAnswer = 0;
                AppConstants.totalCoins = AppConstants.totalCoins - 4;
                coinCountText.setText(String.valueOf(AppConstants.totalCoins));

                if (optionText1.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
                    lifelineAnswer = 1;
                }
                if (optionText2.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
                    lifelineAnswer = 2;
                }
                if (optionText3.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
                    lifelineAnswer = 3;
                }
                if (optionText4.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
                    lifelineAnswer = 4;
                }

                if (currentOptions.size()==5){
                    applyFiftyFifty5();
                }else {
                    applyFiftyFifty4();
                }

                NotificationHelper2.setFiftyFiftyUsed(this);

            } else {
                //If coin is not enough to use

                showConnectionDialog(this);
            }


        } else {
            showLifelineDialog();
        }
    }

    /*--------------------- method call for show rewarded video ads to get for free -------------------------*/
    public void loadRewardedAd(final Context context) {

        // Loads a rewarded interstitial using the ad unit from resources. When it loads, the ad is
        // stored and given callbacks. Dismissal starts loading the next ad. A failure to show
        // falls back to an interstitial and grants rewardCoins directly. A successful show pays
        // through onUserEarnedReward instead.
        com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd.load(
                context,
                getString(R.string.admob_Rewarded_Interstitial_Ad),
                new com.google.android.gms.ads.AdRequest.Builder().build(),
                new com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(logTag, "onAdFailedToLoad");
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd ad) {
                        rewardedAd = ad;
                        Log.e(logTag, "onAdLoaded");
                        rewardedAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.i(logTag, "onAdDismissedFullScreenContent");
                                loadRewardedAd(PlayActivity.this);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                Log.i(logTag, "onAdFailedToShowFullScreenContent");
                                // The fallback runs only with a network connection.
                                if (NetworkUtils.isNetworkAvailable(PlayActivity.this)) {
                                    if (interstitialAd != null) {
                                        interstitialAd.show(PlayActivity.this);
                                        AppConstants.totalCoins = AppConstants.totalCoins + AppConstants.rewardCoins;

                                        Toast.makeText(context, "You have been rewarded " + AppConstants.rewardCoins + " Coins", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Loading is asynchronous. If no interstitial is stored at
                                        // this point the method returns, showing nothing and
                                        // granting no coins.
                                        loadInterstitialAd(getString(R.string.admob_interstitial_id));
                                        if (interstitialAd == null) {
                                            return;
                                        }
                                        interstitialAd.show(PlayActivity.this);
                                        AppConstants.totalCoins = AppConstants.totalCoins + AppConstants.rewardCoins;

                                        Toast.makeText(context, "You have been rewarded " + AppConstants.rewardCoins + " Coins", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.i(logTag, "onAdShowedFullScreenContent");
                            }
                        });
                    }
                }
        );
    }

    /**
     * Reset-timer lifeline with the same once-only, 4-coin rules. It drops the saved remaining
     * time and starts a new full-length countdown for the current question.
     */
    public void ResetTimer(View v) {

        NetworkUtils.animateButton(v, this);

        vibrateOnTap();

        if (!NotificationHelper2.isResetTimerUsed(this)) {

            if (AppConstants.totalCoins >= 4) {

                AppConstants.totalCoins = AppConstants.totalCoins - 4;
                coinCountText.setText(String.valueOf(AppConstants.totalCoins));

                AppConstants.remainingTime = 0;
                millisLeft = 0;

                cancelTimer();
                startTimer();


                NotificationHelper2.setResetTimerUsed(this);

            } else {
                //If coin is not enough to use

                showConnectionDialog(this);
            }


        } else {
            showLifelineDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        if (this.currentIndex < questions.size()) {
            this.currentQuestion = questions.get(this.currentIndex);

            Question ques = this.currentQuestion;

            optionLayoutA.setClickable(false);
            optionLayoutB.setClickable(false);
            optionLayoutC.setClickable(false);
            optionLayoutD.setClickable(false);
            optionLayoutE.setClickable(false);

            if (audienceProgressA.getVisibility() == View.VISIBLE) {

                audienceProgressA.setVisibility(View.GONE);
                audienceProgressB.setVisibility(View.GONE);
                audienceProgressC.setVisibility(View.GONE);
                audienceProgressD.setVisibility(View.GONE);
                audienceProgressE.setVisibility(View.GONE);

                optionLabelA.setVisibility(View.VISIBLE);
                optionLabelB.setVisibility(View.VISIBLE);
                optionLabelC.setVisibility(View.VISIBLE);
                optionLabelD.setVisibility(View.VISIBLE);
                optionLabelE.setVisibility(View.VISIBLE);
            }

            switch (v.getId()) {
                case R.id.a_layout:
                    handleAnswer(ques, optionText1, optionLayoutA);
                    return;
                case R.id.b_layout:
                    handleAnswer(ques, optionText2, optionLayoutB);
                    return;
                case R.id.c_layout:
                    handleAnswer(ques, optionText3, optionLayoutC);
                    return;
                case R.id.d_layout:
                    handleAnswer(ques, optionText4, optionLayoutD);
                    return;
                case R.id.e_layout:
                    handleAnswer(ques, optionText5, optionLayoutE);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play);

        this.playLayout = (RelativeLayout) findViewById(R.id.play_layout);
        this.toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(this.toolbar);
        // The title is the level label followed by the level being played, e.g. "Level 3" if the
        // label resource ends that way.
        getSupportActionBar().setTitle(getString(R.string.level_txt) + NetworkUtils.level);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appContext = this;
        this.fromQueue = getIntent().getStringExtra("fromQue");
        this.completeActivity = new CompleteActivity();

        // These are the same row ids that onClick switches on.
        final int[] ids = new int[]{R.id.a_layout, R.id.b_layout, R.id.c_layout, R.id.d_layout, R.id.e_layout};
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(this);
        }

        initTextToSpeech();

        // The font size preference is stored as a string and parsed here.
        this.fontSize = Integer.valueOf(NotificationHelper2.getFontSize(this));
        // Clears the used flags so each lifeline can be used once again on this visit.
        NotificationHelper2.resetLifelines(this);

        this.answerAnimA = AnimationUtils.loadAnimation(this, R.anim.anim_right_a);
        this.answerAnimB = AnimationUtils.loadAnimation(this, R.anim.anim_right_b);
        this.answerAnimC = AnimationUtils.loadAnimation(this, R.anim.anim_right_c);
        this.answerAnimD = AnimationUtils.loadAnimation(this, R.anim.anim_right_d);
        this.answerAnimE = AnimationUtils.loadAnimation(this, R.anim.anim_right_e);
        this.fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        this.fiftyFiftyAnim = AnimationUtils.loadAnimation(this, R.anim.fifty_fifty);

        initViews();

        // Together these two listeners let the inner question area scroll on its own. Touching it
        // tells the outer scroll not to intercept, and touching the outer scroll allows
        // interception again. Both return false so normal scrolling still runs.
        this.mainScroll.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.findViewById(R.id.queScroll).getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        this.queScroll.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        // A rewarded ad load starts once the ads SDK is ready. loadInterstitialAd below also
        // starts one, and whichever finishes last is the ad stored in rewardedAd.
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
                PlayActivity.this.loadRewardedAd(PlayActivity.this);
            }
        });

        // onTick reports whole seconds left, so this maximum is the scale for those seconds.
        circleTimer.setMaxProgress(AppConstants.maxTimerProgress);
        circleTimer.setCurrentProgress(AppConstants.maxTimerProgress);

        // Ad loading failures here are only logged, so the quiz still runs without ads.
        try {
            loadInterstitialAd(getString(R.string.admob_interstitial_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"SetTextI18n"})
    public void initViews() {

        try {
            // If the level lookup throws, level keeps its previous static value, which is 1 at
            // first use.
            level = MainActivity.levelDb.getLevel(AppConstants.categoryId, AppConstants.subCategoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.innerLayout = (RelativeLayout) findViewById(R.id.innerLayout);
        this.indexText = (TextView) findViewById(R.id.tvIndex);
        this.circleTimer = (CircleTimer) findViewById(R.id.circleTimer);
        this.mainScroll = (ScrollView) findViewById(R.id.mainScroll);
        this.queScroll = (ScrollView) findViewById(R.id.queScroll);

        this.loadingProgress = (ProgressBar) findViewById(R.id.progressBar);
        this.coinCountText = (TextView) findViewById(R.id.coin_count);

        this.imageProgress = (ProgressBar) findViewById(R.id.imgProgress);
        this.rightProgress = (ProgressBar) findViewById(R.id.rightProgress);
        this.wrongProgress = (ProgressBar) findViewById(R.id.wrongProgress);
        this.questionImage = (TouchImageView) findViewById(R.id.imgQuestion);

        this.noConnectionText = (TextView) findViewById(R.id.tvNoConnection);
        this.checkLayout = (RelativeLayout) findViewById(R.id.checkLayout);

        this.tryButton = (Button) findViewById(R.id.btnTry);
        this.optionText1 = (TextView) findViewById(R.id.btnOpt1);
        this.optionText2 = (TextView) findViewById(R.id.btnOpt2);
        this.optionText3 = (TextView) findViewById(R.id.btnOpt3);
        this.optionText4 = (TextView) findViewById(R.id.btnOpt4);
        this.optionText5 = (TextView) findViewById(R.id.btnOpt5);

        this.optionLabelA = (TextView) findViewById(R.id.option_a);
        this.optionLabelB = (TextView) findViewById(R.id.option_b);
        this.optionLabelC = (TextView) findViewById(R.id.option_c);
        this.optionLabelD = (TextView) findViewById(R.id.option_d);
        this.optionLabelE = (TextView) findViewById(R.id.option_e);

        this.micImage = (ImageView) findViewById(R.id.imgMic);
        this.zoomImage = (ImageView) findViewById(R.id.imgZoom);

        this.fiftyFiftyButton = (ImageView) findViewById(R.id.fifty_fifty);
        this.skipButton = (ImageView) findViewById(R.id.skip_quation);
        this.resetTimerButton = (ImageView) findViewById(R.id.reset_timer);
        this.audiencePollButton = (ImageView) findViewById(R.id.audience_poll);

        this.noConnectionText.setText(getString(R.string.msg_no_internet));

        this.trueCountText = (TextView) findViewById(R.id.txtTrueQuestion);
        trueCountText.setText("0");
        this.falseCountText = (TextView) findViewById(R.id.txtFalseQuestion);
        falseCountText.setText("0");
        this.questionText = (TextView) findViewById(R.id.txtQuestion);
        this.questionText1 = (TextView) findViewById(R.id.txtQuestion1);

        this.optionLayoutA = (RelativeLayout) findViewById(R.id.a_layout);
        this.optionLayoutB = (RelativeLayout) findViewById(R.id.b_layout);
        this.optionLayoutC = (RelativeLayout) findViewById(R.id.c_layout);
        this.optionLayoutD = (RelativeLayout) findViewById(R.id.d_layout);
        this.optionLayoutE = (RelativeLayout) findViewById(R.id.e_layout);
        // Must run after the option and question text views are bound; setQuestionTextSize skips
        // null views, so an earlier call would change nothing.
        setQuestionTextSize(this.fontSize);
        this.audienceProgressA = (AudienceProgress) findViewById(R.id.progress_A);
        this.audienceProgressB = (AudienceProgress) findViewById(R.id.progress_B);
        this.audienceProgressC = (AudienceProgress) findViewById(R.id.progress_C);
        this.audienceProgressD = (AudienceProgress) findViewById(R.id.progress_D);
        this.audienceProgressE = (AudienceProgress) findViewById(R.id.progress_E);

        this.audienceProgressA.init();
        this.audienceProgressB.init();
        this.audienceProgressC.init();
        this.audienceProgressD.init();
        this.audienceProgressE.init();

        // Lasts 500 ms and repeats forever in reverse, so the correct row pulses until
        // showNextQuestion clears its animation.
        this.rightAnswerAnim = AnimationUtils.loadAnimation(this, R.anim.right_ans_anim);
        this.rightAnswerAnim.setDuration(500);
        this.rightAnswerAnim.setInterpolator(new LinearInterpolator());
        this.rightAnswerAnim.setRepeatCount(Animation.INFINITE);
        this.rightAnswerAnim.setRepeatMode(Animation.REVERSE);
        // savedScore comes from preferences, while the score text shows this round's score, which
        // starts at 0.
        this.savedScore = NotificationHelper2.getScore(getApplicationContext());
        this.scoreText = (TextView) findViewById(R.id.txtScore);
        this.scoreText.setText(String.valueOf(score));
        this.coinCountText.setText(String.valueOf(AppConstants.totalCoins));
        // Both bars use totalQuestions as their maximum, so each fills as its count approaches the
        // round size.
        this.rightProgress.setMax(AppConstants.totalQuestions);
        this.wrongProgress.setMax(AppConstants.totalQuestions);

        if (NetworkUtils.isNetworkAvailable(this)) {
            fetchQuestions();
        } else {
            noConnectionText.setText(getString(R.string.msg_no_internet));
            innerLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
        }


        // Speaks the raw question string as fetched, not the Html-rendered text, and flushes any
        // speech already playing.
        micImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (PlayActivity.this.currentQuestion != null) {
                    PlayActivity.this.textToSpeech.speak(PlayActivity.this.currentQuestion.getQuestion(), TextToSpeech.QUEUE_FLUSH, null);
                }

            }
        });


        // The retry button has two roles, chosen by the panel's message text. After
        // showNoQuestions it leads to exit. Otherwise it refetches if online, or shows the offline
        // message again.
        tryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (noConnectionText.getText().equals(getString(R.string.no_enough_question))) {
                    retryOrExit();
                } else {
                    if (NetworkUtils.isNetworkAvailable(PlayActivity.this)) {
                        fetchQuestions();
                    } else {
                        noConnectionText.setText(getString(R.string.msg_no_internet));
                        innerLayout.setVisibility(View.GONE);
                        checkLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Plays the right-answer sound and a 100 ms vibration, each only if its setting is on.
     */
    public void vibrateOnRight() {
        if (NotificationHelper2.isSoundEnabled(this)){
            NetworkUtils.playRightSound(this);
        }
        if (NotificationHelper2.isVibrationEnabled(this)){
            NetworkUtils.vibrate(this, 100);
        }

    }

    /**
     * Shows the rewarded ad with this activity as reward listener. If none has loaded it starts a
     * load and shows nothing now.
     */
    public void showRewardedAd() {
        if (this.rewardedAd != null) {
            this.rewardedAd.show(this, this);
            return;
        }
        loadRewardedAd(this);
    }

    /**
     * Short snackbar with a red "Dismiss" action that closes it.
     */
    public void showSnackbar(String strMessage) {

        this.snackbar = Snackbar.make(findViewById(android.R.id.content), strMessage, Snackbar.LENGTH_SHORT).setAction("Dismiss", new View.OnClickListener() {
            public void onClick(View v) {
                PlayActivity.this.snackbar.dismiss();
            }
        });
        this.snackbar.setActionTextColor(Color.RED);

        this.snackbar.show();
    }

    /**
     * Always starts from the full AppConstants.timerDuration and replaces the static reference, so
     * any earlier timer must already be cancelled.
     */
    public void startTimer() {
        questionTimer = new QuestionTimer(AppConstants.timerDuration, AppConstants.timerInterval);
        questionTimer.start();
    }


    /**
     * Inner class, so its callbacks can update the activity's score, counters and views directly.
     */
    public class QuestionTimer extends CountDownTimer {

        private QuestionTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (PlayActivity.this.currentIndex >= AppConstants.totalQuestions) {
                PlayActivity.this.finishQuiz();
                return;
            }
            PlayActivity.this.vibrateOnWrong();
            PlayActivity.this.score = PlayActivity.this.score - AppConstants.pointsForWrong;
            PlayActivity.this.wrongCount++;
            PlayActivity.this.scoreText.setText(String.valueOf(PlayActivity.this.score));
            PlayActivity.this.falseCountText.setText(String.valueOf(PlayActivity.this.wrongCount));
            PlayActivity.this.wrongProgress.setProgress(PlayActivity.this.wrongCount);

            // Posted before the increment; the runnable only runs after this method returns, so it
            // sees the advanced index.
            PlayActivity.this.handler.postDelayed(PlayActivity.this.nextQuestionRunnable, 100);
            PlayActivity.this.currentIndex++;
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Converts the remaining time to whole seconds, e.g. 12,500 ms shows as 12. At 6,000
            // ms or less both timer colours turn red; above that they use AppConstants.timerColor.
            millisLeft = millisUntilFinished;
            final int currentProgress = (int) (millisUntilFinished / 1000);
            // When the static view is missing it is looked up by another id, and this tick sets no
            // progress.
            if (PlayActivity.circleTimer == null) {
               circleTimer = findViewById(R.id.progressBarTwo);
            } else {
                circleTimer.setCurrentProgress(currentProgress);
            }
            if (millisUntilFinished <= 6000) {

                circleTimer.setColors(Color.RED, Color.RED);
            } else {

                circleTimer.setColors(Color.parseColor(AppConstants.timerColor), Color.parseColor(AppConstants.timerColor));
            }
        }
    }

    /**
     * Safe to call before any timer exists.
     */
    public void cancelTimer() {
        if (questionTimer != null) {
            questionTimer.cancel();
        }
    }

    /**
     * Static so it can be called without an activity instance. Each view is null-checked because
     * the static fields stay unbound until initViews runs.
     */
    public static void setQuestionTextSize(int size) {
        if (PlayActivity.optionText1 != null) {
            PlayActivity.optionText1.setTextSize(size);
        }
        if (PlayActivity.optionText2 != null) {
            PlayActivity.optionText2.setTextSize(size);
        }
        if (PlayActivity.optionText3 != null) {
            PlayActivity.optionText3.setTextSize(size);
        }
        if (PlayActivity.optionText4 != null) {
            PlayActivity.optionText4.setTextSize(size);
        }
        if (PlayActivity.optionText5 != null) {
            PlayActivity.optionText5.setTextSize(size);
        }

        if (PlayActivity.questionText != null) {
            PlayActivity.questionText.setTextSize(size);
        }
        if (PlayActivity.questionText1 != null) {
            PlayActivity.questionText1.setTextSize(size);
        }
    }

    /**
     * Skip lifeline with the same once-only, 4-coin rules. The question counts as neither right
     * nor wrong and the score is unchanged. The index advances and the next question is drawn at
     * once; skipping the last question makes showNextQuestion finish the quiz.
     */
    public void SkipQuestion(View v) {

        NetworkUtils.animateButton(v, this);

        vibrateOnTap();

        if (!NotificationHelper2.isSkipUsed(this)) {

            if (AppConstants.totalCoins >= 4) {
                //Skip Question
                cancelTimer();
                millisLeft = 0;
                AppConstants.remainingTime = 0;

                AppConstants.totalCoins = AppConstants.totalCoins - 4;
                coinCountText.setText(String.valueOf(AppConstants.totalCoins));
                this.currentIndex++;

                optionLayoutA.setBackgroundResource(R.drawable.answer_bg);
                optionLayoutB.setBackgroundResource(R.drawable.answer_bg);
                optionLayoutC.setBackgroundResource(R.drawable.answer_bg);
                optionLayoutD.setBackgroundResource(R.drawable.answer_bg);
                optionLayoutE.setBackgroundResource(R.drawable.answer_bg);

                showNextQuestion();

                NotificationHelper2.setSkipUsed(this);

            } else {
                //If coin is not enough to use

                showConnectionDialog(this);
            }


        } else {
            showLifelineDialog();

        }
    }

    /** The true answer as its option shows it, since the options are drawn through Html.fromHtml. */
    private String shownAnswer(Question question) {
        // Expects the true answer to be set; fetchQuestions sets it only for answer letters A to
        // E.
        return Html.fromHtml(question.getTrueAnswer().trim()).toString();
    }

    /**
     * Scores a tapped option. It compares the option's shown text with the rendered true answer,
     * ignoring case. On a match it adds points and a right count, otherwise it subtracts points
     * and adds a wrong count. It records the selection, highlights the correct row, stops the
     * timer, advances the index, and draws the next question after one second.
     */
    public void handleAnswer(Question question, TextView textView, RelativeLayout relativeLayout) {

        optionLayoutA.setClickable(false);
        optionLayoutB.setClickable(false);
        optionLayoutC.setClickable(false);
        optionLayoutD.setClickable(false);
        optionLayoutE.setClickable(false);

        // For example, a true answer of "<b>Yes</b>" renders as "Yes" and matches an option shown
        // as "Yes". This check does not trim, unlike the lifeline lookups.
        if (textView.getText().toString().equalsIgnoreCase(shownAnswer(question))) {
            vibrateOnRight();
            relativeLayout.setBackgroundResource(R.drawable.right_gradient);
            score = score + AppConstants.pointsForRight;
            correctCount++;
            scoreText.setText(String.valueOf(score));

            trueCountText.setText(String.valueOf(correctCount));
            rightProgress.setProgress(correctCount);

        } else {
            vibrateOnWrong();
            relativeLayout.setBackgroundResource(R.drawable.wrong_gradient);
            score = score - AppConstants.pointsForWrong;
            wrongCount++;
            scoreText.setText(String.valueOf(score));

            falseCountText.setText(String.valueOf(wrongCount));
            wrongProgress.setProgress(wrongCount);
        }
        question.setSelectedAnswer(textView.getText().toString());
        // Lights the correct row as well, so after a wrong tap the user sees the red choice and
        // the green answer together.
        highlightCorrectOption();
        question.setAttended(true);

        cancelTimer();
        this.currentIndex++;
        // The one-second delay leaves the colours on screen before the next question replaces
        // them.
        handler.postDelayed(nextQuestionRunnable, 1000);
    }

    /**
     * Tells the user a lifeline was already used. The countdown pauses while the dialog is open.
     * OK continues from millisLeft with a new timer, and none starts when millisLeft is 0.
     */
    public void showLifelineDialog() {
        cancelTimer();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PlayActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.lifeline_dialog, null);
        dialogBuilder.setView(dialogView);

        TextView ok = (TextView) dialogView.findViewById(R.id.ok);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.setCancelable(false);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (millisLeft != 0) {
                    questionTimer = new QuestionTimer(millisLeft, AppConstants.timerInterval);
                    questionTimer.start();
                }
            }
        });
    }

    /**
     * Builds five random percentages that add up to 100, giving the largest share to the correct
     * option. The first is 45 to 70. Each next one is drawn from what is left minus a reserve of
     * 8, then 4, then 2, and the last takes the remainder. Example: 60, leaving 40; then 20 from 0
     * to 32, leaving 20; then 10 from 0 to 16, leaving 10; then 5 from 0 to 8; last is 5.
     */
    public void showAudiencePoll5() {

        int randNum;
        int[] counts = new int[5];

        Random randomGenerator = new Random();

        // Generate random integers in range 45 to 70
        randNum = randomGenerator.nextInt((70 - 45) + 1) + 45;
        counts[0] = randNum; //45-70
        randNum = 100 - counts[0];

        randNum = randomGenerator.nextInt((randNum - 8) + 1);
        counts[1] = randNum;

        randNum = 100 - counts[0];
        randNum = randNum - counts[1];

        randNum = randomGenerator.nextInt((randNum - 4) + 1);
        counts[2] = randNum;

        randNum = 100 - counts[0];
        randNum = randNum - counts[1];
        randNum = randNum - counts[2];

        randNum = randomGenerator.nextInt((randNum - 2) + 1);
        counts[3] = randNum;

        randNum = 100 - counts[0];
        randNum = randNum - counts[1];
        randNum = randNum - counts[2];
        randNum = randNum - counts[3];

        counts[4] = randNum; //Remaining count

        this.audienceProgressA.setVisibility(View.VISIBLE);
        this.audienceProgressB.setVisibility(View.VISIBLE);
        this.audienceProgressC.setVisibility(View.VISIBLE);
        this.audienceProgressD.setVisibility(View.VISIBLE);
        this.audienceProgressE.setVisibility(View.VISIBLE);

        // Each row's shown text is checked in order, and the last match sets lifelineAnswer.
        if (optionText1.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
            lifelineAnswer = 1;
        }
        if (optionText2.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
            lifelineAnswer = 2;
        }
        if (optionText3.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
            lifelineAnswer = 3;
        }
        if (optionText4.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
            lifelineAnswer = 4;
        }
        if (optionText5.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
            lifelineAnswer = 5;
        }

        // The shares rotate so counts[0] lands on the correct row and counts[1] onwards follow it
        // cyclically. For the answer C: C gets counts[0], D 1, E 2, A 3, B 4. When no row matches,
        // lifelineAnswer stays 0 and no bar value is set.
        if (lifelineAnswer==1){
            audienceProgressA.setCurrentProgress(counts[0]);
            audienceProgressB.setCurrentProgress(counts[1]);
            audienceProgressC.setCurrentProgress(counts[2]);
            audienceProgressD.setCurrentProgress(counts[3]);
            audienceProgressE.setCurrentProgress(counts[4]);
        } else if (lifelineAnswer==2){
            audienceProgressA.setCurrentProgress(counts[4]);
            audienceProgressB.setCurrentProgress(counts[0]);
            audienceProgressC.setCurrentProgress(counts[1]);
            audienceProgressD.setCurrentProgress(counts[2]);
            audienceProgressE.setCurrentProgress(counts[3]);
        }else if (lifelineAnswer==3){
            audienceProgressA.setCurrentProgress(counts[3]);
            audienceProgressB.setCurrentProgress(counts[4]);
            audienceProgressC.setCurrentProgress(counts[0]);
            audienceProgressD.setCurrentProgress(counts[1]);
            audienceProgressE.setCurrentProgress(counts[2]);
        }else if (lifelineAnswer==4){
            audienceProgressA.setCurrentProgress(counts[2]);
            audienceProgressB.setCurrentProgress(counts[3]);
            audienceProgressC.setCurrentProgress(counts[4]);
            audienceProgressD.setCurrentProgress(counts[0]);
            audienceProgressE.setCurrentProgress(counts[1]);
        }else if (lifelineAnswer==5){
            audienceProgressA.setCurrentProgress(counts[1]);
            audienceProgressB.setCurrentProgress(counts[2]);
            audienceProgressC.setCurrentProgress(counts[3]);
            audienceProgressD.setCurrentProgress(counts[4]);
            audienceProgressE.setCurrentProgress(counts[0]);
        }


    }

    /**
     * Four-bar version. The correct share is 45 to 70. The next two are drawn from what is left
     * minus 10, then minus 5, and the last takes the remainder. Example: 50, then 30 from 0 to 40,
     * then 12 from 0 to 15, leaving 8, for 100 in all. Bar E is not shown.
     */
    public void showAudiencePoll4() {

        int randNum;
        int[] counts = new int[4];

        Random randomGenerator = new Random();

        // Generate random integers in range 45 to 70
        randNum = randomGenerator.nextInt((70 - 45) + 1) + 45;
        counts[0] = randNum; //45-70
        randNum = 100 - counts[0];

        randNum = randomGenerator.nextInt((randNum - 10) + 1);
        counts[1] = randNum;

        randNum = 100 - counts[0];
        randNum = randNum - counts[1];

        randNum = randomGenerator.nextInt((randNum - 5) + 1);
        counts[2] = randNum;

        randNum = 100 - counts[0];
        randNum = randNum - counts[1];
        randNum = randNum - counts[2];

        counts[3] = randNum; //Remaining count


        this.audienceProgressA.setVisibility(View.VISIBLE);
        this.audienceProgressB.setVisibility(View.VISIBLE);
        this.audienceProgressC.setVisibility(View.VISIBLE);
        this.audienceProgressD.setVisibility(View.VISIBLE);

        if (optionText1.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
            lifelineAnswer = 1;
        }
        if (optionText2.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
            lifelineAnswer = 2;
        }
        if (optionText3.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
            lifelineAnswer = 3;
        }
        if (optionText4.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
            lifelineAnswer = 4;
        }

        // The correct row gets counts[0]. The other three get counts[1], counts[2] and counts[3]
        // in A-B-C-D order, skipping the correct row; for the answer C that gives A 1, B 2, D 3.
        if (lifelineAnswer==1){
            audienceProgressA.setCurrentProgress(counts[0]);
            audienceProgressB.setCurrentProgress(counts[1]);
            audienceProgressC.setCurrentProgress(counts[2]);
            audienceProgressD.setCurrentProgress(counts[3]);
        } else if (lifelineAnswer==2){
            audienceProgressB.setCurrentProgress(counts[0]);
            audienceProgressC.setCurrentProgress(counts[2]);
            audienceProgressD.setCurrentProgress(counts[3]);
            audienceProgressA.setCurrentProgress(counts[1]);
        }else if (lifelineAnswer==3){
            audienceProgressC.setCurrentProgress(counts[0]);
            audienceProgressB.setCurrentProgress(counts[2]);
            audienceProgressD.setCurrentProgress(counts[3]);
            audienceProgressA.setCurrentProgress(counts[1]);
        }else if (lifelineAnswer==4){
            audienceProgressD.setCurrentProgress(counts[0]);
            audienceProgressB.setCurrentProgress(counts[2]);
            audienceProgressC.setCurrentProgress(counts[3]);
            audienceProgressA.setCurrentProgress(counts[1]);
        }

    }

    /**
     * Used by the retry button when there are not enough questions; it goes to the exit flow.
     */
    public void retryOrExit() {
        vibrateOnTap();
        showExitDialog();
    }

    /**
     * Plays the click sound and a 100 ms vibration, each only if its setting is on.
     */
    public void vibrateOnTap() {
        if (NotificationHelper2.isSoundEnabled(this)){
            NetworkUtils.playClickSound(this);
        }
        if (NotificationHelper2.isVibrationEnabled(this)){
            NetworkUtils.vibrate(this, 100);
        }

    }

    /**
     * Handles option E, which FiftyFifty does not check, then removes the two rows that follow the
     * answer cyclically over five rows. Each removed row gets the fifty-fifty animation and can no
     * longer be tapped. Example: answer C removes D and E; answer E removes A and B. Three rows
     * stay usable.
     */
    public void applyFiftyFifty5() {

        if (optionText5.getText().toString().trim().equalsIgnoreCase(shownAnswer(currentQuestion).trim())) {
            lifelineAnswer = 5;
        }

        if (lifelineAnswer==1){

            optionLayoutB.startAnimation(fiftyFiftyAnim); // natije melena
            optionLayoutC.startAnimation(fiftyFiftyAnim); // 50-50 kajike hide korbe
            optionLayoutB.setClickable(false);
            optionLayoutC.setClickable(false);

        } else if (lifelineAnswer==2){
            optionLayoutC.startAnimation(fiftyFiftyAnim); // natije melena
            optionLayoutD.startAnimation(fiftyFiftyAnim); // 50-50 kajike hide korbe
            optionLayoutC.setClickable(false);
            optionLayoutD.setClickable(false);

        }else if (lifelineAnswer==3){
            optionLayoutD.startAnimation(fiftyFiftyAnim); // natije melena
            optionLayoutE.startAnimation(fiftyFiftyAnim); // 50-50 kajike hide korbe
            optionLayoutD.setClickable(false);
            optionLayoutE.setClickable(false);

        }else if (lifelineAnswer==4){
            optionLayoutE.startAnimation(fiftyFiftyAnim); // natije melena
            optionLayoutA.startAnimation(fiftyFiftyAnim); // 50-50 kajike hide korbe
            optionLayoutE.setClickable(false);
            optionLayoutA.setClickable(false);
        }else if (lifelineAnswer==5){
            optionLayoutA.startAnimation(fiftyFiftyAnim); // natije melena
            optionLayoutB.startAnimation(fiftyFiftyAnim); // 50-50 kajike hide korbe
            optionLayoutA.setClickable(false);
            optionLayoutB.setClickable(false);
        }


    }

    /**
     * Removes the two rows that follow the answer cyclically over four rows. Example: answer C
     * removes D and A, answer D removes A and B, leaving two rows usable. With lifelineAnswer 0
     * nothing is removed.
     */
    public void applyFiftyFifty4() {

        if (lifelineAnswer==1){

            optionLayoutB.startAnimation(fiftyFiftyAnim); // natije melena
            optionLayoutC.startAnimation(fiftyFiftyAnim); // 50-50 kajike hide korbe
            optionLayoutB.setClickable(false);
            optionLayoutC.setClickable(false);

        } else if (lifelineAnswer==2){
            optionLayoutC.startAnimation(fiftyFiftyAnim); // natije melena
            optionLayoutD.startAnimation(fiftyFiftyAnim); // 50-50 kajike hide korbe
            optionLayoutC.setClickable(false);
            optionLayoutD.setClickable(false);

        }else if (lifelineAnswer==3){
            optionLayoutD.startAnimation(fiftyFiftyAnim); // natije melena
            optionLayoutA.startAnimation(fiftyFiftyAnim); // 50-50 kajike hide korbe
            optionLayoutD.setClickable(false);
            optionLayoutA.setClickable(false);

        }else if (lifelineAnswer==4){
            optionLayoutA.startAnimation(fiftyFiftyAnim); // natije melena
            optionLayoutB.startAnimation(fiftyFiftyAnim); // 50-50 kajike hide korbe
            optionLayoutA.setClickable(false);
            optionLayoutB.setClickable(false);

        }


    }

    /**
     * Creates the speech engine. Once it reports anything other than ERROR, it applies the
     * configured language, normal rate and a slightly raised pitch. On ERROR nothing is
     * configured.
     */
    public void initTextToSpeech() {
        this.textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    PlayActivity.this.textToSpeech.setLanguage(AppConstants.ttsLanguage);
                    PlayActivity.this.textToSpeech.setSpeechRate(1.0f);
                    PlayActivity.this.textToSpeech.setPitch(1.1f);
                    return;
                }
            }
        });
    }

    /**
     * Shows the load-failed message. The retry button keeps its label, and since the message is
     * not the no-questions text, a tap fetches again.
     */
    public void showLoadFailed() {
        loadingProgress.setVisibility(View.GONE);
        noConnectionText.setText(getString(R.string.msg_load_failed));
        innerLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the no-questions message, which the retry button and the exit flow test by text to exit
     * instead of retrying. It relabels the button and hides the quiz panel.
     */
    public void showNoQuestions() {
        invalidateOptionsMenu();
        checkLayout.setVisibility(View.VISIBLE);
        noConnectionText.setText(getString(R.string.no_enough_question));
        tryButton.setText(getString(R.string.go_back));
        loadingProgress.setVisibility(View.GONE);
        innerLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        millisLeft = 0;
        cancelTimer();
        handler.removeCallbacks(nextQuestionRunnable);

        if (this.textToSpeech != null) {
            this.textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.bookmark) {
            if (item.getTitle().equals("unmark")) {

                if (NotificationHelper2.getBoolean("e_mode", getApplicationContext())) {
                    if (currentOptions.size() == 5) {
                        MainActivity.bookmarkDb.insertBookmark(currentQuestion.getId(), currentQuestion.getQuestion(), currentQuestion.getTrueAnswer(), currentQuestion.getNote(), currentQuestion.getImage(), currentOptions.get(0).trim(), currentOptions.get(1).trim(), currentOptions.get(2).trim(), currentOptions.get(3).trim(), currentOptions.get(4).trim());
                    } else {
                        MainActivity.bookmarkDb.insertBookmark(currentQuestion.getId(), currentQuestion.getQuestion(), currentQuestion.getTrueAnswer(), currentQuestion.getNote(), currentQuestion.getImage(), currentOptions.get(0).trim(), currentOptions.get(1).trim(), currentOptions.get(2).trim(), currentOptions.get(3).trim(), "");
                    }
                } else {
                    MainActivity.bookmarkDb.insertBookmark(currentQuestion.getId(), currentQuestion.getQuestion(), currentQuestion.getTrueAnswer(), currentQuestion.getNote(), currentQuestion.getImage(), currentOptions.get(0).trim(), currentOptions.get(1).trim(), currentOptions.get(2).trim(), currentOptions.get(3).trim(), "");
                }

                item.setIcon(R.drawable.ic_mark);
                item.setTitle("mark");
            } else {
                MainActivity.bookmarkDb.deleteBookmark(currentQuestion.getId());
                item.setIcon(R.drawable.ic_unmark);
                item.setTitle("unmark");
            }
            return true;
        } else if (id != R.id.setting) {
            return super.onOptionsItemSelected(item);
        } else {
            openSettings();
            return true;
        }
    }

    @Override
    public void onPause() {

            AppConstants.remainingTime = millisLeft;
            cancelTimer();
            if (this.textToSpeech != null) {
                this.textToSpeech.stop();
            }
            super.onPause();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.report).setVisible(false);

        if (this.checkLayout.getVisibility() == View.VISIBLE || this.currentQuestion == null) {
            menu.findItem(R.id.bookmark).setVisible(false);
        } else {
            menu.findItem(R.id.bookmark).setVisible(true);
            MenuItem markItem = menu.findItem(R.id.bookmark);
            markItem.setTitle("unmark");
            if (this.currentQuestion != null) {
                if (MainActivity.bookmarkDb.getBookmarkId(this.currentQuestion.getId()) == this.currentQuestion.getId()) {
                    markItem.setIcon(R.drawable.ic_mark);
                    markItem.setTitle("mark");
                } else {
                    markItem.setIcon(R.drawable.ic_unmark);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        if (AppConstants.remainingTime != 0) {
            questionTimer = new QuestionTimer(millisLeft, AppConstants.timerInterval);
            questionTimer.start();
        }
        coinCountText.setText(String.valueOf(AppConstants.totalCoins));

        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * With questions on screen, it pauses the countdown and asks before leaving. Yes clears the
     * timers, shuts down speech, saves the coin total, shows an interstitial if one is loaded, and
     * finishes. No resumes from millisLeft. On the no-questions panel it skips the question and
     * leaves at once.
     */
    public void showExitDialog() {

        if (!noConnectionText.getText().equals(getResources().getString(R.string.no_enough_question))) {
            cancelTimer();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.exit_msg));
            builder.setCancelable(false);

            final AlertDialog dialog = builder.create();

            builder.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int id) {

                            cancelTimer();
                            millisLeft = 0;
                            AppConstants.remainingTime = 0;
                            if (PlayActivity.this.textToSpeech != null) {
                                PlayActivity.this.textToSpeech.shutdown();
                            }
                            NetworkUtils.saveCoins(getApplicationContext(), String.valueOf(AppConstants.totalCoins));

                            showInterstitialAd();

                            ((PlayActivity) appContext).finish();
                        }
                    });

            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {

                    dialog.dismiss();
                    AppConstants.remainingTime = millisLeft;

                    if (AppConstants.remainingTime != 0) {
                        questionTimer = new QuestionTimer(millisLeft, AppConstants.timerInterval);
                        questionTimer.start();
                    }
                }
            });
            builder.show();
        } else {
            showInterstitialAd();
            ((PlayActivity) appContext).finish();
        }
    }

    /**
     * Finds the first row, in A to E order, whose shown text matches the rendered true answer,
     * ignoring case and without trimming. It paints that row green and starts the pulsing
     * animation.
     */
    public void highlightCorrectOption() {
        if (optionText1.getText().toString().equalsIgnoreCase(shownAnswer(currentQuestion))) {

            optionLayoutA.setBackgroundResource(R.drawable.right_gradient);

            optionLayoutA.startAnimation(rightAnswerAnim);

        } else if (optionText2.getText().toString().equalsIgnoreCase(shownAnswer(currentQuestion))) {

            optionLayoutB.setBackgroundResource(R.drawable.right_gradient);

            optionLayoutB.startAnimation(rightAnswerAnim);

        } else if (optionText3.getText().toString().equalsIgnoreCase(shownAnswer(currentQuestion))) {

            optionLayoutC.setBackgroundResource(R.drawable.right_gradient);

            optionLayoutC.startAnimation(rightAnswerAnim);

        } else if (optionText4.getText().toString().equalsIgnoreCase(shownAnswer(currentQuestion))) {

            optionLayoutD.setBackgroundResource(R.drawable.right_gradient);
            optionLayoutD.startAnimation(rightAnswerAnim);

        }else if (optionText5.getText().toString().equalsIgnoreCase(shownAnswer(currentQuestion))) {

            optionLayoutE.setBackgroundResource(R.drawable.right_gradient);
            optionLayoutE.startAnimation(rightAnswerAnim);
        }
    }

    /**
     * Posts the round's question count, right answers, percentage, category and current coin total
     * for the logged-in user. The coin total already includes this round's award. Replies and
     * errors are ignored.
     */
    public void submitAnswerStats(final String noOfQuestion,
                                  final String noOfRightAnswer,
                                  final String percentage) {

        StringRequest sendDataReq = new StringRequest(Request.Method.POST,
                AppConstants.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.accessKey, AppConstants.accessKeyValue);
                params.put(AppConstants.setQuizResult, "1");
                params.put(AppConstants.userId, NotificationHelper2.getString("userId", PlayActivity.this));
                params.put(AppConstants.questionCount, noOfQuestion);     // total question
                params.put(AppConstants.rightAnswers, noOfRightAnswer);     // answer right
                params.put(AppConstants.coins, String.valueOf(AppConstants.totalCoins));
                params.put(AppConstants.percentage, percentage);     // percentage
                params.put(AppConstants.category, String.valueOf(AppConstants.categoryId));     // cat id

                return params;
            }
        };

        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(sendDataReq);
    }

    /**
     * Stops the countdown before opening settings; the onPause and onResume pair saves the
     * remaining time and restores it on return.
     */
    public void openSettings() {
        vibrateOnTap();

        cancelTimer();
        startActivity(new Intent(this, SettingActivity.class));
        overridePendingTransition(R.anim.open_next, R.anim.close_next);
    }

    /**
     * Opened when a lifeline is unaffordable. Offline, it shows an error dialog whose OK or cancel
     * resumes the countdown from millisLeft. Online, it offers either skipping, which resumes the
     * countdown, or watching a rewarded ad. If no ad is loaded, that option starts a load and
     * shows a not-ready snackbar.
     */
    public void showConnectionDialog(final Context context) {

        cancelTimer();

        if (!NetworkUtils.isNetworkAvailable(this)) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            // Setting Dialog Title
            alertDialog.setTitle("Internet Connection Error!");
            // Setting Dialog Message
            alertDialog.setMessage("Internet Connection Error! Please connect to working Internet connection");
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {
                    if (PlayActivity.millisLeft != 0) {
                        PlayActivity.questionTimer = new QuestionTimer(PlayActivity.millisLeft, AppConstants.timerInterval);
                        PlayActivity.questionTimer.start();
                    }
                }
            });
            // On pressing OK button
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (PlayActivity.millisLeft != 0) {
                        PlayActivity.questionTimer = new QuestionTimer(PlayActivity.millisLeft, AppConstants.timerInterval);
                        PlayActivity.questionTimer.start();
                    }
                }
            });

            // Showing Alert Message
            alertDialog.show();
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_alert_coin, null);
            dialogBuilder.setView(dialogView);

            TextView skip = (TextView) dialogView.findViewById(R.id.skip);
            TextView watchVideo = (TextView) dialogView.findViewById(R.id.watch_now);

            final AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.setCancelable(false);

            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    adPending = false;


                    if (PlayActivity.millisLeft != 0) {
                        PlayActivity.questionTimer = new QuestionTimer(PlayActivity.millisLeft, AppConstants.timerInterval);
                        PlayActivity.questionTimer.start();
                    }
                }
            });
            watchVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (rewardedAd != null) {
                        showRewardedAd();
                    } else {
                        loadRewardedAd(PlayActivity.this);

                        showSnackbar(getString(R.string.ad_not_ready));
                    }

                    dialog.dismiss();

                    adPending = false;


                }
            });
        }

    }

    /**
     * Posts the round score for the logged-in user. If the reply's error flag is true, its message
     * is shown as a toast; malformed replies are only logged and network errors are ignored.
     */
    public void submitScore(final String score) {

        StringRequest sendDataReq = new StringRequest(Request.Method.POST,
                AppConstants.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // response

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    String message = jsonObject.getString("message");

                    if (error) {
                        Toast.makeText(PlayActivity.this, message, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.accessKey, AppConstants.accessKeyValue);
                params.put(AppConstants.updateScore, "1");
                params.put(AppConstants.userId, NotificationHelper2.getString("userId", PlayActivity.this));
                params.put(AppConstants.score, score);

                return params;
            }
        };

        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(sendDataReq);
    }

    @Override
    public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
        Log.i(this.logTag, "onUserEarnedReward");

        AppConstants.totalCoins = AppConstants.totalCoins + AppConstants.rewardCoins;

        Toast.makeText(appContext, "You have been rewarded " + AppConstants.rewardCoins + " Coins", Toast.LENGTH_SHORT).show();
    }

}
