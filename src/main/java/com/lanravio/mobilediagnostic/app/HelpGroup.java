/*
 * Plain holder for one help section, made of a title and its child strings. Both fields stay null
 * until set, and setChildren stores the given list without copying it.
 */
package com.lanravio.mobilediagnostic.app;

import java.util.ArrayList;

public class HelpGroup {
    private String title;
    private ArrayList<String> children;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public ArrayList<String> getChildren() {
        return children;
    }
    public void setChildren(ArrayList<String> children) {
        this.children = children;
    }
}
