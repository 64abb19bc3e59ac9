package unnamed;

import com.ralreno.oncon.application.MyApplication;

/**
 * Shared app services: the contact name lookup.
 */
public class AppCore {

    private static AppCore instance;

    public static synchronized AppCore getInstance() {
        if (instance == null) {
            instance = new AppCore();
        }
        return instance;
    }

    public ContactNameResolver getContactNameResolver() {
        return ContactNameResolver.getInstance(MyApplication.getApplicationInstance());
    }

    public ContactCache getContactCache() {
        return new ContactCache(getContactNameResolver());
    }

    /** Names of contacts by mobile number. */
    public static class ContactCache {
        private final ContactNameResolver resolver;

        public ContactCache(ContactNameResolver resolver) {
            this.resolver = resolver;
        }

        public String findNameByMobile(String mobile) {
            return resolver.getNameByMobile(mobile);
        }
    }
}
