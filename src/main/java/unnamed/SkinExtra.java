package unnamed;

public class SkinExtra {
}
