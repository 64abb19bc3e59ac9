package unnamed;

public class SkinButtonBean {
}
