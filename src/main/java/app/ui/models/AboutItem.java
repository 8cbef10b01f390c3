/*
 * Holds one About-grid entry, a title and an int icon, which MainActivity fills with a drawable
 * resource id.
 */
package app.ui.models;

public class AboutItem {

    private String title;
    private int icon;

    public AboutItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
