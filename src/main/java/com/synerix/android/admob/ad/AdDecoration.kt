/*
 * Base class of scene ads, with empty resume, pause and destroy hooks that subclasses override
 * only where their ad needs them.
 */
package com.synerix.android.admob.ad

/**
 * An AdMob ad of a scene, driven by the lifecycle of the page that shows it. By default an ad has
 * nothing to do when its page pauses, resumes or ends.
 */
abstract class AdDecoration {
    open fun resume() {}

    open fun pause() {}

    open fun destroy() {}
}
