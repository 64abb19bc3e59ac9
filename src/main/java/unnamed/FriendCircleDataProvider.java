package unnamed;

/**
 * The work-circle notice lists shared by the circle pages: one for my domain, one for the friend
 * circle, each made once and kept, with the controller that serves them.
 */
public class FriendCircleDataProvider {

    private static AppController controller;
    private static FriendCircleMessageList myDomainList;
    private static FriendCircleMessageList friendCircleList;

    public static synchronized void setController(AppController appController) {
        controller = appController;
    }

    public static synchronized FriendCircleMessageList getMyDomainList(AppController appController) {
        controller = appController;
        if (myDomainList == null) {
            myDomainList = new FriendCircleMessageList();
        }
        return myDomainList;
    }

    public static synchronized FriendCircleMessageList getFriendCircleList(AppController appController) {
        controller = appController;
        if (friendCircleList == null) {
            friendCircleList = new FriendCircleMessageList();
        }
        return friendCircleList;
    }
}
