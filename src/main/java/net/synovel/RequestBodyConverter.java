/*
 * Serializes a request value to JSON bytes with fastjson and sends them as UTF-8 JSON.
 */
package net.synovel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class RequestBodyConverter<T> implements Converter<T, RequestBody> {
    private final static MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private SerializerFeature[] serializerFeatures;
    private SerializeConfig serializeConfig;

    RequestBodyConverter(SerializeConfig config, SerializerFeature... serializerFeatures) {
        this.serializeConfig = config;
        this.serializerFeatures = serializerFeatures;
    }

    @Override
    public RequestBody convert(T value) {
        byte[] content;
        // Picks the toJSONBytes overload by which settings are present; from
        // FastJsonConverterFactory the config is null and features are set, so the third branch
        // runs.
        if (serializeConfig != null) {//use serializeConfig
            if (serializerFeatures != null)
                content = JSON.toJSONBytes(value, serializeConfig, serializerFeatures);
            else
                content = JSON.toJSONBytes(value, serializeConfig);
        } else {
            if (serializerFeatures != null)
                content = JSON.toJSONBytes(value, serializerFeatures);
            else
                content = JSON.toJSONBytes(value);
        }
        // The body holds the whole serialized value in memory, and its length is the byte count of
        // the JSON.
        return RequestBody.create(MEDIA_TYPE, content);
    }
}
