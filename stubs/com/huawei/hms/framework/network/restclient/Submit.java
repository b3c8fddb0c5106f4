/*
 * Stand-in for the vendor rest client's call: one HTTP exchange done with java.net. Redirects are
 * not followed (the caller does that); a 2xx body comes back as text, any other as error bytes.
 */
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.framework.network.restclient.hianalytics.RequestFinishedInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.ClientConfiguration;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClientGlobalInstance;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class Submit<T> {
    private final Request request;
    private final ClientConfiguration configuration;

    public Submit(Request request, ClientConfiguration configuration) {
        this.request = request;
        this.configuration = configuration;
    }

    public Request request() throws IOException {
        return request;
    }

    @SuppressWarnings("unchecked")
    public Response<T> execute() throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(configuration.getConnectTimeout());
            connection.setReadTimeout(configuration.getReadTimeout());
            connection.setRequestMethod(request.getMethod());
            for (String name : request.headers().names()) {
                connection.setRequestProperty(name, request.headers().get(name));
            }
            if (request.getBody() != null) {
                byte[] body = request.getBody().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            Headers headers = new Headers();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        headers.add(field.getKey(), value);
                    }
                }
            }
            HttpClientGlobalInstance.getInstance().log("RestClient", request.getMethod() + " " + url.getPath() + " -> " + code);
            record(url.getHost());
            if (code >= 200 && code < 300) {
                return new Response<>(code, headers, (T) new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8), null);
            }
            return new Response<>(code, headers, null, readAll(connection.getErrorStream()));
        } finally {
            connection.disconnect();
        }
    }

    private void record(String host) {
        try {
            request.getRequestExtraInfo().setRequestFinishedInfo(new RequestFinishedInfo(host, InetAddress.getByName(host).getHostAddress()));
        } catch (IOException e) {
            request.getRequestExtraInfo().setRequestFinishedInfo(new RequestFinishedInfo(host, null));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
