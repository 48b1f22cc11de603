package ir.dorravo.api;

import ir.dorravo.internal.Environment;
import ir.dorravo.internal.EnvironmentKt;
import ir.dorravo.internal.ExecutorsKt;

import java.io.IOException;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import kotlin.jvm.internal.Intrinsics;

/**
 * Used to provide a custom implementation of `OkHttpClient`
 */
public final class HttpClientFactory {

    public static final OkHttpClient createHttpClient() {
        // Requests run on the shared IO executor instead of the default OkHttp thread pool.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(ExecutorsKt.ioExecutor()))
                .addInterceptor(HttpClientFactory::addUserAgent);

        // Body logging is added only in the development environment, so release builds never log
        // payloads.
        if (EnvironmentKt.environment() == Environment.DEVELOPMENT) {
            // an interceptor for logging HTTP requests and responses
            builder.addInterceptor(
                    new HttpLoggingInterceptor()
                            .setLevel(HttpLoggingInterceptor.Level.BODY));
        }

        OkHttpClient build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "builder.build()");
        return build;
    }

    /**
     * Sets the `user-agent` header from the system agent with non-ascii chars removed,
     * falling back to a fixed agent when none is left.
     */
    public static final Response addUserAgent(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();

        String ua = System.getProperty("http.agent");

        if (ua != null) {
            // Header values must be ASCII, so any character outside 0x00 to 0x7F is stripped
            // first.
            ua = ua.replaceAll("[^\\x00-\\x7F]", "");
        }

        // Covers both an absent property and one that became empty after stripping.
        if (ua == null || ua.length() <= 0) {
            ua = "Android-Agent";
        }

        request.header("User-Agent", ua);
        return chain.proceed(request.build());
    }

}
