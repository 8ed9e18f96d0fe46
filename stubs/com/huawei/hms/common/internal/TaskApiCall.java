// Stand-in for Huawei HMS's TaskApiCall: a named service call whose answer (status and JSON)
// is handed to doExecute, which completes the caller's task.
package com.huawei.hms.common.internal;

import com.huawei.hmf.tasks.TaskCompletionSource;

public abstract class TaskApiCall<ClientT extends AnyClient, ResultT> {

    private final String uri;
    private final String requestJson;
    private final String transactionId;

    public TaskApiCall(String uri, String requestJson, String transactionId) {
        this.uri = uri;
        this.requestJson = requestJson;
        this.transactionId = transactionId;
    }

    protected abstract void doExecute(ClientT client, ResponseErrorCode responseErrorCode, String json,
                                      TaskCompletionSource<ResultT> taskCompletionSource);
}
