package unnamed;

public class EduExperienceAdapter {
}
