package unnamed;

public class SkinMeta {
}
