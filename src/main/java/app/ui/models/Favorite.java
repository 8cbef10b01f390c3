/*
 * Read-only favourite record that pairs a type string with an int id and a display name, all set
 * once in the constructor.
 */
package app.ui.models;

public class Favorite {

    private String type;
    private int id;
    private String name;

    public Favorite(String type, int id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
