/*
 * Static helpers that format the current time, make random ids, read a client address from a
 * request, and fill the year and month into a numbering rule.
 */
package org.core136.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class SysTools {
    /**
     * 当前时间，按给定格式
     */
    public static String getTime(String format) {
        // A new formatter is built on each call because SimpleDateFormat must not be shared across
        // threads.
        return new SimpleDateFormat(format).format(new Date());
    }

    public static String getGUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 客户端地址：X-Forwarded-For 的第一个地址，没有时取远端地址
     */
    public static String getIpAddress(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNotBlank(forwarded)) {
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }

    /**
     * 填写文号规则中的日期：[Y] 年，[M] 月
     */
    public static String getCode(HttpServletRequest request, String rule) {
        // A rule such as 第[Y]-[M]号 becomes 第, a four-digit year, a dash, a two-digit month and
        // then 号.
        return rule.replace("[Y]", getTime("yyyy")).replace("[M]", getTime("MM"));
    }
}
