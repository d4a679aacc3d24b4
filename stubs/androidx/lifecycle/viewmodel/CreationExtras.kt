// Stand-in for androidx lifecycle-viewmodel (served only as an AAR): the members this project calls.
package androidx.lifecycle.viewmodel

abstract class CreationExtras {
    object Empty : CreationExtras()
}
