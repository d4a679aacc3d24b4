// Stand-in for androidx preference (served only as an AAR): this project only checks an argument's type against it.
package androidx.preference

open class Preference
