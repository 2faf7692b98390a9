package dispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import network.ResponseData;
import response.RequestCallback;

/**
 * Runs book-server requests off the main thread. A reply the request judges a success is parsed
 * ({@link ResponseData#parseResponse}) and reported with {@link RequestCallback#requestCompleted};
 * any other reply goes to {@link ResponseData#handleError} and is reported with
 * {@link RequestCallback#requestErrorOccured}. A transport failure reaches handleError as
 * "ConnectTimeoutException", "SocketTimeoutException" or "Exception". Callbacks run on the main
 * thread.
 */
public class RequestDispatcher {

    /**
     * Created lazily under the class lock in getInstance, giving one instance per process.
     */
    private static RequestDispatcher instance;

    /**
     * A cached pool: each queued request gets a thread, reusing idle ones, with no upper bound.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Callbacks are posted here so that listeners run on the main thread and may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The defaults are 30 s to connect and 60 s to read. setTimeouts changes both for later
     * requests.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 60000;

    private RequestDispatcher() {
    }

    /**
     * context is unused, which is why ServiceRequestRunner passes null.
     */
    public static synchronized RequestDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new RequestDispatcher();
        }
        return instance;
    }

    /**
     * Sets how long, in milliseconds, a request waits to connect and then for the reply.
     */
    public void setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Sends the request with the method it names.
     */
    public void dispatch(ResponseData request, RequestCallback callback, IServiceResponseListener listener) {
        executor.execute(() -> run(request, request.getHttpMethod(), callback, listener));
    }

    /**
     * Sends the request as a POST.
     */
    public void dispatchPost(ResponseData request, RequestCallback callback, IServiceResponseListener listener) {
        executor.execute(() -> run(request, HttpMethod.POST, callback, listener));
    }

    /**
     * Sends the call with the method named and keeps the reply's body and connection in it. Both
     * request frameworks send through here.
     *
     * @return null once a reply has arrived, else the transport failure: "ConnectTimeoutException",
     * "SocketTimeoutException" or "Exception".
     */
    public String send(NetworkRequest call, String method, boolean useCaches) {
        // Tells a read timeout from a connect timeout, since both throw SocketTimeoutException.
        boolean connected = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(call.getUrl()).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(useCaches);
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : call.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            boolean withBody = "POST".equals(method) && call.getBody() != null;
            // This must be set before connect. Only a POST with a non-null body opens the output
            // stream.
            connection.setDoOutput(withBody);
            connection.connect();
            connected = true;
            if (withBody) {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(call.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Codes of 400 and above carry their body on the error stream. That stream may be
            // null, and read turns null into an empty string.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = read(in);
            // Connection and body are stored only when a reply arrived. After a failure the call
            // keeps whatever it held before.
            call.setConnection(connection);
            call.setResponse(body);
            return null;
        } catch (SocketTimeoutException e) {
            return connected ? "SocketTimeoutException" : "ConnectTimeoutException";
        } catch (Exception e) {
            return "Exception";
        }
    }

    private void run(ResponseData request, HttpMethod method, RequestCallback callback, IServiceResponseListener listener) {
        boolean success = false;
        try {
            NetworkRequest call = request.getRequest();
            // isCacheable decides useCaches, so only cacheable requests may be answered from a
            // stored reply.
            String failure = send(call, method.name(), request.isCacheable());
            success = failure == null && request.isSuccessResponse(call.getResponse());
            if (success) {
                request.parseResponse(call.getResponse());
            } else {
                request.handleError(failure != null ? failure : call.getResponse());
            }
        } catch (Exception e) {
            success = false;
            request.handleError("Exception");
        }
        // Copied into an effectively final local so the lambda can use it.
        boolean completed = success;
        mainHandler.post(() -> {
            if (completed) {
                callback.requestCompleted(new SoftReference<response.ResponseData>(request), listener);
            } else {
                callback.requestErrorOccured(new SoftReference<response.ResponseData>(request), listener);
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                // Reads 8 KB at a time until the end of the stream, then decodes the whole as
                // UTF-8.
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        return bytes.toString("UTF-8");
    }
}
