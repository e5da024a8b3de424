package app.panel.sync

import com.fenlevio.core.entity.domain.GrlOferwall

/** The offerwall as the list the home and surveys screens zip with the invites (one entry, or none on error). */
object OfferwallMapper {
    @JvmStatic
    fun map(offerwall: GrlOferwall): List<GrlOferwall> = listOf(offerwall)
}
