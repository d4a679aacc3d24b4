// Stand-in for Epoxy (served only as an AAR): the two classes this project names, with no members that it calls.
package com.airbnb.epoxy

import android.content.Context
import android.view.View

class EpoxyRecyclerView(context: Context) : View(context)

class UnboundedViewPool
