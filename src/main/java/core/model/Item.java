package core.model;

/**
 * A named value of the server's answer: a config value, or a module and its sync interval.
 */
public class Item {
    public final String name;
    public final String value;

    public Item(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
