package unnamed;

public class BackgroundChatCache {
}
