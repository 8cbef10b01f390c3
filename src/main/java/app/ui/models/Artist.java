/*
 * Read-only record of one Eventide artist: name, description and image URL, which SpeakerFragment
 * reads from AppConfig.artists and shows.
 */
package app.ui.models;

public class Artist {

    private String name;
    private String description;
    private String imageUrl;

    public Artist(String name, String description, String imageUrl) {
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
