package lib.permission;

public interface PermissionCallback {
    void onGranted();

    /**
     * permission is the first refused one, or null when the results came back empty.
     */
    void onDenied(String permission);
}
