/*
 * Serves as the base for detection records, holding a type, a definition id and the matched
 * definition metadata. It is persisted with org.json through toJSON and its JSON constructor. The
 * Gson annotations set the field names used when Gson serializes it. Metadata is passed through
 * UpdateConfig.processResult after a load and on every refreshMetadata or isPua call, and its
 * result replaces the stored value.
 */
package com.obdator.engine;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreatItem
{
  @SerializedName("m_type")
  private ItemType type;
  @SerializedName("m_definitionID")
  private String definitionId = null;
  @SerializedName("m_definitionMetadata")
  private DefinitionMetadata metadata = null;
  
  protected ThreatItem(Context context, ItemType definitionIdType, JSONObject persisted)
  {
    this.type = definitionIdType;
    // A missing "definitionID" becomes an empty string through optString, not null.
    this.definitionId = persisted.optString("definitionID");
    if (persisted.has("metadata")) {
      try
      {
        this.metadata = new DefinitionMetadata(persisted.getJSONObject("metadata"));
      }
      catch (JSONException e)
      {
        // A bad metadata object is logged, and metadata stays null. refreshMetadata below still
        // runs with that null.
        AppLogger.logError("Failed to load metadata on MalwareFoundItem: ", e);
      }
    }
    // Runs last, so processResult sees both the loaded id and whatever metadata was read.
    refreshMetadata(context);
  }
  
  protected ThreatItem(ItemType definitionIdType, DefinitionMetadata metadata)
  {
    this.type = definitionIdType;
    this.metadata = metadata;
  }
  
  public DefinitionMetadata refreshMetadata(Context context)
  {
    this.metadata = UpdateConfig.processResult(context, this.metadata, this.definitionId);
    
    return this.metadata;
  }
  
  public ItemType getType()
  {
    return this.type;
  }
  
  protected synchronized JSONObject toJSON()
  {
    JSONObject json = new JSONObject();
    try
    {
      // Leaves out a null or empty id, so a reload takes the optString default for that key.
      if ((this.definitionId != null) && (this.definitionId.length() > 0)) {
        json.put("definitionID", this.definitionId);
      }
      if (this.metadata != null) {
        json.put("metadata", this.metadata.toJSON());
      }
    }
    catch (JSONException e)
    {
      AppLogger.logError("toJSON - JSONException: ", e);
      return null;
    }
    return json;
  }
  
  public boolean isPua(Context context)
  {
    // Refreshes on every call, so the answer follows the latest definitions. Null metadata counts
    // as not PUA.
    DefinitionMetadata md = refreshMetadata(context);
    if (md != null) {
      return md.getCategory().isPUA();
    }
    return false;
  }
}
