package unnamed;

public class GradeStats {
}
