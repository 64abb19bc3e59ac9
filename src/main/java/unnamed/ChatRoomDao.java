package unnamed;

public class ChatRoomDao {
}
