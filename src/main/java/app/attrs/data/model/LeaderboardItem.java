/*
 * Holds one leaderboard row as strings. The same type also serves as the list header:
 * LeaderBoardActivity builds the header with empty strings and passes the first page's top rows as
 * topItems.
 */
package app.attrs.data.model;

import java.util.ArrayList;

/**
 * A leaderboard row: name, profile image URL, rank and score. The header row carries the top ranks
 * in getTopItems().
 */
public class LeaderboardItem {
    private final String name;
    private final String profile;
    private final String rank;
    private final String score;
    /**
     * Empty for ordinary rows; filled only for the header row.
     */
    private final ArrayList<LeaderboardItem> topItems;

    public LeaderboardItem(String name, String profile, String rank, String score) {
        // Ordinary rows get a new empty list, so getTopItems never returns null for them.
        this(name, profile, rank, score, new ArrayList<LeaderboardItem>());
    }

    public LeaderboardItem(String name, String profile, String rank, String score, ArrayList<LeaderboardItem> topItems) {
        this.name = name;
        this.profile = profile;
        this.rank = rank;
        this.score = score;
        this.topItems = topItems;
    }

    public String getName() {
        return name;
    }

    public String getProfile() {
        return profile;
    }

    public String getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }

    public ArrayList<LeaderboardItem> getTopItems() {
        return topItems;
    }
}
