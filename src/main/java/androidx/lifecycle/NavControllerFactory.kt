/*
 * Builds one value per call by casting the captured target to the type its variant needs: a
 * saved-state-handle view model, a NavInflater, a fully wired NavHostController, a provided value,
 * a SQLite open helper, an Epoxy view pool, the target itself or Koin parameters.
 * configureNavController does most of the work. It binds a new controller to the fragment's
 * lifecycle and view-model store, then registers dialog and fragment navigators on the fragment's
 * child FragmentManager. It restores state saved under fixed bundle keys, registers providers that
 * write that state back, and sets the graph last, after the restored state is on the controller.
 */
package androidx.lifecycle

import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.os.Bundle
import android.view.View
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
import coroutines.ViewModelSupport
import java.io.File
import org.koin.core.parameter.parametersOf
import support.ValueProvider

// One class for many no-argument lambdas; the variant picks the body, target is the captured value.
class NavControllerFactory(
    @JvmField val variant: Int,
    @JvmField val target: Any?
) : () -> Any? {
    /**
     * Builds the value for this variant from the captured target. Any variant above 6 wraps the
     * captured SavedStateHandle as Koin parameters.
     */
    override fun invoke(): Any? {
        // Each matched branch returns directly; a variant with no branch falls through to the
        // parametersOf call at the end.
        when (variant) {
            // A target that is not a ViewModelStoreOwner throws ClassCastException; the same holds
            // for the cast in every branch.
            0 -> return ViewModelSupport.savedStateHandlesViewModel(target as ViewModelStoreOwner)
            1 -> {
                val host = target as NavController
                // The inflater shares the controller's navigator provider, so graphs it inflates
                // resolve against navigators registered on that controller.
                return NavInflater(host.context, host.navigatorProvider)
            }
            2 -> return configureNavController(target as NavHostFragment)
            3 -> return (target as ValueProvider).provide()
            4 -> {
                val helper: SQLiteOpenHelper
                // The no-backup path needs API 23 or later, a non-null name (a null name means an
                // in-memory database with no file to relocate) and the target's
                // useNoBackupDirectory flag.
                if (Build.VERSION.SDK_INT >= 23 &&
                    (target as FrameworkSQLiteOpenHelper).name != null &&
                    target.useNoBackupDirectory
                ) {
                    // The database file keeps its name but moves into noBackupFilesDir; its
                    // absolute path is passed as the name, so the helper opens that file instead
                    // of one in the default database directory.
                    val file = File(target.context.noBackupFilesDir, target.name)
                    // Each helper gets a fresh DBRefHolder with no database in it yet.
                    helper = FrameworkSQLiteOpenHelper.OpenHelper(
                        target.context,
                        file.absolutePath,
                        FrameworkSQLiteOpenHelper.DBRefHolder(null),
                        target.callback,
                        target.allowDataLossOnRecovery
                    )
                } else {
                    // Otherwise the target's own name is used unchanged, including a null name.
                    val open = target as FrameworkSQLiteOpenHelper
                    helper = FrameworkSQLiteOpenHelper.OpenHelper(
                        open.context,
                        open.name,
                        FrameworkSQLiteOpenHelper.DBRefHolder(null),
                        open.callback,
                        open.allowDataLossOnRecovery
                    )
                }
                // Both paths copy the write-ahead-logging setting onto the new helper before
                // returning it.
                helper.setWriteAheadLoggingEnabled(target.writeAheadLoggingEnabled)
                return helper
            }
            5 -> {
                // The cast only checks the target's type; the returned pool does not use the view.
                target as EpoxyRecyclerView
                return UnboundedViewPool()
            }
            6 -> return target
        }
        return parametersOf(target as SavedStateHandle)
    }

    /**
     * Must be called only after the fragment is attached, because it needs the fragment's context,
     * view-model store and saved-state registry.
     */
    private fun configureNavController(
        host: NavHostFragment
    ): NavController {
        // Before attach the fragment has no context, so this throws instead of building a
        // controller.
        val context = host.context ?: throw IllegalStateException(
            "NavController cannot be created before the fragment is attached"
        )
        val controller: NavController = NavHostController(context)

        // Attach the fragment as lifecycle owner, moving the observer off the previous owner.
        if (host != controller.lifecycleOwner) {
            val previousOwner = controller.lifecycleOwner
            val observer = controller.lifecycleObserver
            if (previousOwner != null) {
                previousOwner.lifecycle.removeObserver(observer)
            }
            controller.lifecycleOwner = host
            host.lifecycle.addObserver(observer)
        }

        val viewModelStore = host.viewModelStore
        val currentViewModel = controller.viewModel
        val factory = NavControllerViewModel.FACTORY
        // The provider returns the NavControllerViewModel already held in the fragment's store, or
        // creates one through FACTORY, so repeated calls for the same fragment get the same
        // instance.
        if (currentViewModel != ViewModelProvider(viewModelStore, factory)[NavControllerViewModel::class.java]) {
            // The view model may be swapped only while the back queue is empty; once entries
            // exist, this throws.
            if (!controller.backQueue.isEmpty()) {
                throw IllegalStateException("ViewModelStore should be set before setGraph call")
            }
            controller.viewModel = ViewModelProvider(viewModelStore, factory)[NavControllerViewModel::class.java]
        }

        // Both navigators use the fragment's child FragmentManager, so destination fragments are
        // hosted inside this fragment.
        val dialogNavigator = DialogFragmentNavigator(host.requireContext(), host.childFragmentManager)
        val navigatorProvider = controller.navigatorProvider
        navigatorProvider.addNavigator(dialogNavigator)
        val fragmentContext = host.requireContext()
        val fragmentManager = host.childFragmentManager
        val fragmentId = host.id
        // A fragment without an id (0, or View.NO_ID) falls back to the default
        // container id.
        val containerId = if (fragmentId == 0 || fragmentId == View.NO_ID) R.id.nav_host_fragment_container else fragmentId
        navigatorProvider.addNavigator(FragmentNavigator(fragmentContext, fragmentManager, containerId))

        // Returns null on first creation; after recreation it hands the saved bundle back once and
        // then forgets it.
        val navState = host.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")
        if (navState != null) {
            // Setting the class loader lets the bundle unparcel app-defined Parcelable classes
            // such as NavBackStackEntryState.
            navState.classLoader = context.classLoader
            controller.navigatorStateToRestore = navState.getBundle("android-support-nav:controller:navigatorState")
            controller.backStackToRestore = navState.getParcelableArray("android-support-nav:controller:backStack")
            val backStackStates = controller.backStackStates
            // Cleared so the restored map replaces any saved back stacks already on the
            // controller.
            backStackStates.clear()
            val destIds = navState.getIntArray("android-support-nav:controller:backStackDestIds")
            val backStackIds = navState.getStringArrayList("android-support-nav:controller:backStackIds")
            // The two lists pair by position, e.g. destIds [5, 9] with ids ["a", "b"] maps 5 to
            // "a" and 9 to "b", so backStackIds must be at least as long as destIds.
            if (destIds != null && backStackIds != null) {
                var index = 0
                for (destId in destIds) {
                    controller.backStackMap[destId] = backStackIds[index]
                    index++
                }
            }
            val savedStateIds = navState.getStringArrayList("android-support-nav:controller:backStackStates")
            if (savedStateIds != null) {
                for (id in savedStateIds) {
                    // Each saved back stack is stored under the base key with its id appended, and
                    // is rebuilt in saved order.
                    val states = navState.getParcelableArray("android-support-nav:controller:backStackStates:$id")
                    if (states != null) {
                        val entries = ArrayDeque<NavBackStackEntryState>(states.size)
                        for (parcelable in states) {
                            entries.add(parcelable as NavBackStackEntryState)
                        }
                        backStackStates[id] = entries
                    }
                }
            }
            // getBoolean yields false when the key is absent.
            controller.deepLinkHandled = navState.getBoolean("android-support-nav:controller:deepLinkHandled")
        }
        // Runs at save time, so it captures the controller's state at that moment; a null result
        // is written as an empty bundle.
        host.savedStateRegistry.registerSavedStateProvider("android-support-nav:fragment:navControllerState") {
            controller.saveState() ?: Bundle.EMPTY
        }

        val graphIdState = host.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:graphId")
        if (graphIdState != null) {
            host.graphId = graphIdState.getInt("android-support-nav:fragment:graphId")
        }
        host.savedStateRegistry.registerSavedStateProvider("android-support-nav:fragment:graphId") {
            val state = Bundle()
            // A graph id of 0 means no graph and is left out; a later getInt on the restored
            // bundle then yields 0 anyway.
            if (host.graphId != 0) {
                state.putInt("android-support-nav:fragment:graphId", host.graphId)
            }
            state
        }

        // The graph comes from the fragment's graphId first, then from the graph id in its
        // arguments; if both are 0, the controller is returned without a graph.
        val graphId = host.graphId
        if (graphId != 0) {
            controller.setGraph(controller.navInflater.inflate(graphId), null)
        } else {
            val arguments = host.arguments
            var argumentGraphId = 0
            var startDestinationArgs: Bundle? = null
            if (arguments != null) {
                argumentGraphId = arguments.getInt("android-support-nav:fragment:graphId")
                startDestinationArgs = arguments.getBundle("android-support-nav:fragment:startDestinationArgs")
            }
            if (argumentGraphId != 0) {
                controller.setGraph(controller.navInflater.inflate(argumentGraphId), startDestinationArgs)
            }
        }
        return controller
    }
}
