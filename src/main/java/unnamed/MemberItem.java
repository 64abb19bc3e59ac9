package unnamed;

/**
 * An entry of the conference's live / not-live member lists.
 */
public class MemberItem extends TalkingMember {
}
