/*
 * Read-only record of a department with a display name, an int id and an image URL, all fixed at
 * construction.
 */
package app.ui.models;

public class Department {

    private String name;
    private int id;
    private String imageUrl;

    public Department(String name, int id, String imageUrl) {
        this.name = name;
        this.id = id;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
