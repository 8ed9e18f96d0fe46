package com.obdator.engine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ignore list item representing a file on the android device storage. Files are identified
 * by their path on the device.
 */
public final class FileIgnoreItem extends IgnoreItem
{
    private String filePath;
    private String fileHash;

    protected FileIgnoreItem(String filePath, String fileHash, DefinitionMetadata metadata)
    {
        super(metadata);
        this.filePath = filePath;
        this.fileHash = fileHash;
    }

    /**
     * filePath is required and throws JSONException when absent. fileHash is optional.
     */
    protected FileIgnoreItem(JSONObject obj) throws JSONException
    {
        super(ItemType.File, obj);
        this.filePath = obj.getString("filePath");
        try
        {
            this.fileHash = obj.getString("fileHash");
        }
        catch (Exception e)
        {
            // Entries without this field are treated as having an empty hash
            this.fileHash = "";
        }
    }

    @Override
    protected synchronized JSONObject toJson() throws JSONException
    {
        // A null from the base class is returned as is.
        JSONObject retVal = super.toJson();
        if (retVal != null)
        {
            retVal.put("filePath", this.filePath);
            retVal.put("fileHash", this.fileHash);
        }

        return retVal;
    }

    public synchronized String getFilePath()
    {
        return this.filePath;
    }

    /**
     * IgnoreListManager.findFileIndexByHash compares this exactly, including case.
     */
    public synchronized String getFileHash()
    {
        return this.fileHash;
    }
}
