/*
 * A mutable holder for a notification's title and message, filled through its setters.
 */
package app.attrs.model;

/** A notification from the app server. */
public class NotificationItem {
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
