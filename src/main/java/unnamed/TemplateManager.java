package unnamed;

public class TemplateManager {
}
