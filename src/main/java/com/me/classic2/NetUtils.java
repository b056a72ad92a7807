/*
 * HTTP helpers over the libGDX network layer that report results through a ResultHandler with a
 * success flag. They cover a form-encoded POST of string pairs and GET requests that return a
 * decoded image or raw bytes. Each request is sent asynchronously, and the method returns at once.
 * The image request hands every outcome to the application thread with postRunnable. The byte
 * request posts only its success there, and the POST calls its handler directly from the response
 * listener.
 */
package com.me.classic2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.galtara.util.ResultHandler;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {

    public static final String ANALYTICS_SERVER = "http://stats.example";
    private static final String LOGTAG = "NetUtils";
    private static HttpRequestBuilder builder = new HttpRequestBuilder();

    /**
     * Sends params as alternating keys and values, so ("a", "1", "b", "2") becomes a=1 and b=2. An
     * odd trailing key is dropped by the integer halving, and a repeated key keeps its last value.
     * A status other than 200 reports (null, false), otherwise the body is passed as a string. A
     * cancelled request calls no handler.
     */
    public static void post(final ResultHandler<String> handler, final String url, final String... params) {
        final HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.newRequest();
        builder.method(Net.HttpMethods.POST);
        builder.url(url);

        Map<String, String> content = new HashMap<String, String>();
        for (int i = 0; i < params.length / 2; i++)
            content.put(params[i * 2], params[i * 2 + 1]);

        builder.formEncodedContent(content);
        builder.header("Content-Type", "application/x-www-form-urlencoded");

        final Net.HttpRequest req = builder.build();
        Gdx.net.sendHttpRequest(req, new Net.HttpResponseListener() {

            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Any status other than 200, including other 2xx codes, counts as a failure.
                if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) {
                    handler.onResult(null, false);
                    Gdx.app.log(LOGTAG, "Http error code:" + httpResponse.getStatus().getStatusCode());
                    return;
                }

                handler.onResult(httpResponse.getResultAsString(), true);
            }

            public void failed(Throwable t) {
                handler.onResult(null, false);
                Gdx.app.error(LOGTAG, "Http exception:", t);
            }

            public void cancelled() {
            }
        });

    }

    /**
     * Fire-and-forget POST whose result is ignored.
     */
    public static void post(String url, String... params) {
        post(new ResultHandler<String>() {
            @Override
            public void onResult(String res, boolean success) {
            }
        }, url, params);
    }

    /**
     * Downloads and decodes an image, with the decode running on the application thread. A body
     * that Pixmap cannot decode reports (null, false). An error status, a network failure and a
     * cancellation all post the same shared failure runnable.
     */
    public static void getImage(String url, final ResultHandler<Pixmap> handler) {
        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(url);

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            private final Runnable failure = new Runnable() {
                @Override
                public void run() {
                    handler.onResult(null, false);
                }
            };

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
                    // Copies the body so the posted runnable holds its own array after the
                    // listener returns.
                    final byte rawImageBytes[] = httpResponse.getResult().clone();

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Pixmap pixmap;
                            try {
                                pixmap = new Pixmap(rawImageBytes, 0, rawImageBytes.length);
                            } catch (GdxRuntimeException e) {
                                handler.onResult(null, false);
                                return;
                            }
                            // The caller receives a new Pixmap and is responsible for disposing of
                            // it.
                            handler.onResult(pixmap, true);
                        }
                    });

                }
                else {
                    Gdx.app.log(LOGTAG, "Imager request failed with status: " + httpResponse.getStatus());
                    Gdx.app.postRunnable(failure);
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error(LOGTAG, "Image request failed: ", t);
                Gdx.app.postRunnable(failure);
            }

            @Override
            public void cancelled() {
                Gdx.app.log(LOGTAG, "Image request cancelled");
                Gdx.app.postRunnable(failure);
            }
        });
    }

    /**
     * Downloads raw bytes. A success is delivered on the application thread with a copy of the
     * body. An error status, a failure or a cancellation calls the handler straight from the
     * listener, so handlers must accept being called from either thread.
     */
    public static void getBytes(String url, final ResultHandler<byte[]> handler) {
        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(url);

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
                    final byte[] rawBytes = httpResponse.getResult().clone();

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            handler.onResult(rawBytes, true);
                        }
                    });
                }
                else {
                    Gdx.app.log(LOGTAG, "Bytes request failed with status: " + httpResponse.getStatus());
                    handler.onResult(null, false);
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error(LOGTAG, "Bytes request failed: ", t);
                handler.onResult(null, false);
            }

            @Override
            public void cancelled() {
                Gdx.app.log(LOGTAG, "Bytes request cancelled");
                handler.onResult(null, false);
            }
        });
    }

}
