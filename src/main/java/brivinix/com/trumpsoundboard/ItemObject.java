package brivinix.com.trumpsoundboard;

/**
 * One cell of a sound grid: the label that it shows.
 */
public class ItemObject {
    private String name;

    public ItemObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
