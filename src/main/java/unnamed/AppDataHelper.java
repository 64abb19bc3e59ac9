package unnamed;

public class AppDataHelper {
}
