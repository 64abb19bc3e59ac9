package unnamed;

import java.util.List;

/**
 * Answer to a PermissionChecker request.
 */
public interface PermissionRequestListener {
    void onGranted(List<String> permissionList, boolean isAllGranted);

    void onDenied(List<String> permissionList, boolean isAllDenied);
}
