/*
 * Single-method interface for running work with a ResultPayload passed to execute.
 */
package com.pelritix.testlogic;

import com.pelritix.communicator.ResultPayload;

public interface TestRunner2 {
    void execute(ResultPayload payload);
}
