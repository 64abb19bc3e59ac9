package unnamed;

public abstract class BaseDataManager {
}
