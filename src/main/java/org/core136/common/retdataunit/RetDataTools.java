/*
 * Builds RetDataBean responses: Ok sets status "200" and NotOk sets "500", both as strings, so
 * clients compare text rather than numbers.
 */
package org.core136.common.retdataunit;

public class RetDataTools {
    public static final String OK = "200";
    public static final String NOT_OK = "500";

    public static RetDataBean Ok(String msg) {
        return create(OK, msg);
    }

    public static RetDataBean NotOk(String msg) {
        return create(NOT_OK, msg);
    }

    /**
     * Each call returns a new bean.
     */
    private static RetDataBean create(String status, String msg) {
        RetDataBean retDataBean = new RetDataBean();
        retDataBean.setStatus(status);
        retDataBean.setMsg(msg);
        return retDataBean;
    }
}
