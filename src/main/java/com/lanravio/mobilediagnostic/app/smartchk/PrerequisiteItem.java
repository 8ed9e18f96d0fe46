/*
 * Model for one prerequisite row: a display name, a description and the test ids tied to it, plus
 * a checked flag.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

public class PrerequisiteItem {
    String name;
    int[] testIds;
    boolean checked;
    String description;

    PrerequisiteItem(String name, int[] testIds, String description) {
        this.name = name;
        // The array is stored as given, so later changes made by the caller show up here.
        this.testIds = testIds;
        // Every item starts checked, so its tests stay accepted unless the flag is cleared.
        this.checked = true;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getTestIds() {
        return testIds;
    }

    public void setTestIds(int[] testIds) {
        this.testIds = testIds;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
