/*
 * Provides one eagerly created logger whose messages carry the InfoLib tag.
 */
package com.obdator.engine.info;

import garteto.logging.TaggedLogger;

public class InfoLibrary extends TaggedLogger {

    private static InfoLibrary instance = new InfoLibrary();

    private InfoLibrary() {
        super("InfoLib");
    }

    public static InfoLibrary getInstance() {
        return instance;
    }

}
