package unnamed;

public class FcNotiRefresher{
}
