/*
 * Read-only event entry with a title, a subtitle and an int id; getName returns the title.
 */
package app.ui.models;

public class Event {

    private String title;
    private String subtitle;
    private int id;

    public Event(String title, String subtitle, int id) {
        this.title = title;
        this.subtitle = subtitle;
        this.id = id;
    }

    public String getName() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the first character of the title, so "Quiz" gives "Q"; an empty title makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public String getLetter() {
        return title.substring(0, 1);
    }
}
