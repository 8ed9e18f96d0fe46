package garteto.soap;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a SOAP answer: an ordered list of named properties. A property value is a String,
 * an Integer, another JsonWrapper, or null (xsi:nil). Lookups by name return the first property
 * with that name, or null when there is none.
 */
public class JsonWrapper {

    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public JsonWrapper(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addProperty(String propertyName, Object value) {
        names.add(propertyName);
        values.add(value);
    }

    public int getPropertyCount() {
        return values.size();
    }

    public int getChildCount() {
        return getPropertyCount();
    }

    public int length() {
        return getPropertyCount();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public Object getChild(int index) {
        return getProperty(index);
    }

    public Object getItem(int index) {
        return getProperty(index);
    }

    public Object getProperty(String propertyName) {
        int index = names.indexOf(propertyName);
        return index < 0 ? null : values.get(index);
    }

    public Object getValue(String propertyName) {
        return getProperty(propertyName);
    }

    public Object get(String propertyName) {
        return getProperty(propertyName);
    }

    /**
     * Same text form as a ksoap SoapObject, e.g. "anyType{key=msg; value=Success; }".
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            text.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return text.append('}').toString();
    }
}
