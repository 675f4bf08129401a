package app.analytics

/**
 * A screen that names itself for the page statistics (and may add its own properties); other
 * screens are named by their class.
 */
interface ScreenNamed {
    val screenName: String
    val screenProperties: ScreenProperties?
}

/** The properties a screen reports with its name. */
typealias ScreenProperties = Map<String, Any?>
