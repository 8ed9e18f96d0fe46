// Stand-in for Huawei HMS's API descriptor: an API name plus its option types.
package com.huawei.hms.api;

public class Api<O extends Api.ApiOptions> {

    private final String apiName;

    public Api(String apiName) {
        this.apiName = apiName;
    }

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }
}
