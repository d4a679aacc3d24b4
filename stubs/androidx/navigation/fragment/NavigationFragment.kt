// Stand-in for androidx navigation-fragment (served only as an AAR, with NavHostFragment's graph id kept
// private there): the members this project calls. NavHostFragment is attached to its activity by onAttach.
package androidx.navigation.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.NavControllerFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavController
import androidx.navigation.Navigator
import androidx.savedstate.SavedStateRegistry

class FragmentNavigator(context: Context, manager: FragmentManager, val containerId: Int) : Navigator("fragment") {
    class ClearEntryStateViewModel : ViewModel()
}

class DialogFragmentNavigator(context: Context, manager: FragmentManager) : Navigator("dialog")

class NavHostFragment : LifecycleOwner, ViewModelStoreOwner {
    var context: Context? = null
        private set
    var id = 0
    var arguments: Bundle? = null
    var graphId = 0
    val childFragmentManager = FragmentManager()
    override val viewModelStore = ViewModelStore()
    val savedStateRegistry = SavedStateRegistry()
    val navController by lazy { NavControllerFactory(2, this)() as NavController }

    override val lifecycle: Lifecycle = object : Lifecycle() {
        private val observers = HashSet<LifecycleObserver>()

        override val currentState get() = if (context == null) State.INITIALIZED else State.CREATED

        // Only stores the observer, so it never receives events here, unlike androidx's
        // LifecycleRegistry, which at once brings a new observer up to the current state.
        override fun addObserver(observer: LifecycleObserver) {
            observers += observer
        }

        override fun removeObserver(observer: LifecycleObserver) {
            observers -= observer
        }
    }

    fun onAttach(context: Context) {
        this.context = context
    }

    fun requireContext() = context ?: throw IllegalStateException("Fragment $this not attached to a context.")
}
