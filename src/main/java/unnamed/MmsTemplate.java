package unnamed;

public class MmsTemplate {
}
