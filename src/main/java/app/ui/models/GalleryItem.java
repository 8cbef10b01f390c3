/*
 * Read-only gallery entry that pairs a title with an image URL, both fixed by the constructor.
 */
package app.ui.models;

public class GalleryItem {

    private String title;
    private String imageUrl;

    public GalleryItem(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
