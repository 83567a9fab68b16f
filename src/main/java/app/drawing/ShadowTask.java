package app.drawing;

import com.google.gson.reflect.TypeToken;

import java.util.Hashtable;

/**
 * Gson type of the saved camera presets: preset key to a table of property code to value.
 */
public final class ShadowTask extends TypeToken<Hashtable<String, Hashtable<Integer, Integer>>> {
}
