/*
 * Response payload of a request: a status code string and a message, filled by RetDataTools.
 */
package org.core136.common.retdataunit;

/**
 * 请求的返回结果：状态和消息
 */
public class RetDataBean {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
