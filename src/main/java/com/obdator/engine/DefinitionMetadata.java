/*
 * Holds the name, category, custom type and timestamp of a matched definition. It can be rebuilt
 * from the JSON that toJSON writes. Persistence carries name, category code and custom type. The
 * timestamp is not written, so a rebuilt instance has a timestamp of 0.
 */
package com.obdator.engine;

import org.json.JSONException;
import org.json.JSONObject;

public final class DefinitionMetadata
{
  private String name = "";
  private String customType = "";
  private ThreatCategory category;
  private long timestamp;
  
  public DefinitionMetadata(String name, ThreatCategory category, long timestamp)
  {
    // A null name or custom type is stored as an empty string, so the getters and toJSON never
    // return or write null for them.
    this.name = (name == null ? "" : name);
    this.category = category;
    this.timestamp = timestamp;
  }
  
  public DefinitionMetadata(String name, ThreatCategory category, long timestamp, String customType)
  {
    this.name = (name == null ? "" : name);
    this.customType = (customType == null ? "" : customType);
    this.category = category;
    this.timestamp = timestamp;
  }
  
  /**
   * If a required key is missing, the error is logged and the fields set so far are kept. For
   * example, if "category" is missing, the name is set but category stays null.
   */
  protected DefinitionMetadata(JSONObject persisted)
  {
    try
    {
      this.name = persisted.getString("name");
      int cat = persisted.getInt("category");
      this.category = ThreatCategory.fromValue(cat);
      this.customType = persisted.optString("customType", "");
    }
    catch (JSONException e)
    {
      AppLogger.logError("Exception loading persisted DefinitionMetadata, skipping: " + persisted.toString(), e);
    }
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public String getCustomType()
  {
    return this.customType;
  }
  
  /**
   * A null category, from the two-argument path or a failed load, is replaced with Unclassified on
   * first read and kept from then on.
   */
  public ThreatCategory getCategory()
  {
    if (this.category == null) {
      this.category = ThreatCategory.Unclassified;
    }
    return this.category;
  }
  
  protected JSONObject toJSON()
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("name", this.name);
      // Writes the numeric code, not the enum name, which matches what ThreatCategory.fromValue
      // reads back.
      json.put("category", getCategory().getValue());
      json.put("customType", this.customType);
    }
    catch (JSONException e)
    {
      AppLogger.logError("Exception saving off DefinitionMetadata", e);
      return null;
    }
    return json;
  }
}
