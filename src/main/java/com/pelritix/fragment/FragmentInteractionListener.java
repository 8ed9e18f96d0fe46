/*
 * Callbacks the host activity must implement; ParentFragment refuses to attach otherwise.
 */
package com.pelritix.fragment;

public interface FragmentInteractionListener {
    void onResult(Object result);
    void onError(Object result);
    void onSuccess(Object result);
    void onFinish();
    void onCancel(Object exception);
}
