package app.history;

import com.google.gson.reflect.TypeToken;

/**
 * Helper token for parsing the persisted history list with Gson.
 */
public final class HistoryListTypeToken extends TypeToken {
}
