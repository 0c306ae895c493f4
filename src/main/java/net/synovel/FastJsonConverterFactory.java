/*
 * Retrofit converter factory that turns every request body into fastjson bytes and every response
 * body into the declared type. Both converter methods return a converter for any type and never
 * return null, so once added, this factory handles all bodies.
 */
package net.synovel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FastJsonConverterFactory extends Converter.Factory {
    private ParserConfig parserConfig = ParserConfig.getGlobalInstance();
    private int defaultFeatures = JSON.DEFAULT_PARSER_FEATURE;
    /**
     * Writes null lists as empty arrays, leaves out transient fields and turns off
     * circular-reference detection.
     */
    private SerializerFeature[] serializerFeatures = {SerializerFeature.WriteNullListAsEmpty, SerializerFeature.SkipTransientField, SerializerFeature.DisableCircularReferenceDetect};
    /**
     * features and serializeConfig are left null, so the converters take their no-config and
     * empty-feature branches.
     */
    private Feature[] features;
    private SerializeConfig serializeConfig;

    private FastJsonConverterFactory() {
    }

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new RequestBodyConverter<>(serializeConfig, serializerFeatures);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseBodyConverter<>(type, parserConfig, defaultFeatures, features);
    }
}
