/*
 * Serializable holder pairing an arbitrary payload object with a label and a boolean flag, each
 * read and written through plain accessors.
 */
package com.pelritix.communicator;

import java.io.Serializable;

public class ResultPayload implements Serializable {

    /**
     * Java serialization of this holder fails unless the payload is itself serializable.
     */
    private Object payload;
    private String label;
    private boolean flag;

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public Object getPayload() {
        return payload;
    }

    public String getLabel() {
        return label;
    }
}
