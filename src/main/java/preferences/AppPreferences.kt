/*
 * Holds a SharedPreferences in a private field and declares nothing else.
 */
package preferences

import android.content.SharedPreferences

class AppPreferences(private val sharedPreferences: SharedPreferences)
