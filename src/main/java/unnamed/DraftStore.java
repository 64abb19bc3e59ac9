package unnamed;

public class DraftStore {
}
