package unnamed;

/**
 * The head picture of an account (its mobile number), which Glide loads through
 * HeadImageLoaderFactory.
 */
public class HeadImageModel {

    public final String mobile;

    public HeadImageModel(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HeadImageModel && mobile != null && mobile.equals(((HeadImageModel) o).mobile);
    }

    @Override
    public int hashCode() {
        return mobile == null ? 0 : mobile.hashCode();
    }
}
