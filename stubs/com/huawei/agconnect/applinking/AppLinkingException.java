// Stand-in for Huawei AGConnect App Linking's exception (Huawei's repository is not reachable here).
package com.huawei.agconnect.applinking;

public class AppLinkingException extends Exception {

    private final int code;

    public AppLinkingException(String message, int code) {
        super(message);
        this.code = code;
    }

}
