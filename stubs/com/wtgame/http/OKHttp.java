// Replacement of the maker's library com.wtgame.http (not served by any registry), over okhttp3:
// query URLs and GETs with a timeout. Every failure answers null text or an empty JSONObject, so
// that each caller's own error branch runs.
package com.wtgame.http;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class OKHttp {
    public interface TextCallback {
        void onResult(String text);
    }

    public interface JsonCallback {
        void onResult(JSONObject json);
    }

    static final OkHttpClient mClient = new OkHttpClient();

    /** Appends key=value to the query, the value URL-encoded; null is sent as empty. */
    public static String addParam(String url, String key, String value) {
        return url + (url.contains("?") ? "&" : "?") + key + "=" + Uri.encode(value == null ? "" : value);
    }

    static Call newCall(String url, long timeOutSecond) {
        return mClient.newBuilder().callTimeout(timeOutSecond, TimeUnit.SECONDS).build()
                .newCall(new Request.Builder().url(url).build());
    }

    /** The body of a 2xx answer, or null; the callback runs on OkHttp's thread. */
    public static void getText(String url, long timeOutSecond, TextCallback callback) {
        Call call;
        try {
            call = newCall(url, timeOutSecond);
        } catch (IllegalArgumentException e) {
            callback.onResult(null);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = null;
                try (Response r = response) {
                    if (r.isSuccessful()) text = r.body().string();
                } catch (IOException ignored) {
                }
                callback.onResult(text);
            }
        });
    }

    /** The answer parsed as a JSONObject, or an empty one when it fails. */
    public static void getJson(String url, long timeOutSecond, JsonCallback callback) {
        getText(url, timeOutSecond, text -> {
            JSONObject json;
            try {
                json = new JSONObject(text);
            } catch (Exception e) {
                json = new JSONObject();
            }
            callback.onResult(json);
        });
    }

    /** Fetches url into file, waiting for it; true when a 2xx answer was written. */
    public static boolean getFile(String url, File file, long timeOutSecond) {
        try (Response response = newCall(url, timeOutSecond).execute()) {
            if (!response.isSuccessful()) return false;
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), response.body().bytes());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
