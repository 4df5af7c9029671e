package app.attrs.model;

/** A link on a notes page: its text and its address. */
public class NoteItem {
    private final String title;
    private final String link;

    public NoteItem(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
