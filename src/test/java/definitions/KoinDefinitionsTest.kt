/*
 * Checks the Koin graph that the Application starts. Context-based values resolve to the same
 * objects the Context itself returns. Providers and preferences are singletons, while
 * SettingsProvider is not. The four module configurators make singletons eager only when their
 * module asks for it.
 */
package definitions

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.hardware.SensorManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.preference.PreferenceManager
import android.view.WindowManager
import androidx.lifecycle.SysInfoModuleLambda
import com.kl3jvi.sysinfo.data.provider.CpuDataProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.AppPreferences
import providers.BatteryDataProvider
import providers.DisplayDataProvider
import providers.MemoryDataProvider
import providers.NetworkDataProvider
import providers.StorageDataProvider
import providers.SystemDataProvider
import settings.SettingsProvider

@RunWith(RobolectricTestRunner::class)
class KoinDefinitionsTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Read at construction, after the Application that Robolectric builds for this test has
     * started Koin; tearDown stops Koin so the next test's Application can start it again.
     */
    private val koin = GlobalContext.get()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun resolvesTheContextsServices() {
        assertSame(app.resources, koin.get<Resources>())
        assertSame(app.contentResolver, koin.get<ContentResolver>())
        assertSame(app.packageManager, koin.get<android.content.pm.PackageManager>())
        for (type in listOf(ActivityManager::class, DevicePolicyManager::class, WindowManager::class, SensorManager::class, WifiManager::class, BatteryManager::class, NotificationManager::class)) {
            // The KClass argument picks the definition; the Any type argument only types the
            // result.
            assertSame(app.getSystemService(type.java), koin.get<Any>(type))
        }
        // Android caches SharedPreferences per file, so both sides are the same object.
        assertSame(PreferenceManager.getDefaultSharedPreferences(app), koin.get<SharedPreferences>())
    }

    @Test
    fun keepsSingletonsAndMakesNewSettings() {
        for (type in listOf(AppPreferences::class, SharedPreferences::class, CpuDataProvider::class, BatteryDataProvider::class, DisplayDataProvider::class, MemoryDataProvider::class, NetworkDataProvider::class, StorageDataProvider::class, SystemDataProvider::class)) {
            // Two gets that return one object show a singleton definition.
            assertSame(koin.get<Any>(type), koin.get<Any>(type))
        }
        assertNotSame(koin.get<SettingsProvider>(), koin.get<SettingsProvider>())
    }

    @Test
    fun marksSingletonsForCreationAtStartOnlyWhenTheModuleAsks() {
        val configurators = listOf(SysInfoModuleLambda.SystemServicesModuleConfigurator, SysInfoModuleLambda.PreferencesModuleConfigurator, SysInfoModuleLambda.ProviderModuleConfigurator, SysInfoModuleLambda.SettingsModuleConfigurator)
        // With createdAtStart, each singleton becomes eager. The counts 10, 2, 7 and 0 line up
        // with the ten Context values of ServiceLambda variants 0 to 9, the two preferences, the
        // seven providers, and the settings module having no singleton.
        assertEquals(listOf(10, 2, 7, 0), configurators.map { module(createdAtStart = true) { it(this) }.eagerInstances.size })
        // Left at the default, no module has eager instances, so each singleton waits for its
        // first get.
        assertEquals(listOf(0, 0, 0, 0), configurators.map { module { it(this) }.eagerInstances.size })
    }
}
