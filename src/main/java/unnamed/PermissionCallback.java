package unnamed;

public interface PermissionCallback {
    void onPermissionGranted(String[] permissions);
    void onDenied(String[] permissions);
}
