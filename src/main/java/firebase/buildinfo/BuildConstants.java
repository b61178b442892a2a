package firebase.buildinfo;

/** Constants for the build of the library. */
public final class BuildConstants {

    /** The Firebase library name. */
    public static final String LIBRARY_PACKAGE_NAME = "com.google.firebase.installations.interop";

    /** The Firebase library version. */
    public static final String VERSION_NAME = "17.1.0";

    /** Whether this is a debug build. */
    public static final boolean DEBUG = false;

    /**
     * Build type name; consistent with DEBUG being false in this build.
     */
    public static final String BUILD_TYPE = "release";
}
