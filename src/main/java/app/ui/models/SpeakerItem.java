/*
 * Lumiere speaker record: the constructor sets the name, designation, description and image URL,
 * and setLink adds the optional link afterwards.
 */
package app.ui.models;

public class SpeakerItem {

    private String name;
    private String designation;
    private String description;
    private String imageUrl;
    /**
     * Stays null until setLink runs; LumiereSpeakerFragment hides its link button while this is
     * null.
     */
    private String link;

    public SpeakerItem(String name, String designation, String description, String imageUrl) {
        this.name = name;
        this.designation = designation;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
