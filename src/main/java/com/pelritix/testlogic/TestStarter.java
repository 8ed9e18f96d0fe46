/*
 * Entry point that HeadphoneTest and MicrophoneTest2 implement; each reads the payload's label as
 * its testId.
 */
package com.pelritix.testlogic;

import com.pelritix.communicator.ResultPayload;

public interface TestStarter {
    void start2(ResultPayload payload);
}
