/*
 * Stand-in for the Gracenote SDK's native libraries that CustomUpdate loads before ccupd:
 * gnsdk_manager.3.16.8, gnsdk_musicid.3.16.8 and gnsdk_storage_sqlite.3.16.8. The app calls
 * nothing in them directly (only ccupd's JNI functions), so each is built from this empty file.
 */
