// Stand-in for androidx fragment (served only as an AAR): this project only hands a FragmentManager to its navigators.
package androidx.fragment.app

class FragmentManager
