package unnamed;

public interface SectionAdapter {
}
