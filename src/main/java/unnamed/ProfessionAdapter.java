package unnamed;

public class ProfessionAdapter {
}
