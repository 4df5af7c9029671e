package app.attrs.data.model;

import java.util.ArrayList;

/**
 * A leaderboard row: a() name, b() profile image URL, c() rank, d() score. The header row carries
 * the top ranks in e().
 */
public class LeaderboardItem {
    private final String name;
    private final String profile;
    private final String rank;
    private final String score;
    private final ArrayList<LeaderboardItem> topItems;

    public LeaderboardItem(String name, String profile, String rank, String score) {
        this(name, profile, rank, score, new ArrayList<LeaderboardItem>());
    }

    public LeaderboardItem(String name, String profile, String rank, String score, ArrayList<LeaderboardItem> topItems) {
        this.name = name;
        this.profile = profile;
        this.rank = rank;
        this.score = score;
        this.topItems = topItems;
    }

    public String a() {
        return name;
    }

    public String b() {
        return profile;
    }

    public String c() {
        return rank;
    }

    public String d() {
        return score;
    }

    public ArrayList<LeaderboardItem> e() {
        return topItems;
    }
}
