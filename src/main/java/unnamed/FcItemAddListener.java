package unnamed;

public interface FcItemAddListener{
}
