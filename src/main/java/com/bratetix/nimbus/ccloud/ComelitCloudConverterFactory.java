package com.bratetix.nimbus.ccloud;

import java.io.EOFException;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit converter factory that hands all work to Gson but maps an end-of-input failure while
 * reading an empty response body to an EmptyResponse.
 */
public class ComelitCloudConverterFactory extends Converter.Factory {
    private final GsonConverterFactory mGsonConverterFactory;

    public ComelitCloudConverterFactory(GsonConverterFactory gsonConverterFactory) {
        mGsonConverterFactory = gsonConverterFactory;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Request bodies are not touched; Gson serializes them unchanged.
        return mGsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> delegateConverter = mGsonConverterFactory.responseBodyConverter(type, annotations, retrofit);

        return new Converter<ResponseBody, Object>() {

            @Override
            public Object convert(ResponseBody value) throws IOException {
                // An empty body makes Gson hit end of input. Returning EmptyResponse here lets
                // such a call succeed instead of failing; a body cut off midway still fails.
                boolean empty = value.source().exhausted();
                try {
                    return delegateConverter.convert(value);
                }
                catch(EOFException ex) {
                    if (!empty) throw ex;
                    return new EmptyResponse();
                }
            }
        };
    };
}
