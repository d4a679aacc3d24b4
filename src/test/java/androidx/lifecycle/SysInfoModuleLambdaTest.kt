/*
 * Robolectric tests of the SysInfoModuleLambda helpers, each called as a function on one value.
 * The walkers return null at the top of a chain, so generateSequence stops there. The other checks
 * cover the nav option setters, the controller lookup in view tags, the numbered database readers,
 * and small casts and string helpers.
 */
package androidx.lifecycle

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.SysInfoModuleLambda.Companion.AnimationResetter
import androidx.lifecycle.SysInfoModuleLambda.Companion.BaseContextGetter
import androidx.lifecycle.SysInfoModuleLambda.Companion.BaseContextGetterAlt
import androidx.lifecycle.SysInfoModuleLambda.Companion.DestinationParentGetter
import androidx.lifecycle.SysInfoModuleLambda.Companion.DestinationParentGetterAlt
import androidx.lifecycle.SysInfoModuleLambda.Companion.NavControllerViewGetter
import androidx.lifecycle.SysInfoModuleLambda.Companion.ParentGetter
import androidx.lifecycle.SysInfoModuleLambda.Companion.StartDestinationGetter
import androidx.lifecycle.SysInfoModuleLambda.Companion.ViewParentGetter
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.AnimBuilder
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import androidx.navigation.fragment.FragmentNavigator
import androidx.preference.Preference
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import com.kl3jvi.sysinfo.R
import database.DatabaseHandle
import database.DatabaseRecord
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SysInfoModuleLambdaTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun unwrapsContexts() {
        val wrapper = ContextWrapper(app)
        // The Application is itself a ContextWrapper, so the chain goes past app to its base
        // context and ends only at a context that is not a wrapper, where the getter gives null.
        val chain = generateSequence<Context>(wrapper) { BaseContextGetter(it) as Context? }.toList()
        assertEquals(listOf(wrapper, app), chain.take(2))
        assertFalse(chain.last() is ContextWrapper)
        // The Alt getter takes a single step: it gives the base for a wrapper and null otherwise.
        assertSame(app, BaseContextGetterAlt(wrapper))
        assertNull(BaseContextGetterAlt(chain.last()))
    }

    @Test
    fun setsNavOptions() {
        // Each setter turns on its own flag and leaves the other one at false.
        val restore = NavOptionsBuilder().also { SysInfoModuleLambda.RestoreStateSetter(it) }
        assertTrue(restore.restoreState)
        assertFalse(restore.launchSingleTop)
        val top = NavOptionsBuilder().also { SysInfoModuleLambda.LaunchSingleTopSetter(it) }
        assertTrue(top.launchSingleTop)
        assertFalse(top.restoreState)
        val anim = AnimBuilder().apply { popEnter = 5 }
        // Resetting sets enter and exit to 0 and keeps the pop animations: popEnter stays 5, and
        // popExit stays at AnimBuilder's default of -1.
        AnimationResetter(anim)
        assertEquals(listOf(0, 0, 5, -1), listOf(anim.enter, anim.exit, anim.popEnter, anim.popExit))
        assertTrue(PopUpToBuilder().also { SysInfoModuleLambda.PopUpToSetter(it) }.inclusive)
    }

    @Test
    fun walksDestinations() {
        val leaf = NavDestination("fragment").apply { id = 3 }
        val other = NavDestination("fragment").apply { id = 4 }
        // In this tree, root 1 starts at inner 2, which starts at leaf 3 and also holds other 4.
        val inner = NavGraph().apply { id = 2; startDestinationId = 3; addDestination(leaf); addDestination(other) }
        val root = NavGraph().apply { id = 1; startDestinationId = 2; addDestination(inner) }
        for (getter in listOf(DestinationParentGetter, DestinationParentGetterAlt)) {
            // Both parent getters climb from leaf through inner to root, then give null at root.
            // For other, which is not its graph's start destination, they give null at once,
            // though ParentGetter still returns inner.
            assertEquals(listOf(leaf, inner, root), generateSequence<NavDestination>(leaf) { getter(it) as NavDestination? }.toList())
            assertNull(getter(other))
        }
        assertSame(inner, ParentGetter(other))
        // StartDestinationGetter gives a graph's start node and null for a plain destination.
        assertSame(inner, StartDestinationGetter(root))
        assertSame(leaf, StartDestinationGetter(inner))
        assertNull(StartDestinationGetter(leaf))
    }

    @Test
    fun findsTheControllerInViewTags() {
        val parent = FrameLayout(app)
        val view = View(app).also { parent.addView(it) }
        assertSame(parent, ViewParentGetter(view))
        assertNull(ViewParentGetter(parent))
        val controller = NavController(app)
        // The tag may hold the controller or a WeakReference to it; a cleared reference or any
        // other value gives null rather than an error.
        for ((tag, expected) in listOf(controller to controller, WeakReference(controller) to controller, WeakReference<NavController>(null) to null, "other" to null)) {
            view.setTag(R.id.nav_controller_view_tag, tag)
            assertSame(expected, NavControllerViewGetter(view))
        }
    }

    @Test
    fun readsTheDatabase() {
        val handle = DatabaseHandle(app, "sysinfo.db")
        // Variant 14 gives the handle's open helper; the three rows inserted next get ids in this
        // order.
        val helper = SysInfoModuleLambda(14)(handle) as FrameworkSQLiteOpenHelper
        for (name in listOf("cpu", "battery", "display")) {
            helper.writableDatabase.execSQL("INSERT INTO entity (name) VALUES (?)", arrayOf(name))
        }
        val record = SysInfoModuleLambda(15)(handle) as DatabaseRecord
        // Variant 16 reads the schema version, which is 1 as DatabaseHandle's callback declares.
        // Variant 18 lists names by id and variant 19 by name, so battery moves to the front.
        assertEquals(1, SysInfoModuleLambda(16)(handle))
        assertNull(SysInfoModuleLambda(17)(handle))
        assertEquals(listOf("cpu", "battery", "display"), SysInfoModuleLambda(18)(record))
        assertEquals(listOf("battery", "cpu", "display"), SysInfoModuleLambda(19)(record))
    }

    @Test
    fun appliesTheSmallLambdas() {
        assertTrue(SysInfoModuleLambda.ClearEntryStateViewModelInitializer(CreationExtras.Empty) is FragmentNavigator.ClearEntryStateViewModel)
        // Here the result is the input lowercased with only its first letter capitalized: hELLO
        // wORLD becomes Hello world.
        assertEquals("Hello world", SysInfoModuleLambda.LowercaseCapitalizer("hELLO wORLD"))
        assertEquals("", SysInfoModuleLambda.LowercaseCapitalizer(""))
        assertEquals(Unit, SysInfoModuleLambda.PreferenceNullCheck(Preference()))
        // PreferenceNullCheck casts its argument, so a value that is not a Preference throws
        // ClassCastException.
        assertThrows(ClassCastException::class.java) { SysInfoModuleLambda.PreferenceNullCheck("text") }
        assertSame(app, SysInfoModuleLambda.PassThrough(app))
        assertEquals(true, SysInfoModuleLambda.IsNull(null))
        assertEquals(false, SysInfoModuleLambda.IsNull(app))
        assertEquals("line", SysInfoModuleLambda.LineIdentity("line"))
        // Dispatchers.Default comes back as it is, while a CoroutineName, which is not a
        // dispatcher, gives null.
        assertSame(Dispatchers.Default, SysInfoModuleLambda.DispatcherCast(Dispatchers.Default))
        assertNull(SysInfoModuleLambda.DispatcherCast(CoroutineName("name")))
    }
}
