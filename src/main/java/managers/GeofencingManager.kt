package managers

/**
 * The on-the-road (geofencing) feature the application builds once at start (`CoreApplication.geofencingManager`);
 * its screens read it to know whether the feature is present.
 */
interface GeofencingManager
