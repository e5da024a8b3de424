package shared

import managers.GeofencingManager

/** The geofencing manager the application builds by default. */
class DefaultGeofencingManager : GeofencingManager
