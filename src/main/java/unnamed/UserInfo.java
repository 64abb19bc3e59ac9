package unnamed;

public class UserInfo implements java.io.Serializable {
}
