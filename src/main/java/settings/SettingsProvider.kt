/*
 * Empty class; two Koin gets of it return different objects.
 */
package settings

class SettingsProvider
