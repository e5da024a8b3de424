package tracking;

/**
 * The install-tracking SDK as the app uses it: the device id it assigned to this install, sent
 * with surveys, heartbeats and external logins.
 */
public interface TrackingManager {
    String getDeviceIdString();
}
