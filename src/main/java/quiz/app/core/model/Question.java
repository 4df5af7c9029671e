/*
 * Holds one question: its text, image, options and note, its answer strings and level, and the
 * player's choice and whether it was attended. Only plain getters and setters, with no checks.
 */
package quiz.app.core.model;

import java.util.ArrayList;

/** A quiz question with its options, the letter and text of its answer, and the player's choice. */
public class Question {
    private int id;
    private String question;
    private String image;
    /**
     * The list is created once with the question; getOptions hands out this same list, so a
     * caller's changes change the question.
     */
    private final ArrayList<String> options = new ArrayList<>();
    private String answer;
    private String trueAnswer;
    private String level;
    private String note;
    private String selectedAnswer;
    private boolean attended;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    /**
     * Appends, so options keep the order in which they were added.
     */
    public void addOption(String option) {
        options.add(option);
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTrueAnswer() {
        return trueAnswer;
    }

    public void setTrueAnswer(String trueAnswer) {
        // Bookmarked questions are rebuilt with only this answer field set.
        this.trueAnswer = trueAnswer;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSelectedAnswer(String selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    public void setAttended(boolean attended) {
        this.attended = attended;
    }
}
