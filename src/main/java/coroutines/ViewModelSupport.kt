/*
 * Looks up a SavedStateHandlesVM through a ViewModelProvider whose factory ignores the requested
 * class, passes the creation extras to SysInfoModuleLambda.ViewModelInitializer and casts the
 * result to ViewModel.
 */
package coroutines

import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.SysInfoModuleLambda
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

object ViewModelSupport {
    /** The owner's SavedStateHandlesVM, made once per ViewModelStore by SysInfoModuleLambda.ViewModelInitializer. */
    fun savedStateHandlesViewModel(owner: ViewModelStoreOwner): SavedStateHandlesVM =
        ViewModelProvider(owner.viewModelStore) { _, extras ->
            SysInfoModuleLambda.ViewModelInitializer(extras) as ViewModel
        }[SavedStateHandlesVM::class.java]
}
