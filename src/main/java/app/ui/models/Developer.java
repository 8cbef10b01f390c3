/*
 * Read-only pair of a developer's name and image URL; note that the constructor takes the URL
 * first.
 */
package app.ui.models;

public class Developer {

    private String imageUrl;
    private String name;

    public Developer(String imageUrl, String name) {
        this.imageUrl = imageUrl;
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }
}
