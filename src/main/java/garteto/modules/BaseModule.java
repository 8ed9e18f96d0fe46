package garteto.modules;

import android.content.Context;

import org.json.JSONObject;

/**
 * A device-info module. Modules form a tree: each child is created with its parent, works with
 * the root's context, and hands itself to its parent (submit or register) once its details
 * are ready; the root collects them.
 */
public class BaseModule implements ModuleListener {

    private final BaseModule parent;

    public BaseModule(BaseModule parent) {
        this.parent = parent;
    }

    public BaseModule getParent() {
        return parent;
    }

    /** The root's context; the root overrides this. */
    public Context getContext() {
        return parent.getContext();
    }

    /** Hands a finished module up the tree. */
    public void submit(ModuleListener listener) {
        if (parent != null) {
            parent.submit(listener);
        }
    }

    /** Hands a finished module up the tree (the form the storage module uses). */
    public void register(ModuleListener listener) {
        submit(listener);
    }

    /** Gathers the module's details; modules that build their JSON in buildJson keep this. */
    public void start() {
        buildJson();
    }

    /** Builds the module's JSON; modules that gather in start override start instead. */
    public void buildJson() {
    }

    /** The details gathered by start, null before. */
    public JSONObject getDetails() {
        return null;
    }

    @Override
    public JSONObject getJson() {
        return getDetails();
    }

    @Override
    public String getModuleName() {
        return getClass().getSimpleName();
    }
}
