package unnamed;

public class ExperienceAccountAdapter {
}
