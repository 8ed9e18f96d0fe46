package garteto.modules;

import org.json.JSONObject;

/**
 * A module whose details its parent collects: the module's name and its JSON.
 */
public interface ModuleListener {
    String getModuleName();

    JSONObject getJson();
}
