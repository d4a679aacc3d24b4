/*
 * Runs MainActivity through Robolectric's full setup and checks four things. The Koin definitions
 * resolve, and the host shows nav_graph at home. A view in the container finds the controller
 * through its parents' tags, and a recreate brings the back stack back.
 */
package com.kl3jvi.sysinfo

import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.SysInfoModuleLambda
import androidx.navigation.NavController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import preferences.AppPreferences
import providers.SystemDataProvider
import settings.SettingsProvider

// The app's start: the README's start command runs this test alone.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun startsWithKoinAndTheNavigationGraph() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val koin = GlobalContext.get()
        assertSame(activity.application.resources, koin.get<Resources>())
        // These gets only need to succeed, because Koin throws when no definition matches the
        // type.
        koin.get<AppPreferences>()
        koin.get<SystemDataProvider>()
        koin.get<SettingsProvider>()

        val navController = activity.host.navController
        assertEquals(R.id.nav_graph, navController.graph!!.id)
        assertEquals(listOf(R.id.home), navController.backQueue.map { it.destinationId })
        val child = View(activity)
        activity.findViewById<FrameLayout>(R.id.nav_host_fragment_container)!!.addView(child)
        // The walk climbs from the child until a view's tag yields a controller; that view is the
        // container.
        val found = generateSequence(child) { SysInfoModuleLambda.ViewParentGetter(it) as View? }
            .firstNotNullOf { SysInfoModuleLambda.NavControllerViewGetter(it) }
        assertSame(navController, found)

        // Two home entries differ from the single entry a fresh start makes, so seeing both after
        // recreate shows the stack was restored, not rebuilt.
        navController.backQueue.addLast(navController.backQueue.first())
        val restored = controller.recreate().get().host.navController
        assertEquals(R.id.nav_graph, restored.graph!!.id)
        assertEquals(listOf(R.id.home, R.id.home), restored.backQueue.map { it.destinationId })
    }
}
