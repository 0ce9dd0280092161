/*
 * Sends a string to the client as a UTF-8 file download, setting the content type, encoded file
 * name and byte length before writing the body.
 */
package com.dradavik.unit.fileutils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

/**
 * 文件下载
 */
public class DownUtils {
    /**
     * 以UTF-8文本附件的形式下载字符串
     */
    public void downloadForString(String content, String fileName, HttpServletResponse response) {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        // URLEncoder turns spaces into +, which the filename parameters do not decode, so "a
        // b.txt" becomes a+b.txt and then a%20b.txt.
        String encodedName = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
        response.setContentType("application/octet-stream");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + encodedName + "\"; filename*=UTF-8''" + encodedName);
        // Byte length rather than character count: content of two Chinese characters is 6 bytes in
        // UTF-8.
        response.setContentLength(bytes.length);
        try {
            response.getOutputStream().write(bytes);
            response.flushBuffer();
        } catch (IOException e) {
            // The method declares no checked exceptions, so a write failure surfaces unchecked.
            throw new UncheckedIOException(e);
        }
    }
}
