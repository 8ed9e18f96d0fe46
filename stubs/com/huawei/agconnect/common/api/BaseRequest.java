// Stand-in for Huawei AGConnect's base request: the SDK service name and version every request
// carries.
package com.huawei.agconnect.common.api;

public class BaseRequest {

    private String sdkServiceName;
    private String sdkVersion;

    public void setSdkServiceName(String sdkServiceName) {
        this.sdkServiceName = sdkServiceName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
