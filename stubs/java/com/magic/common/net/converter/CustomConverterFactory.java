// Stand-in for the maker's com.magic.common library (not served): Retrofit converter for the backend's
// envelope {"code": 200, "msg": "...", "data": ...}. Code 200 gives `data` as the declared type; any other
// code throws NetException(msg, null, code); malformed JSON throws JsonParseException.
package com.magic.common.net.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.magic.common.net.NetException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class CustomConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static CustomConverterFactory create() {
        return new CustomConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new EnvelopeConverter(gson, type);
    }

    private static class EnvelopeConverter implements Converter<ResponseBody, Object> {
        private final Gson gson;
        private final Type type;

        EnvelopeConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public Object convert(ResponseBody body) throws IOException {
            JsonElement root;
            try {
                root = JsonParser.parseReader(body.charStream());
            } finally {
                body.close();
            }
            if (!root.isJsonObject()) {
                throw new JsonParseException("response is not a {code, msg, data} object");
            }
            JsonObject envelope = root.getAsJsonObject();
            int code;
            try {
                code = envelope.get("code").getAsInt();
            } catch (RuntimeException e) {
                throw new JsonParseException("response has no numeric code", e);
            }
            JsonElement msgElement = envelope.get("msg");
            String msg = msgElement != null && msgElement.isJsonPrimitive() ? msgElement.getAsString() : "";
            if (code != 200) {
                throw new NetException(msg, null, code);
            }
            JsonElement data = envelope.get("data");
            // JsonObject callers only need success, so they get the whole envelope; an empty data
            // becomes an empty list for list types and the envelope otherwise, as RxJava takes no null.
            if (type == JsonObject.class || isEmpty(data)) {
                data = isCollection() ? new JsonArray() : envelope;
            }
            return gson.fromJson(data, type);
        }

        private boolean isEmpty(JsonElement data) {
            return data == null || data.isJsonNull()
                    || (data.isJsonPrimitive() && data.getAsString().isEmpty());
        }

        private boolean isCollection() {
            Class<?> raw = TypeToken.get(type).getRawType();
            return raw.isArray() || Collection.class.isAssignableFrom(raw);
        }
    }
}
