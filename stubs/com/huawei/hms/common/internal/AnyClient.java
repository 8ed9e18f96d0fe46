// Stand-in for Huawei HMS's client marker interface.
package com.huawei.hms.common.internal;

public interface AnyClient {
}
