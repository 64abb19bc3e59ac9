package unnamed;

public class DraftManager {
}
