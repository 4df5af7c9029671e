/*
 * Holds the fixed values the screens share: the app server's endpoint, the key names used in POST
 * parameters and JSON replies, and the quiz rules. It also holds four mutable static fields that
 * carry quiz state from one screen to the next. Each request built in the shown screens posts
 * accessKey with its value, one request name mapped to "1", and any further parameters under the
 * keys here. Replies are read with error, data and the other keys. InstructionActivity prints
 * several of the rule numbers, so changing one also changes the rules screen.
 */
package app.attrs;

import java.util.Locale;

/**
 * Addresses, request and reply keys of the app server, the quiz rules, and the quiz state that the
 * screens share.
 */
public class AppConstants {

    // The app server, named by host name; the notes site is named in the notes screens.
    public static final String apiUrl = "http://quiz-api.test/api-v2.php";
    /**
     * Appended after the invite text in InviteFriendActivity, separated by a space.
     */
    public static final String APP_URL = "https://play.google.com/store/apps/details?id=in.pribetra.caiib";
    public static final String SHARE_MESSAGE = "Prepare for CAIIB with mock tests and short notes:";

    // Sent with every request.
    public static final String accessKey = "access_key";
    public static final String accessKeyValue = "6808";

    // Request names.
    public static final String getNotifications = "get_notifications";
    /**
     * Each request name is posted as a parameter key with the value "1", as LeaderBoardActivity,
     * LoginPopup and MainActivity do.
     */
    public static final String getQuestionByLevel = "get_questions_by_level";
    public static final String setQuizResult = "set_quiz_result";
    public static final String updateScore = "update_score";
    public static final String getUserById = "get_user_by_id";
    public static final String getUserStatistics = "get_users_statistics";
    public static final String userSignUp = "user_signup";
    public static final String getLeaderboard = "get_leaderboard";
    public static final String getSystemConfig = "get_system_configurations";

    // Reply and parameter keys.
    public static final String error = "error";
    /**
     * Screens read error as a boolean first and go on to data only when it is false.
     */
    public static final String data = "data";
    public static final String userId = "user_id";
    public static final String level = "level";
    public static final String category = "category";
    public static final String subCategory = "subcategory";
    public static final String language = "language_id";
    public static final String id = "id";
    public static final String question = "question";
    public static final String image = "image";
    public static final String optionA = "optiona";
    public static final String optionB = "optionb";
    public static final String optionC = "optionc";
    public static final String optionD = "optiond";
    public static final String optionE = "optione";
    public static final String note = "note";
    public static final String questionCount = "questions";
    public static final String rightAnswers = "correct_answers";
    public static final String totalKey = "questions_answered";
    public static final String coins = "coins";
    public static final String score = "score";
    public static final String rankKey = "rank";
    public static final String percentage = "percentage";
    public static final String strongCategoryKey = "strong_category";
    public static final String weakCategoryKey = "weak_category";
    public static final String strongRatioKey = "ratio1";
    public static final String weakRatioKey = "ratio2";
    public static final String name = "name";
    public static final String email = "email";
    public static final String profile = "profile";
    public static final String offset = "offset";
    public static final String limit = "limit";
    /**
     * The number of leaderboard rows the server holds; LeaderBoardActivity asks for no further
     * page once its loaded rows reach it.
     */
    public static final String total = "total";
    public static final String appVersion = "app_version";
    public static final String changeLog = "change_log";

    // Quiz rules.
    public static final int totalQuestions = 10;
    /**
     * In milliseconds: divided by 1000 here and in InstructionActivity, it gives 25 seconds.
     */
    public static final long timerDuration = 25000;
    public static final long timerInterval = 1000;
    /**
     * 25000 / 1000 = 25, the whole seconds of the timer as an int.
     */
    public static final int maxTimerProgress = (int) (timerDuration / 1000);
    public static final int pointsForRight = 4;
    public static final int pointsForWrong = 1;
    public static final int coinsForFullScore = 10;
    public static final int coinsForAbove70 = 6;
    public static final int coinsForAbove50 = 4;
    public static final int coinsForAbove30 = 2;
    /**
     * Printed in the rules text by InstructionActivity, together with totalQuestions, the points
     * and rewardCoins.
     */
    public static final int passPercentage = 60;
    public static final int rewardCoins = 5;
    public static final Locale ttsLanguage = Locale.US;
    public static final String timerColor = "#1B5E20";

    // Quiz state set by the screens.
    public static int totalCoins;
    /**
     * MainActivity sets this to 1, 2 or 3 for the three papers and sets subCategoryId to 0;
     * startQuiz reads both to look up the level in levelDb.
     */
    public static int categoryId;
    public static int subCategoryId;
    public static long remainingTime;
}
