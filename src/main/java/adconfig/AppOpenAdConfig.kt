package adconfig

/**
 * Marks an ad unit of the app's placement list for the ad-config code generator.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class AppOpenAdConfig(
    val autoPreload: Boolean = false,
    val generateExt: Boolean = false,
    val placement: String = "",
)
