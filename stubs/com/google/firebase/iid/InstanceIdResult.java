// Stand-in for firebase-iid's InstanceIdResult (firebase-iid is not served here): the
// installation's messaging token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
