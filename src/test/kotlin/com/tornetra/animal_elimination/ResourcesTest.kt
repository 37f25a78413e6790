/*
 * Checks that the lucky_zoo and sceneadsdk R classes give the same app_name id as the app's own R,
 * and that this id resolves to the app's name in a plain Application's resources.
 */
package com.tornetra.animal_elimination

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
class ResourcesTest {
    @Test
    fun sharedRClassesResolveTheAppsResources() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(R.string.app_name, com.obraren.lucky_zoo.R.string.app_name)
        assertEquals(R.string.app_name, com.obraren.sceneadsdk.R.string.app_name)
        assertEquals("幸运动物园", context.getString(com.obraren.lucky_zoo.R.string.app_name))
    }
}
