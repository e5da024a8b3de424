// Stand-in for the options of the unserved Firebase storage library.
package storage

class StorageConfig
