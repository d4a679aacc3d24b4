// Stand-in for androidx savedstate (served only as an AAR): the members this project calls.
package androidx.savedstate

import android.os.Bundle

class SavedStateRegistry {
    fun interface SavedStateProvider {
        fun saveState(): Bundle
    }

    private val providers = LinkedHashMap<String, SavedStateProvider>()
    private var restoredState: Bundle? = null

    /**
     * Before performRestore this gives null, where the androidx class throws
     * IllegalStateException.
     */
    fun consumeRestoredStateForKey(key: String): Bundle? {
        val state = restoredState?.getBundle(key)
        restoredState?.remove(key)
        return state
    }

    fun registerSavedStateProvider(key: String, provider: SavedStateProvider) {
        require(providers.putIfAbsent(key, provider) == null) { "SavedStateProvider with the given key is already registered" }
    }

    fun performRestore(savedState: Bundle?) {
        restoredState = savedState?.getBundle(KEY)
    }

    fun performSave(outBundle: Bundle) {
        val state = Bundle()
        for ((key, provider) in providers) state.putBundle(key, provider.saveState())
        outBundle.putBundle(KEY, state)
    }

    private companion object {
        const val KEY = "androidx.savedstate.SavedStateRegistry"
    }
}
