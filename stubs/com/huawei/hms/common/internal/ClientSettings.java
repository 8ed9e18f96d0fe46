// Stand-in for Huawei HMS's client settings passed to client builders.
package com.huawei.hms.common.internal;

public class ClientSettings {
}
