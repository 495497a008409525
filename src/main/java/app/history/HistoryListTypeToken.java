package app.history;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import model.HistoryItem;

/**
 * Helper token for parsing the persisted history list with Gson.
 */
public final class HistoryListTypeToken extends TypeToken<ArrayList<HistoryItem>> {
}
