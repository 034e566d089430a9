package co.belvirex.app.utils.repositories.resourcerepository

import co.belvirex.app.BelvirexBaseApplication

/** The app's texts, for code without a screen. */
object ResourceRepository : ResourceRepositoryInterface {
    /**
     * Uses the application instance, so no activity is needed.
     */
    override fun getString(id: Int): String = BelvirexBaseApplication.getInstance().getString(id)
}
