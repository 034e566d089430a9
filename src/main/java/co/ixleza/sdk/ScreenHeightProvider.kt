package co.ixleza.sdk

/** Provider for the screen height in pixels */
internal class ScreenHeightProvider(private val context: VisitSessionManager) : () -> Int {
    /**
     * Read on every call, so it follows rotation and display changes.
     */
    override fun invoke() = context.context.resources.displayMetrics.heightPixels
}
