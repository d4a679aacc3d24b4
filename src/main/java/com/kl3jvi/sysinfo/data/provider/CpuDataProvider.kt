/*
 * Empty class; Koin keeps a single shared instance of it.
 */
package com.kl3jvi.sysinfo.data.provider

class CpuDataProvider
