/*
 * Works as a Koin definition: Koin calls invoke with the resolving scope and its parameters, and
 * the variant fixed at construction picks the result. Variants 0 to 9 take resources, a manager or
 * a system service from the scope's Context. Variants 10 and 11 build preferences, 12 to 18
 * construct a provider, and every other number gives a SettingsProvider.
 */
package definitions

import android.content.Context
import android.preference.PreferenceManager
import com.kl3jvi.sysinfo.data.provider.CpuDataProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import preferences.AppPreferences
import providers.BatteryDataProvider
import providers.DisplayDataProvider
import providers.MemoryDataProvider
import providers.NetworkDataProvider
import providers.StorageDataProvider
import providers.SystemDataProvider
import settings.SettingsProvider

// One class for the Koin definitions; the variant picks what is built from the Context that Koin holds.
class ServiceLambda(@JvmField val variant: Int) : (Scope, ParametersHolder) -> Any? {
    /**
     * The parameters are never read; each value comes either from the scope or from a constructor.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): Any? {
        when (variant) {
            0 -> return p1.get<Context>().resources
            1 -> return p1.get<Context>().getSystemService(Context.ACTIVITY_SERVICE)
            2 -> return p1.get<Context>().getSystemService(Context.DEVICE_POLICY_SERVICE)
            3 -> return p1.get<Context>().packageManager
            4 -> return p1.get<Context>().contentResolver
            5 -> return p1.get<Context>().getSystemService(Context.WINDOW_SERVICE)
            6 -> return p1.get<Context>().getSystemService(Context.SENSOR_SERVICE)
            7 -> return p1.get<Context>().getSystemService(Context.WIFI_SERVICE)
            8 -> return p1.get<Context>().getSystemService(Context.BATTERY_SERVICE)
            9 -> return p1.get<Context>().getSystemService(Context.NOTIFICATION_SERVICE)
            // p1.get() is inferred as SharedPreferences, so this variant needs a SharedPreferences
            // definition in scope, like the one variant 11 makes.
            10 -> return AppPreferences(p1.get())
            11 -> return PreferenceManager.getDefaultSharedPreferences(p1.get<Context>())
            // Each call from here on builds a new object, so the sharing KoinDefinitionsTest sees
            // for these comes from Koin singles, not from this class.
            12 -> return CpuDataProvider()
            13 -> return BatteryDataProvider()
            14 -> return DisplayDataProvider()
            15 -> return MemoryDataProvider()
            16 -> return NetworkDataProvider()
            17 -> return StorageDataProvider()
            18 -> return SystemDataProvider()
        }
        // Any variant not matched above, 19 or -1 alike, ends here with a new SettingsProvider.
        return SettingsProvider()
    }

    /**
     * Named instances exist for variants 0 to 11 only.
     */
    companion object {
        @JvmField
        val resources = ServiceLambda(0)

        @JvmField
        val activityManager = ServiceLambda(1)

        @JvmField
        val devicePolicyManager = ServiceLambda(2)

        @JvmField
        val packageManager = ServiceLambda(3)

        @JvmField
        val contentResolver = ServiceLambda(4)

        @JvmField
        val windowManager = ServiceLambda(5)

        @JvmField
        val sensorManager = ServiceLambda(6)

        @JvmField
        val wifiManager = ServiceLambda(7)

        @JvmField
        val batteryManager = ServiceLambda(8)

        @JvmField
        val notificationManager = ServiceLambda(9)

        @JvmField
        val appPreferences = ServiceLambda(10)

        @JvmField
        val sharedPreferences = ServiceLambda(11)
    }
}
