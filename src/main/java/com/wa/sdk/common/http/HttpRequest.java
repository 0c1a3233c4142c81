/*
 * Sends one form-encoded POST and reads the whole reply as UTF-8 text. The parameters are first
 * joined into a body; then the connection is opened and the body is written with a fixed length.
 * The status code picks the normal or the error stream to read, and code and text come back
 * together in an HttpResult. Only I/O failures throw.
 */
package com.wa.sdk.common.http;

import com.wa.sdk.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * <p>
 * 类：{@code HttpRequest}
 * </p>
 * 描述：HTTP 请求
 */
public final class HttpRequest {

    private HttpRequest() {
    }

    /**
     * 发送 POST 请求，参数按 Map 的迭代顺序以表单形式发送
     *
     * @param tag 日志 tag
     * @param url 请求地址
     * @param params 请求参数，值以 String.valueOf 转成文本（null 为 "null"）
     * @return 状态码和响应内容；非 200 也带响应内容，没有内容时为 ""
     * @throws IOException 网络错误
     */
    public static HttpResult<String> httpPostRequest(String tag, String url, Map<String, ?> params) throws IOException {
        // With null or empty params the body stays empty and a zero-length POST is still sent.
        StringBuilder body = new StringBuilder();
        if (null != params) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Keys and values are URL-encoded as UTF-8, so a space becomes '+': {"a b": 1,
                // "c": null} gives a+b=1&c=null.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        LogUtil.d(tag, "HttpRequest--POST " + url);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.toString().getBytes("UTF-8");
            // The fixed length must be set before getOutputStream; the body is then sent with that
            // byte count as its content length instead of being buffered or chunked.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }

            int responseCode = connection.getResponseCode();
            // Codes of 400 and up are read from the error stream, because getInputStream throws
            // for them; the error stream may be null, which leaves the text as "".
            InputStream in = responseCode < HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getInputStream() : connection.getErrorStream();
            String responseData = "";
            if (null != in) {
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int read;
                    while ((read = in.read(chunk)) != -1) {
                        buffer.write(chunk, 0, read);
                    }
                    responseData = buffer.toString("UTF-8");
                } finally {
                    in.close();
                }
            }
            LogUtil.d(tag, "HttpRequest--response code: " + responseCode);
            return new HttpResult<String>(responseCode, responseData);
        } finally {
            // Runs on every exit path, including a thrown IOException, so the connection is
            // released either way.
            connection.disconnect();
        }
    }
}
