/*
 * Base for ignore list entries. It carries a definition ID and DefinitionMetadata, refreshes the
 * metadata through UpdateConfig, and writes both into a JSON object that subclasses extend with
 * their own keys.
 */
package com.obdator.engine;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class IgnoreItem
{
    private String definitionId = null;
    private DefinitionMetadata metadata = null;

    protected IgnoreItem(DefinitionMetadata metadata)
    {
        this.metadata = metadata;
    }

    protected IgnoreItem(ItemType type, JSONObject obj)
    {
        // optString gives an empty string when the key is missing, so loaded items hold a non-null
        // ID, while items built from metadata keep null.
        definitionId = obj.optString("definitionID");
        if (obj.has("metadata"))
        {
            try
            {
                metadata = new DefinitionMetadata(obj.getJSONObject("metadata"));
            }
            catch (JSONException e)
            {
                // A bad metadata object is logged and left null instead of failing the whole item.
                AppLogger.error("Failed to load metadata on MalwareIgnoreItem: ", e);
            }
        }
    }

    public DefinitionMetadata refreshMetadata(Context context)
    {
        // The result replaces the stored metadata, so later toJson calls persist whatever
        // processResult returned.
        this.metadata = UpdateConfig.processResult(context, this.metadata, this.definitionId);
        return this.metadata;
    }

    protected synchronized JSONObject toJson() throws JSONException
    {
        JSONObject retVal = new JSONObject();

        try
        {
            if ((definitionId != null) && (definitionId.length() > 0))
            {
                retVal.put("definitionID", definitionId);
            }
            if (metadata != null)
            {
                retVal.put("metadata", metadata.toJSON());
            }
        }
        catch (JSONException e)
        {
            AppLogger.error("toJSON - JSONException: ", e);
            retVal = null;
        }

        return retVal;
    }

    // check if item is a PUA:
    public boolean isPua(Context context)
    {
        // Refreshing first means the check uses current metadata; with no metadata the item is not
        // treated as a PUA.
        DefinitionMetadata meta = this.refreshMetadata(context);
        if (meta == null)
        {
            return false;
        }
        return meta.getCategory().isPUA();
    }

}
