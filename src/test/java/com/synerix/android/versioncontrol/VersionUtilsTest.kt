/*
 * Checks by example how VersionUtils orders dotted versions and splits off the text after the
 * first hyphen.
 */
package com.synerix.android.versioncontrol

import org.junit.Assert.assertEquals
import org.junit.Test

class VersionUtilsTest {

    @Test
    fun comparesVersionsSegmentBySegment() {
        assertEquals(-1, VersionUtils.compareVersions("1.2.3", "1.2.4"))
        assertEquals(1, VersionUtils.compareVersions("1.10", "1.9"))
        // Missing segments are expected to count as zero, so 1.2 ties with 1.2.0 and loses to
        // 1.2.1.
        assertEquals(0, VersionUtils.compareVersions("1.2", "1.2.0"))
        assertEquals(-1, VersionUtils.compareVersions("1.2", "1.2.1"))
        assertEquals(1, VersionUtils.compareVersions("1.2.0.1", "1.2"))
        // A leading v and a hyphen suffix are expected not to affect the order.
        assertEquals(0, VersionUtils.compareVersions("v1.53.0-googleplay", "1.53.0"))
    }

    @Test
    fun splitsTheSuffixAtTheFirstHyphen() {
        assertEquals("beta-1", VersionUtils.getVersionSuffix("1.2.3-beta-1"))
        assertEquals("1.2.3", VersionUtils.stripVersionSuffix("1.2.3-beta-1"))
        assertEquals("", VersionUtils.getVersionSuffix("1.2.3"))
    }
}
