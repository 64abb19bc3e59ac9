package unnamed;

public class WorkExperienceAdapter {
}
