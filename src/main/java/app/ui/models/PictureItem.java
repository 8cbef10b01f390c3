/*
 * Wraps a single image URL, fixed at construction.
 */
package app.ui.models;

public class PictureItem {

    private String url;

    public PictureItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
