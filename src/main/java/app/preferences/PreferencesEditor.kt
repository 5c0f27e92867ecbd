package app.preferences

import kotlinx.coroutines.flow.first

class PreferencesEditor(private val dataStore: PreferenceDataStore) {

    suspend fun edit() {
        // first() suspends until the store emits once, then stops collecting.
        val oldPreferences = dataStore.data.first()
        // Hand over a read-only copy of the current preferences
        applyPreferences(oldPreferences.toPreferences())
    }
}
