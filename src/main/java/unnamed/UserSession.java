package unnamed;

public class UserSession{
}
