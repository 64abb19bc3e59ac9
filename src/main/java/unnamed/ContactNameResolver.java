package unnamed;

public class ContactNameResolver {
    public interface RelationCallback { void onRelation(int code); }
    public interface StaffInfoCallback { void onStaffInfoLoaded(com.ralreno.oncon.data.enterprisecontact.StaffInfo info); }
}
