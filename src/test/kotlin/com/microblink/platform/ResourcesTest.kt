/*
 * Checks that R ids written in code resolve to the linked resources: a string with its English
 * text and a drawable.
 */
package com.microblink.platform

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun handWrittenIdsResolveToTheLinkedResources() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("Retry", context.getString(R.string.mbp_error_retry))
        assertNotNull(context.getDrawable(R.drawable.mbp_verification_success))
    }
}
