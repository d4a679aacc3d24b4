/*
 * Six empty classes, each resolved by Koin as a shared singleton.
 */
package providers

class BatteryDataProvider

class DisplayDataProvider

class MemoryDataProvider

class NetworkDataProvider

class StorageDataProvider

class SystemDataProvider
