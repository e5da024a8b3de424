package app.managers

/**
 * Keeps the backend's device record in step with the user's settings (push, on-the-road,
 * audio listening); startListening sends the current state.
 */
interface PreferenceStore {
    fun startListening()
}
