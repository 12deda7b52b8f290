/*
 * Sends form POSTs to the server set with setBaseUrl (no host is built in) on the io executor and
 * reads the JSON reply into an ApiResult. An I/O error or an unreadable reply is a failure with
 * code -1. A null callback sends and forgets.
 */
package com.meta.android.mpg.mix.net;

import com.google.gson.reflect.TypeToken;
import com.meta.android.mpg.mix.util.ExecutorHolder;
import com.meta.android.mpg.mix.util.JsonUtil;
import com.meta.android.mpg.mix.util.MainThread;
import com.meta.android.mpg.shared.data.model.ApiResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * post hands the work to the io executor. There, send encodes the map as a form body, POSTs it to
 * baseUrl plus path and returns the reply text. That text is parsed as an ApiResult of the given
 * data type, and deliver passes either the result or an error to the callback, on the thread its
 * isAsync asks for. baseUrl is shared static state and must be set before the first post.
 */
public class ApiClient {

    private static String baseUrl;

    public static void setBaseUrl(String url) {
        // The trailing slash makes paths join cleanly: a base ending in api becomes api/, so the
        // path event gives api/event.
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static <T> void post(final String path, final Map<String, String> params, final Type dataType,
                                final ResultCallback<ApiResult<T>> callback) {
        ExecutorHolder.getInstance().io().execute(new Runnable() {
            @Override
            public void run() {
                ApiResult<T> result = null;
                String error = "返回数据解析失败";
                try {
                    // TypeToken.getParameterized rebuilds the full generic type at runtime, for
                    // example ApiResult<RealNameStatus> from RealNameStatus.class, since T itself
                    // is erased; a null from fromJson leaves the default parse message.
                    result = JsonUtil.fromJson(send(path, params),
                            TypeToken.getParameterized(ApiResult.class, dataType).getType());
                } catch (IOException e) {
                    error = "网络异常: " + e.getMessage();
                }
                deliver(callback, result, error);
            }
        });
    }

    private static <T> void deliver(final ResultCallback<ApiResult<T>> callback, final ApiResult<T> result, final String error) {
        // With no callback, the reply is still read and parsed but then dropped.
        if (callback == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(-1, error);
                }
            }
        };
        if (callback.isAsync()) {
            task.run();
        } else {
            MainThread.post(task);
        }
    }

    private static String send(String path, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Entries with null values are left out, and only pairs after the first get an ampersand:
        // {a=1, b=null, c=x y} becomes a=1&c=x+y, in the map's own iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is written before getInputStream, which completes the request; a status of
            // 400 or above makes getInputStream throw, so such replies become network failures and
            // their body is not read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
                // Bytes are decoded only once all have arrived, so a multi-byte character split
                // between two buffer reads still decodes correctly.
                return reply.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
