/*
 * A named node of the settings tree that holds a string value and its default, a title and
 * subtitle for display, and enabled, visible and HTML flags. The tree id comes from the name's
 * hash code, so two names with equal hash codes get equal ids. setDefaultValue also overwrites the
 * current value, so it belongs before any setValue whose value should survive.
 */
package de.cyvaza.app.config;

import de.cyvaza.model.tree.TreeNodeImpl;

/**
 * A node in the settings tree. The id is the hash code of the name, so nodes are found with
 * getNode(name.hashCode()). The title starts as the name.
 */
public class Setting extends TreeNodeImpl<Setting> {

    private static final long serialVersionUID = 1L;

    protected String name;

    protected String value;

    protected String defaultValue;

    protected String title;

    protected String subtitle;

    /**
     * New settings start enabled and visible; html starts false until setIsHtml changes it.
     */
    protected boolean enabled = true;

    protected boolean visible = true;

    protected boolean html;


    public Setting(String name) {
        // A null name throws NullPointerException here, before any field is set.
        super(name.hashCode());
        this.name = name;
        this.title = name;
    }


    public String getName() {
        return name;
    }


    public String getValue() {
        return value;
    }


    public void setValue(String value) {
        this.value = value;
    }


    public String getDefaultValue() {
        return defaultValue;
    }


    /**
     * Sets the default and the current value, without going through setValue.
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        // Calling this after setValue replaces the value that was set, so a default applied late
        // wipes out a user's value.
        this.value = defaultValue;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getSubtitle() {
        return subtitle;
    }


    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public boolean isEnabled() {
        return enabled;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public boolean isVisible() {
        return visible;
    }


    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    public boolean isHtml() {
        return html;
    }


    public void setIsHtml(boolean html) {
        this.html = html;
    }

}
