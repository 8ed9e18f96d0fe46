// Stand-in for firebase-iid's FirebaseInstanceId (firebase-iid is not served here). It gets the
// token from firebase-messaging's FirebaseMessaging.getToken(), which replaced it; without a set-up
// FirebaseApp the task fails, as the real one does.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
        return FirebaseMessaging.getInstance().getToken().continueWith(new Continuation<String, InstanceIdResult>() {
            @Override
            public InstanceIdResult then(Task<String> task) {
                final String token = task.getResult();
                return new InstanceIdResult() {
                    @Override
                    public String getToken() {
                        return token;
                    }
                };
            }
        });
    }
}
