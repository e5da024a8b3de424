package audio

import android.content.Context
import app.auth.AuthenticationModel
import app.data.LocalizedStrings
import managers.AudioListeningManager

/**
 * The audio-listening manager the application builds by default. The audio-listening SDK it would drive is not
 * part of the app, so it keeps the user session and texts it is given.
 */
class DefaultAudioListeningManager(
    val context: Context,
    val authenticationModel: AuthenticationModel,
    val resourceModel: LocalizedStrings
) : AudioListeningManager
