package unnamed;

/**
 * The announcement a group screen shows and hands to the announcement screens.
 */
public class AnnounceData extends GroupAnnounce {
}
