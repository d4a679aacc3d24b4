/*
 * Packs many single-argument functions into one class keyed by variant: navigation-option tweaks,
 * destination and graph lookups, steps up the view tree and the context-wrapper chain,
 * NavController lookup from a view tag, view-model initializers, database accessors, string
 * capitalisation and Koin module definitions. invoke casts the argument to the type its variant
 * needs. It then computes the result inline or delegates to linkedDestination for destinations and
 * to defineModule for Koin modules. The companion holds shared instances for variants 0–13 and
 * 20–29. The file-level suppression lets this code compile against members that are not otherwise
 * visible to it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.lifecycle

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.hardware.SensorManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.AnimBuilder
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import androidx.navigation.fragment.FragmentNavigator
import androidx.preference.Preference
import com.kl3jvi.sysinfo.R
import com.kl3jvi.sysinfo.data.provider.CpuDataProvider
import database.DatabaseHandle
import database.DatabaseRecord
import definitions.ServiceLambda
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import navigation.ModuleDefinitions
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.registry.ScopeRegistry
import preferences.AppPreferences
import providers.BatteryDataProvider
import providers.DisplayDataProvider
import providers.MemoryDataProvider
import providers.NetworkDataProvider
import providers.StorageDataProvider
import providers.SystemDataProvider
import settings.SettingsProvider

// One class for many one-argument lambdas; the variant picks the body.
class SysInfoModuleLambda(@JvmField val variant: Int) : (Any?) -> Any? {

    /**
     * Variants 4 and 5 return the parent only when the destination is its start destination. For
     * example, in a graph whose startDestinationId is 7, a destination with id 7 yields the graph
     * and any other id yields null, which stops a walk up the tree. Variant 8 returns the parent
     * unconditionally.
     */
    fun linkedDestination(destination: NavDestination): NavDestination? {
        when (variant) {
            4, 5 -> {
                val parent = destination.parent
                return if (parent != null && parent.startDestinationId == destination.id) parent else null
            }
            8 -> return destination.parent
            else -> {
                // Variant 9 and any other variant return the graph's start node; a destination
                // that is not a NavGraph yields null.
                var startDestination: NavDestination? = null
                if (destination is NavGraph) {
                    // Passing true lets the lookup also search parent graphs for the id.
                    startDestination = destination.findNode(destination.startDestinationId, true)
                }
                return startDestination
            }
        }
    }

    /**
     * Unwraps one level of ContextWrapper. A non-wrapper yields null, which ends a walk down the
     * wrapper chain.
     */
    fun baseContextOf(context: Context): Context? {
        return if (context is ContextWrapper) context.baseContext else null
    }

    /**
     * Variants 21, 22 and 23 register groups of singletons; every other variant registers the
     * SettingsProvider factory.
     */
    fun defineModule(module: Module) {
        // Every definition here is placed in the root scope.
        val rootScope = ScopeRegistry.rootScopeQualifier
        when (variant) {
            21 -> {
                val resources = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, Resources::class, definition = ServiceLambda.resources, kind = Kind.Singleton),
                    module
                )
                // Read once; each singleton that follows is also marked for eager creation when
                // the module is created at start.
                val createdAtStart = module._createdAtStart
                if (createdAtStart) {
                    module.prepareForCreationAtStart(resources)
                }
                val activityManager = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, ActivityManager::class, definition = ServiceLambda.activityManager, kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(activityManager)
                }
                val devicePolicyManager = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, DevicePolicyManager::class, definition = ServiceLambda.devicePolicyManager, kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(devicePolicyManager)
                }
                val packageManager = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, PackageManager::class, definition = ServiceLambda.packageManager, kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(packageManager)
                }
                val contentResolver = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, ContentResolver::class, definition = ServiceLambda.contentResolver, kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(contentResolver)
                }
                val windowManager = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, WindowManager::class, definition = ServiceLambda.windowManager, kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(windowManager)
                }
                val sensorManager = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, SensorManager::class, definition = ServiceLambda.sensorManager, kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(sensorManager)
                }
                val wifiManager = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, WifiManager::class, definition = ServiceLambda.wifiManager, kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(wifiManager)
                }
                val batteryManager = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, BatteryManager::class, definition = ServiceLambda.batteryManager, kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(batteryManager)
                }
                val notificationManager = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, NotificationManager::class, definition = ServiceLambda.notificationManager, kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(notificationManager)
                }
                return
            }
            22 -> {
                // Registers the app's preference wrapper and the SharedPreferences it is paired
                // with, both as singletons.
                val appPreferences = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, AppPreferences::class, definition = ServiceLambda.appPreferences, kind = Kind.Singleton),
                    module
                )
                val createdAtStart = module._createdAtStart
                if (createdAtStart) {
                    module.prepareForCreationAtStart(appPreferences)
                }
                val sharedPreferences = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, SharedPreferences::class, definition = ServiceLambda.sharedPreferences, kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(sharedPreferences)
                }
                return
            }
            23 -> {
                // Registers the seven data providers as singletons, each created by its own
                // numbered ServiceLambda.
                val cpuProvider = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, CpuDataProvider::class, definition = ServiceLambda(12), kind = Kind.Singleton),
                    module
                )
                val createdAtStart = module._createdAtStart
                if (createdAtStart) {
                    module.prepareForCreationAtStart(cpuProvider)
                }
                val batteryProvider = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, BatteryDataProvider::class, definition = ServiceLambda(13), kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(batteryProvider)
                }
                val displayProvider = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, DisplayDataProvider::class, definition = ServiceLambda(14), kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(displayProvider)
                }
                val memoryProvider = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, MemoryDataProvider::class, definition = ServiceLambda(15), kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(memoryProvider)
                }
                val networkProvider = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, NetworkDataProvider::class, definition = ServiceLambda(16), kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(networkProvider)
                }
                val storageProvider = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, StorageDataProvider::class, definition = ServiceLambda(17), kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(storageProvider)
                }
                val systemProvider = ModuleDefinitions.singleFactoryOf(
                    BeanDefinition(rootScope, SystemDataProvider::class, definition = ServiceLambda(18), kind = Kind.Singleton),
                    module
                )
                if (createdAtStart) {
                    module.prepareForCreationAtStart(systemProvider)
                }
                return
            }
            else -> {
                // Kind.Factory produces a new SettingsProvider on every request. It is indexed
                // only by its primary type and skips the eager-start step the singletons get.
                val settingsDefinition = BeanDefinition(
                    rootScope, SettingsProvider::class, definition = ServiceLambda(19), kind = Kind.Factory
                )
                module.indexPrimaryType(FactoryInstanceFactory(settingsDefinition))
                return
            }
        }
    }

    /**
     * Variants with no branch below, including 29, fall through to the CoroutineContext.Element
     * cast at the end.
     */
    override fun invoke(p1: Any?): Any? {
        when (variant) {
            0 -> {
                // The cast only checks the argument; a new view model is returned on every call.
                p1 as CreationExtras
                return SavedStateHandlesVM()
            }
            // Returns the next context down a ContextWrapper chain, or null at its end; variant 2
            // behaves identically.
            1 -> return baseContextOf(p1 as Context)
            2 -> return baseContextOf(p1 as Context)
            3 -> {
                val builder = p1 as NavOptionsBuilder
                // Only restoreState is changed; every other option stays as the builder has it.
                builder.restoreState = true
                return Unit
            }
            4 -> return linkedDestination(p1 as NavDestination)
            5 -> return linkedDestination(p1 as NavDestination)
            6 -> {
                val anim = p1 as AnimBuilder
                anim.enter = 0
                // Only enter and exit are set; popEnter and popExit keep their current builder
                // values.
                anim.exit = 0
                return Unit
            }
            7 -> {
                val popUpTo = p1 as PopUpToBuilder
                // With inclusive set, the popUpTo destination is popped as well as the entries
                // above it.
                popUpTo.inclusive = true
                return Unit
            }
            8 -> return linkedDestination(p1 as NavDestination)
            9 -> return linkedDestination(p1 as NavDestination)
            10 -> {
                val view = p1 as View
                // Yields null when the parent is missing or is not a View, which ends an upward
                // walk of the view tree.
                return view.parent as? View
            }
            11 -> {
                val view = p1 as View
                // The tag may hold a NavController directly or inside a WeakReference. A cleared
                // reference yields null, as does a tag of any other type.
                var tag = view.getTag(R.id.nav_controller_view_tag)
                if (tag is WeakReference<*>) {
                    tag = tag.get()
                } else if (tag !is NavController) {
                    return null
                }
                return tag as NavController?
            }
            12 -> {
                val builder = p1 as NavOptionsBuilder
                // Only launchSingleTop is changed on the builder.
                builder.launchSingleTop = true
                return Unit
            }
            13 -> {
                p1 as CreationExtras
                return FragmentNavigator.ClearEntryStateViewModel()
            }
            14 -> {
                val obj = p1 as DatabaseHandle
                return obj.openHelper()
            }
            15 -> {
                val db = p1 as DatabaseHandle
                return db.entityDao()
            }
            16 -> {
                val obj = p1 as DatabaseHandle
                return obj.readValue()
            }
            17 -> {
                p1 as DatabaseHandle
                // The argument is type-checked, but variant 17 always returns null.
                return null
            }
            18 -> {
                val obj = p1 as DatabaseRecord
                return obj.entities()
            }
            19 -> {
                val obj = p1 as DatabaseRecord
                return obj.sortedEntities()
            }
            20 -> {
                val text = p1 as String
                // The whole string is lowercased, then only its first character is title-cased,
                // e.g. "hELLO wORLD" becomes "Hello world"; an empty string stays empty.
                return text.lowercase(Locale.getDefault()).replaceFirstChar {
                    it.titlecase(Locale.getDefault())
                }
            }
            21 -> {
                // Variants 21 to 24 all delegate to defineModule, which picks the definitions by
                // the same variant.
                defineModule(p1 as Module)
                return Unit
            }
            22 -> {
                defineModule(p1 as Module)
                return Unit
            }
            23 -> {
                defineModule(p1 as Module)
                return Unit
            }
            24 -> {
                defineModule(p1 as Module)
                return Unit
            }
            25 -> {
                // The preference is only type-checked; Unit is returned.
                p1 as Preference
                return Unit
            }
            26 -> return p1
            // True only for a null argument.
            27 -> return p1 == null
            28 -> {
                // A null or non-String argument throws; otherwise the same string is returned.
                return p1 as String
            }
        }
        val element = p1 as CoroutineContext.Element
        // An element that is not a CoroutineDispatcher yields null; an argument that is not a
        // CoroutineContext.Element throws.
        return element as? CoroutineDispatcher
    }

    /**
     * Instances hold nothing but their variant, so one shared instance per variant serves every
     * caller.
     */
    companion object {
        @JvmField
        val ViewModelInitializer = SysInfoModuleLambda(0)

        @JvmField
        val BaseContextGetter = SysInfoModuleLambda(1)

        @JvmField
        val BaseContextGetterAlt = SysInfoModuleLambda(2)

        @JvmField
        val RestoreStateSetter = SysInfoModuleLambda(3)

        @JvmField
        val DestinationParentGetter = SysInfoModuleLambda(4)

        @JvmField
        val DestinationParentGetterAlt = SysInfoModuleLambda(5)

        @JvmField
        val AnimationResetter = SysInfoModuleLambda(6)

        @JvmField
        val PopUpToSetter = SysInfoModuleLambda(7)

        @JvmField
        val ParentGetter = SysInfoModuleLambda(8)

        @JvmField
        val StartDestinationGetter = SysInfoModuleLambda(9)

        @JvmField
        val ViewParentGetter = SysInfoModuleLambda(10)

        @JvmField
        val NavControllerViewGetter = SysInfoModuleLambda(11)

        @JvmField
        val LaunchSingleTopSetter = SysInfoModuleLambda(12)

        @JvmField
        val ClearEntryStateViewModelInitializer = SysInfoModuleLambda(13)

        @JvmField
        val LowercaseCapitalizer = SysInfoModuleLambda(20)

        @JvmField
        val SystemServicesModuleConfigurator = SysInfoModuleLambda(21)

        @JvmField
        val PreferencesModuleConfigurator = SysInfoModuleLambda(22)

        @JvmField
        val ProviderModuleConfigurator = SysInfoModuleLambda(23)

        @JvmField
        val SettingsModuleConfigurator = SysInfoModuleLambda(24)

        /**
         * Variant 25 casts its argument to Preference and returns Unit.
         */
        @JvmField
        val PreferenceNullCheck = SysInfoModuleLambda(25)

        @JvmField
        val PassThrough = SysInfoModuleLambda(26)

        @JvmField
        val IsNull = SysInfoModuleLambda(27)

        /**
         * Variant 28 casts its argument to String and returns it.
         */
        @JvmField
        val LineIdentity = SysInfoModuleLambda(28)

        /**
         * Variant 29 has no branch of its own, so it reaches the dispatcher cast at the end of
         * invoke.
         */
        @JvmField
        val DispatcherCast = SysInfoModuleLambda(29)
    }
}
