/*
 * Runs a NavHostFragment's attach, graph-argument and saved-state steps by hand, then tags the
 * container view with its NavController, which views inside the container find by walking up their
 * parents.
 */
package com.kl3jvi.sysinfo

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment

class MainActivity : Activity() {
    val host = NavHostFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        host.onAttach(this)
        host.arguments = Bundle().apply { putInt("android-support-nav:fragment:graphId", R.xml.nav_graph) }
        host.savedStateRegistry.performRestore(savedInstanceState)
        findViewById<View>(R.id.nav_host_fragment_container)!!.setTag(R.id.nav_controller_view_tag, host.navController)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Puts the registry, with the controller's saved back stack, into outState so the next
        // onCreate can restore it.
        host.savedStateRegistry.performSave(outState)
    }
}
