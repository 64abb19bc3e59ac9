package unnamed;

public interface SectionHeaderAdapter {
}
