package com.pelritix.common;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Keeps a Result's exception out of its JSON: an exception is not plain data and its stack
 * trace would not serialize.
 */
public class ResultExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        return Throwable.class.isAssignableFrom(field.getDeclaredClass());
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return Throwable.class.isAssignableFrom(clazz);
    }
}
