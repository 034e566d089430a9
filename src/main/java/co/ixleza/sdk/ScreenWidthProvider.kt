package co.ixleza.sdk

/** Provider for the screen width in pixels */
internal class ScreenWidthProvider(private val context: VisitSessionManager) : () -> Int {
    /**
     * Read on every call, so it follows rotation and display changes.
     */
    override fun invoke() = context.context.resources.displayMetrics.widthPixels
}
