// Stand-in for androidx lifecycle-viewmodel and -viewmodel-savedstate (served only as AARs): the members this project calls.
package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

abstract class ViewModel

class SavedStateHandle

class SavedStateHandlesVM : ViewModel()

class ViewModelStore {
    internal val viewModels = HashMap<String, ViewModel>()
}

interface ViewModelStoreOwner {
    val viewModelStore: ViewModelStore
}

class ViewModelProvider(private val store: ViewModelStore, private val factory: Factory) {
    fun interface Factory {
        fun create(modelClass: Class<*>, extras: CreationExtras): ViewModel
    }

    /**
     * Keys by class name; androidx instead rejects local and anonymous classes here with
     * IllegalArgumentException.
     */
    operator fun <T : ViewModel> get(modelClass: Class<T>): T = modelClass.cast(
        store.viewModels.getOrPut(modelClass.name) { factory.create(modelClass, CreationExtras.Empty) }
    )!!
}
