package unnamed;

/**
 * What a group of nodes belongs to, known by its id.
 */
public class Owner {
    public final int id;

    public Owner(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
