/*
 * Reads a whole response body as text and parses it with fastjson into the type Retrofit asked
 * for.
 */
package net.synovel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final Feature[] EMPTY_FEATURES = new Feature[0];
    private ParserConfig parserConfig;
    private Type type;
    private int featureBits;
    private Feature[] features;

    ResponseBodyConverter(Type type, ParserConfig parserConfig, int featureBits, Feature... features) {
        this.type = type;
        this.parserConfig = parserConfig;
        this.featureBits = featureBits;
        this.features = features;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // A String target gets the raw body text with no JSON parsing, so a reply that is not
            // JSON still converts.
            if (type == String.class) {
                return (T) value.string();
            }
            String content = value.string();
            // A null feature array is swapped for the shared empty one before parsing.
            return JSON.parseObject(content, type, parserConfig, featureBits, features == null ? EMPTY_FEATURES : features);
        } finally {
            // Closing in finally releases the body even when reading or parsing throws.
            value.close();
        }
    }
}
