/*
 * Makes Robolectric run every test with its own environment class, Host, instead of the default
 * one. Host installs the manifest's content providers and, on each reset, empties FileProvider's
 * static cache of roots. The companion builds an injector from Robolectric's defaults with Host
 * bound as the test environment, and the runner passes that injector to RobolectricTestRunner.
 */
package com.tornetra.animal_elimination

import androidx.core.content.FileProvider
import javax.inject.Named
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric as the app's host, starting the content providers of the manifest with the
 * application as a device does (Robolectric leaves them out unless told): utilcode's provider
 * starts the library that way. Each test is a fresh process of the app.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass, injector) {

    /**
     * Robolectric's injector constructs this, supplying the named SDKs, the shadow providers and
     * the plugins.
     */
    class Host(
        @Named("runtimeSdk") runtimeSdk: Sdk,
        @Named("compileSdk") compileSdk: Sdk,
        shadowProviders: Array<ShadowProvider>,
        plugins: Array<TestEnvironmentLifecyclePlugin>
    ) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, plugins) {
        init {
            // Set at construction, before any application is set up, so the providers start
            // together with the application.
            setInstallContentProviders(true)
        }

        /** androidx's FileProvider keeps each authority's roots statically; each test has its own files directory. */
        override fun resetState() {
            // The parent's reset runs first. Then the cache is emptied, so the next test's
            // FileProvider reads its roots again instead of keeping paths under the previous
            // test's files directory.
            super.resetState()
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        }
    }

    companion object {
        /**
         * Built once and handed to the super constructor, so it has to exist before any runner
         * instance does.
         */
        private val injector = defaultInjector()
            .bind(AndroidSandbox.TestEnvironmentSpec::class.java, AndroidSandbox.TestEnvironmentSpec(Host::class.java))
            .build()
    }
}
