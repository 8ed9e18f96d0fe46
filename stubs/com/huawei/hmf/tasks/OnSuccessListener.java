// Stand-in for Huawei HMF's task success listener (Huawei's repository is not reachable here).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
