package unnamed;

public class FollowNumData implements java.io.Serializable {
}
