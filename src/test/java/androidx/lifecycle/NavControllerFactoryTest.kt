/*
 * Robolectric tests of NavControllerFactory, whose variant number picks what it builds from its
 * argument when it is invoked. Most tests cover variant 2. It turns a prepared NavHostFragment
 * into its NavHostController, takes the graph from the arguments or from restored state, and
 * brings the controller's saved fields back. The remaining tests cover the smaller variants.
 */
package androidx.lifecycle

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.os.Bundle
import android.os.Parcel
import androidx.navigation.NavBackStackEntryState
import androidx.navigation.NavController
import androidx.navigation.NavControllerViewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavInflater
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.UnboundedViewPool
import com.kl3jvi.sysinfo.R
import database.DatabaseHandle
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.core.parameter.ParametersHolder
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NavControllerFactoryTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Inside the saved registry, the same key also names the bundle that holds the graph id.
     */
    private val graphKey = "android-support-nav:fragment:graphId"
    private val startArgsKey = "android-support-nav:fragment:startDestinationArgs"
    private val navStateKey = "android-support-nav:fragment:navControllerState"
    /**
     * Key under which performSave nests the whole registry's state.
     */
    private val registryKey = "androidx.savedstate.SavedStateRegistry"

    /**
     * The Application that Robolectric builds for each test starts Koin, and startKoin throws
     * while Koin is still running, so Koin is stopped after every test.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * Prepares a host in MainActivity's order, restoring last so that a controller built
     * afterwards sees the restored state.
     */
    private fun host(id: Int = 0, graphId: Int = 0, restored: Bundle? = null) = NavHostFragment().apply {
        onAttach(app)
        this.id = id
        arguments = Bundle().apply { putInt(graphKey, graphId) }
        savedStateRegistry.performRestore(restored)
    }

    private fun controllerOf(host: NavHostFragment) = NavControllerFactory(2, host)() as NavController

    private fun save(host: NavHostFragment) = Bundle().also { host.savedStateRegistry.performSave(it) }

    @Test
    fun buildsTheHostsController() {
        // A host that was never attached, given arguments or restored cannot build a controller.
        assertThrows(IllegalStateException::class.java) { controllerOf(NavHostFragment()) }
        val host = host(id = 42)
        val controller = controllerOf(host)
        assertTrue(controller is NavHostController)
        assertSame(host, controller.lifecycleOwner)
        // The controller must share the view model that the host's store keeps for
        // NavControllerViewModel, not make its own.
        assertSame(ViewModelProvider(host.viewModelStore, NavControllerViewModel.FACTORY)[NavControllerViewModel::class.java], controller.viewModel)
        assertTrue(controller.navigatorProvider["dialog"] is DialogFragmentNavigator)
        // A host id of 42 becomes the fragment container id; ids 0 and -1 fall back to
        // nav_host_fragment_container.
        assertEquals(42, (controller.navigatorProvider["fragment"] as FragmentNavigator).containerId)
        for (id in listOf(0, -1)) {
            val navigator = controllerOf(host(id = id)).navigatorProvider["fragment"] as FragmentNavigator
            assertEquals(R.id.nav_host_fragment_container, navigator.containerId)
        }
        // A host registers its controller's saved state once.
        assertThrows(IllegalArgumentException::class.java) { controllerOf(host) }
    }

    @Test
    fun takesTheGraphFromArgumentsOrRestoredState() {
        val startArgs = Bundle()
        val host = host(graphId = R.xml.nav_graph).apply { arguments!!.putBundle(startArgsKey, startArgs) }
        val fromArguments = controllerOf(host)
        assertEquals(R.id.nav_graph, fromArguments.graph!!.id)
        assertSame(startArgs, fromArguments.backQueue.single().args)

        // The arguments name no graph resource: a restored graph id wins, without start arguments, and is saved again.
        val first = host(graphId = 1).apply { graphId = R.xml.nav_graph }
        // With the back queue cleared, nothing else is set, so the saved controller state is empty
        // and only the graph id carries over.
        controllerOf(first).backQueue.clear()
        var saved = save(first)
        assertTrue(saved.getBundle(registryKey)!!.getBundle(navStateKey)!!.isEmpty)
        // Two rounds show that a graph id taken from restored state is saved again, with each
        // saved bundle feeding the next host.
        repeat(2) {
            val restoredHost = host(graphId = 1, restored = saved).apply { arguments!!.putBundle(startArgsKey, startArgs) }
            val controller = controllerOf(restoredHost)
            assertEquals(R.id.nav_graph, controller.graph!!.id)
            assertNull(controller.backQueue.single().args)
            saved = save(restoredHost)
        }

        // With graph id 0 and nothing restored, no graph is set, and the saved graph entry holds
        // no id.
        val empty = host()
        assertNull(controllerOf(empty).graph)
        assertFalse(save(empty).getBundle(registryKey)!!.getBundle(graphKey)!!.containsKey(graphKey))
    }

    @Test
    fun restoresTheControllersSavedState() {
        val host = host(graphId = R.xml.nav_graph)
        val controller = controllerOf(host)
        controller.navigatorStateToRestore = Bundle().apply { putInt("n", 1) }
        controller.backStackMap[7] = "seven"
        controller.backStackMap[8] = "eight"
        controller.backStackStates["seven"] = ArrayDeque(listOf(NavBackStackEntryState(R.id.home, Bundle().apply { putInt("x", 2) })))
        controller.deepLinkHandled = true
        // A Parcel round trip makes each saved value pass through parcelling before it is
        // restored.
        val parcel = Parcel.obtain()
        parcel.writeBundle(save(host))
        parcel.setDataPosition(0)

        val restored = controllerOf(host(restored = parcel.readBundle()))
        assertEquals(1, restored.navigatorStateToRestore!!.getInt("n"))
        assertEquals(R.id.home, (restored.backStackToRestore!!.single() as NavBackStackEntryState).destinationId)
        // saveState writes the keys and values as parallel arrays; this equality checks that they
        // pair up again by position.
        assertEquals(mapOf(7 to "seven", 8 to "eight"), restored.backStackMap)
        val state = restored.backStackStates["seven"]!!.single()
        assertEquals(R.id.home, state.destinationId)
        assertEquals(2, state.args!!.getInt("x"))
        assertTrue(restored.deepLinkHandled)
    }

    @Test
    fun buildsTheOtherValues() {
        val owner = host()
        // Variant 0 keeps one SavedStateHandlesVM per ViewModelStore: the same owner gets the same
        // object again, and another host gets a new one.
        val viewModel = NavControllerFactory(0, owner)()
        assertTrue(viewModel is SavedStateHandlesVM)
        assertSame(viewModel, NavControllerFactory(0, owner)())
        assertNotSame(viewModel, NavControllerFactory(0, host())())

        val controller = NavController(app)
        val inflater = NavControllerFactory(1, controller)() as NavInflater
        // The inflater looks navigators up at inflate time, so it fails before a fragment
        // navigator exists, and the same inflater succeeds once one is added.
        assertThrows(IllegalStateException::class.java) { inflater.inflate(R.xml.nav_graph) }
        controller.navigatorProvider.addNavigator(FragmentNavigator(app, host().childFragmentManager, 1))
        assertEquals(R.id.home, inflater.inflate(R.xml.nav_graph).startDestinationId)

        // Variant 3 returns provide's value, variant 6 returns its argument, and variant 7 returns
        // the argument as the one value of a ParametersHolder.
        assertEquals("value", NavControllerFactory(3, support.ValueProvider { "value" })())
        assertTrue(NavControllerFactory(5, EpoxyRecyclerView(app))() is UnboundedViewPool)
        assertSame(owner, NavControllerFactory(6, owner)())
        val handle = SavedStateHandle()
        assertSame(handle, (NavControllerFactory(7, handle)() as ParametersHolder).values.single())
    }

    @Test
    fun opensTheDatabaseWhereItsFlagsSay() {
        fun path(name: String?, noBackup: Boolean, wal: Boolean = false): String {
            // Only the callback is borrowed from the handle, so this helper creates the same
            // entity table.
            val callback = DatabaseHandle(app, "unused").openHelper().callback
            val helper = FrameworkSQLiteOpenHelper(app, name, callback, noBackup)
            helper.writeAheadLoggingEnabled = wal
            // Variant 4 returns the framework helper behind the wrapper, so the wrapper's
            // write-ahead flag must show on its database.
            val delegate = NavControllerFactory(4, helper)() as SQLiteOpenHelper
            assertEquals(wal, delegate.writableDatabase.isWriteAheadLoggingEnabled)
            return delegate.writableDatabase.path
        }
        // With a name, the no-backup flag picks noBackupFilesDir over getDatabasePath; a null name
        // opens an in-memory database whatever the flag says.
        assertEquals(File(app.noBackupFilesDir, "a.db").absolutePath, path("a.db", noBackup = true, wal = true))
        assertEquals(app.getDatabasePath("b.db").absolutePath, path("b.db", noBackup = false))
        assertEquals(":memory:", path(null, noBackup = true))
    }
}
