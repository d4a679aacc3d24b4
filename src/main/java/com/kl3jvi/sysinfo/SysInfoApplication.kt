/*
 * Starts Koin with five modules: the first binds this Application as the Context that
 * Context-based definitions resolve from, and SysInfoModuleLambda configurators fill the other
 * four.
 */
package com.kl3jvi.sysinfo

import android.app.Application
import android.content.Context
import androidx.lifecycle.SysInfoModuleLambda
import org.koin.core.context.startKoin
import org.koin.dsl.module

class SysInfoApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            // None of these modules sets createdAtStart, so no singleton is built until its first
            // get.
            modules(
                module { single<Context> { this@SysInfoApplication } },
                module { SysInfoModuleLambda.SystemServicesModuleConfigurator(this) },
                module { SysInfoModuleLambda.PreferencesModuleConfigurator(this) },
                module { SysInfoModuleLambda.ProviderModuleConfigurator(this) },
                module { SysInfoModuleLambda.SettingsModuleConfigurator(this) }
            )
        }
    }
}
