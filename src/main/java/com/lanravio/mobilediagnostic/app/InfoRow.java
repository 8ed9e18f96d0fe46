package com.lanravio.mobilediagnostic.app;

import android.view.View;

/**
 * One row of title and information text, with an optional value, unit and View. Any field the
 * chosen constructor does not set stays null until its setter is called.
 */
public class InfoRow {

    View view;
    String title;
    String information;
    String value;
    String unit;

    /**
     * Provides View
     *
     * @return view
     */
    public View getView() {
        return view;
    }

    /**
     * @param view the view to set
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * @param title       title
     * @param information information
     * @param value       the value to set
     * @param unit        the unit to set
     */
    public InfoRow(String title, String information, String value, String unit) {
        this.title = title;
        this.information = information;
        this.value = value;
        this.unit = unit;
    }

    /**
     * @param title       title
     * @param information information
     */
    public InfoRow(String title, String information) {
        // Value, unit and view stay null.
        this.title = title;
        this.information = information;
    }

    /**
     * @param view the view object to set
     */
    public InfoRow(View view) {
        // Only the view is set; title, information, value and unit stay null.
        this.view = view;
    }

    /**
     * Provides Value
     *
     * @return value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Provides Unit
     *
     * @return unit
     */
    public String getUnit() {
        return unit;
    }

    /**
     * @param unit the unit to set
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Provides Title
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Provides Information
     *
     * @return information
     */
    public String getInformation() {
        return information;
    }

    /**
     * Setting Information
     */
    public void setInformation(String information) {
        this.information = information;
    }

}
