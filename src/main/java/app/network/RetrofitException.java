package app.network;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The error every TalkOnlineService call fails with: an HTTP status (HTTP, the body can be read
 * as an API type), a network failure (NETWORK, the IOException is the cause) or anything else
 * (UNEXPECTED). kind is the ordinal of code.
 */
public class RetrofitException extends RuntimeException {

    public enum Kind { HTTP, NETWORK, UNEXPECTED }

    private final Response<?> response;
    private final Kind code;
    private final Retrofit retrofit;
    private String errorText;

    RetrofitException(String message, Response<?> response, Kind code, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.response = response;
        this.code = code;
        this.retrofit = retrofit;
    }

    public static RetrofitException from(Throwable throwable, Retrofit retrofit) {
        if (throwable instanceof RetrofitException) {
            return (RetrofitException) throwable;
        }
        if (throwable instanceof HttpException) {
            HttpException http = (HttpException) throwable;
            return new RetrofitException(http.getMessage(), http.response(), Kind.HTTP, http, retrofit);
        }
        if (throwable instanceof IOException) {
            return new RetrofitException(throwable.getMessage(), null, Kind.NETWORK, throwable, retrofit);
        }
        return new RetrofitException(throwable.getMessage(), null, Kind.UNEXPECTED, throwable, retrofit);
    }

    public Response<?> getResponse() {
        return response;
    }

    public Kind getCode() {
        return code;
    }

    public int getKind() {
        return code.ordinal();
    }

    /** The error body read as the given type, or null when there is none. */
    public <T> T getErrorBodyAs(Class<T> type) {
        try {
            return parseBodyAs(type);
        } catch (IOException e) {
            return null;
        }
    }

    public <T> T parseBodyAs(Class<T> type) throws IOException {
        if (response == null || response.errorBody() == null || retrofit == null) {
            return null;
        }
        // The body stream can be read once; keep its text for later reads.
        synchronized (this) {
            if (errorText == null) {
                errorText = response.errorBody().string();
            }
        }
        Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
        return converter.convert(ResponseBody.create(response.errorBody().contentType(), errorText));
    }

    public <T> T parseBody(Class<T> type) throws IOException {
        return parseBodyAs(type);
    }
}
