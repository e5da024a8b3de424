package app.sampling

/** A source of the sampling ratio. */
interface SettingSource {
    fun ratio(): Number?

    suspend fun refresh()
}
