package unnamed;

/** The wallet account of the user as the account query returns it (the same data as BindInfo). */
public class UserInfo extends BindInfo {
}
