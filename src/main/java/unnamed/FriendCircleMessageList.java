package unnamed;

public class FriendCircleMessageList implements java.io.Serializable {
}
