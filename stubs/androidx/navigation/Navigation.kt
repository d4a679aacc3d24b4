// Stand-in for androidx navigation-common and navigation-runtime (served only as AARs, with members that
// this project reaches kept private there): the members this project calls.
package androidx.navigation

import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.NavControllerFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.xmlpull.v1.XmlPullParser

open class NavDestination(val navigatorName: String) {
    var id = 0
    var parent: NavGraph? = null
}

class NavGraph : NavDestination("navigation") {
    var startDestinationId = 0
    val nodes = HashMap<Int, NavDestination>()

    /**
     * This stub does no checks, while androidx throws IllegalArgumentException for a destination
     * with neither id nor route or with the graph's own id.
     */
    fun addDestination(node: NavDestination) {
        nodes[node.id] = node
        node.parent = this
    }

    fun findNode(resId: Int, searchParents: Boolean): NavDestination? =
        nodes[resId] ?: if (searchParents) parent?.findNode(resId, true) else null
}

open class Navigator(val name: String)

class NavigatorProvider {
    private val navigators = HashMap<String, Navigator>()

    fun addNavigator(navigator: Navigator) {
        navigators[navigator.name] = navigator
    }

    operator fun get(name: String): Navigator = navigators[name]
        ?: throw IllegalStateException("Could not find Navigator with name \"$name\". You must call addNavigator() for each navigation type.")
}

class NavInflater(private val context: Context, private val navigatorProvider: NavigatorProvider) {
    fun inflate(graphResId: Int): NavGraph {
        val parser = context.resources.getXml(graphResId)
        while (parser.next() != XmlPullParser.START_TAG) continue
        // The root must be a graph: this stub fails the cast with ClassCastException, where
        // androidx throws IllegalArgumentException.
        return inflate(parser) as NavGraph
    }

    private fun inflate(parser: XmlResourceParser): NavDestination {
        val navigator = navigatorProvider[parser.name]
        val destination = if (navigator.name == "navigation") NavGraph() else NavDestination(navigator.name)
        // Reads only id and startDestination, while androidx also reads attributes such as label.
        for (i in 0 until parser.attributeCount) {
            val value = parser.getAttributeResourceValue(i, 0)
            when (parser.getAttributeName(i)) {
                "id" -> destination.id = value
                "startDestination" -> (destination as? NavGraph)?.startDestinationId = value
            }
        }
        val depth = parser.depth
        while (true) {
            val type = parser.next()
            if (type == XmlPullParser.END_DOCUMENT || type == XmlPullParser.END_TAG && parser.depth <= depth) break
            // Every child tag of a graph is inflated here as a destination, while androidx handles
            // action, argument and deepLink tags as parts of a destination instead of looking up a
            // navigator.
            if (type == XmlPullParser.START_TAG && destination is NavGraph) destination.addDestination(inflate(parser))
        }
        return destination
    }
}

class NavBackStackEntryState(val destinationId: Int, val args: Bundle?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(destinationId)
        parcel.writeBundle(args)
    }

    companion object CREATOR : Parcelable.Creator<NavBackStackEntryState> {
        override fun createFromParcel(parcel: Parcel) =
            NavBackStackEntryState(parcel.readInt(), parcel.readBundle(NavBackStackEntryState::class.java.classLoader))

        override fun newArray(size: Int) = arrayOfNulls<NavBackStackEntryState>(size)
    }
}

class NavControllerViewModel : ViewModel() {
    companion object {
        @JvmField
        val FACTORY = ViewModelProvider.Factory { _, _ -> NavControllerViewModel() }
    }
}

open class NavController(val context: Context) {
    /**
     * Only a plain navigation navigator is preset, while androidx's NavController registers its
     * graph and activity navigators.
     */
    val navigatorProvider = NavigatorProvider().apply { addNavigator(Navigator("navigation")) }
    val navInflater by lazy { NavControllerFactory(1, this)() as NavInflater }
    var lifecycleOwner: LifecycleOwner? = null
    val lifecycleObserver = object : LifecycleObserver {}
    var viewModel: NavControllerViewModel? = null
    var graph: NavGraph? = null
    val backQueue = ArrayDeque<NavBackStackEntryState>()
    var navigatorStateToRestore: Bundle? = null
    var backStackToRestore: Array<Parcelable>? = null
    val backStackStates = LinkedHashMap<String, ArrayDeque<NavBackStackEntryState>>()
    val backStackMap = LinkedHashMap<Int, String?>()
    var deepLinkHandled = false

    fun setGraph(graph: NavGraph, startDestinationArgs: Bundle?) {
        this.graph = graph
        backQueue.clear()
        val restored = backStackToRestore
        backStackToRestore = null
        if (restored != null) {
            restored.mapTo(backQueue) { it as NavBackStackEntryState }
        } else {
            backQueue.add(NavBackStackEntryState(graph.startDestinationId, startDestinationArgs))
        }
    }

    fun saveState(): Bundle? {
        val state = Bundle()
        navigatorStateToRestore?.let { state.putBundle("android-support-nav:controller:navigatorState", it) }
        if (backQueue.isNotEmpty()) {
            state.putParcelableArray("android-support-nav:controller:backStack", backQueue.toTypedArray())
        }
        if (backStackMap.isNotEmpty()) {
            state.putIntArray("android-support-nav:controller:backStackDestIds", backStackMap.keys.toIntArray())
            state.putStringArrayList("android-support-nav:controller:backStackIds", ArrayList(backStackMap.values))
        }
        if (backStackStates.isNotEmpty()) {
            state.putStringArrayList("android-support-nav:controller:backStackStates", ArrayList(backStackStates.keys))
            for ((id, states) in backStackStates) {
                state.putParcelableArray("android-support-nav:controller:backStackStates:$id", states.toTypedArray())
            }
        }
        if (deepLinkHandled) state.putBoolean("android-support-nav:controller:deepLinkHandled", true)
        return if (state.isEmpty) null else state
    }
}

class NavHostController(context: Context) : NavController(context)

class NavOptionsBuilder {
    var launchSingleTop = false
    var restoreState = false
}

class AnimBuilder {
    var enter = -1
    var exit = -1
    var popEnter = -1
    var popExit = -1
}

class PopUpToBuilder {
    var inclusive = false
}
