/*
 * Holds one entry of the battery tips list: a title, either a list of detail lines or a single
 * instruction, and an image given as a URL or a drawable resource id, which BatteryTipsAdapter
 * turns into a group header and its child rows.
 */
package com.lanravio.mobilediagnostic.battery;

import java.util.ArrayList;

public class BatteryTip
{

    private String title;
    private ArrayList<String> details;
    private String imageUrl;
    private String instruction;

    private int imageResource;

    public BatteryTip()
    {

    }

    /**
     * Leaves details and imageUrl null, which the adapter reads as one child row showing the
     * instruction with the resource image.
     */
    public BatteryTip(String title, String instruction, int imgRes)
    {
        this.title = title;
        this.instruction = instruction;
        this.imageResource = imgRes;
    }

    /**
     * @return the imageUrl
     */
    public String getImageUrl()
    {
        return imageUrl;
    }

    /**
     * @param imageUrl the imageUrl to set
     */
    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public ArrayList<String> getDetails()
    {
        return details;
    }

    public void setDetails(ArrayList<String> details)
    {
        this.details = details;
    }

    public int getImageResource()
    {
        return imageResource;
    }

    public void setImageResource(int imageResource)
    {
        this.imageResource = imageResource;
    }

    public String getInstruction()
    {
        return instruction;
    }

    public void setInstruction(String instruction)
    {
        this.instruction = instruction;
    }
}
