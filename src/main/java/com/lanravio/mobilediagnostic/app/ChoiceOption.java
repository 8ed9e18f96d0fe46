/*
 * Holds one questionnaire entry as plain fields with getters and setters: a code, key, label,
 * description, the list of options to pick from and the answer the user chose. The spinner and
 * radio listeners read its options and code and write selectedValue back.
 */
package com.lanravio.mobilediagnostic.app;

import java.util.ArrayList;

public class ChoiceOption {
    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    public String getSelectedValue() {
        return this.selectedValue;
    }

    String selectedValue;
    public ChoiceOption(){}
    /**
     * The arguments are stored crosswise rather than by name: code goes to key, description to
     * label, label to code and category to description, so getCode() returns what was passed as
     * label.
     */
    public ChoiceOption(String code, String description, String label, ArrayList<String> assignedValues,
                        String category) {
        this.key = code;
        this.label = description;
        this.options = assignedValues;
        this.code = label;
        this.description = category;

    }

    String key;
    String description;
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    String label;
    public ArrayList<String> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    ArrayList<String> options;
    String code;

}
