/*
 * Base of the reply types, wrapping the "ret" status block read from a result.
 */
package garteto.linkmodel;

import com.huawei.agconnect.https.annotation.Result;

public class RetResponse {

    @Result("ret")
    private RetStatus ret;


    public RetStatus getRet() {
        return ret;
    }

    public void setRet(RetStatus ret) {
        this.ret = ret;
    }

    /**
     * Success needs a ret block that is present and has code 0; a missing block counts as failure.
     */
    public boolean isSuccess() {
        return ret != null && ret.getCode() == 0;
    }

    /**
     * A missing block gives -1 here and "Connect Ret Null" from getMsg, so callers need no null
     * check.
     */
    public int getCode() {
        return ret != null
                ? ret.getCode()
                : -1;
    }

    public String getMsg() {
        return ret != null
                ? ret.getMsg()
                : "Connect Ret Null";
    }
}
