package managers

/**
 * The audio-listening feature the application builds once at start (`CoreApplication.audiolisteningManager`);
 * its screens read it to know whether the feature is present.
 */
interface AudioListeningManager
