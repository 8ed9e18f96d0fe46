/*
 * Status block of a reply: a numeric code and a message. RetResponse treats code 0 as success.
 */
package garteto.linkmodel;

import com.huawei.agconnect.https.annotation.Result;

public class RetStatus {

    /**
     * Primitive int, so it reads 0 until set.
     */
    @Result("code")
    private int code;
    @Result("msg")
    private String msg;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
