package unnamed;

public interface CategoryAdapter2 {
}
