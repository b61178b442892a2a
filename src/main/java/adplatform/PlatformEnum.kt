package adplatform

/**
 * The ad platforms the ad SDK can run on.
 */
enum class PlatformEnum {
    AppLovin,
}
