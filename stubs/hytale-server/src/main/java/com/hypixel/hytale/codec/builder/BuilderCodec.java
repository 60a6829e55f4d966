package com.hypixel.hytale.codec.builder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Stand-in for the game server's API: decodes an object from keyed values by calling, for each key
 * present, the setter appended for it; absent and unknown keys are left alone.
 */
public class BuilderCodec<T> implements Codec<T> {

    private final Class<T> type;
    private final Supplier<T> factory;
    private final List<Field<T, ?>> fields;

    private BuilderCodec(Class<T> type, Supplier<T> factory, List<Field<T, ?>> fields) {
        this.type = type;
        this.factory = factory;
        this.fields = List.copyOf(fields);
    }

    public static <T> Builder<T> builder(Class<T> type, Supplier<T> factory) {
        return new Builder<>(type, factory);
    }

    public Class<T> getType() {
        return type;
    }

    /** Decodes a {@code Map}, a Gson {@code JsonObject} or a JSON object text into a new object. */
    @Override
    public T decode(Object raw) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (raw instanceof String text) {
            raw = JsonParser.parseString(text);
        }
        if (raw instanceof JsonObject json) {
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                values.put(e.getKey(), e.getValue());
            }
        } else if (raw instanceof Map<?, ?> map) {
            map.forEach((k, v) -> values.put(String.valueOf(k), v));
        } else if (raw != null) {
            throw new IllegalArgumentException("Cannot decode " + type.getSimpleName() + " from " + raw);
        }
        T target = factory.get();
        for (Field<T, ?> field : fields) {
            if (values.containsKey(field.key.getKey())) {
                field.apply(target, values.get(field.key.getKey()));
            }
        }
        return target;
    }

    private record Field<T, F>(KeyedCodec<F> key, BiConsumer<T, F> setter, Function<T, F> getter) {
        void apply(T target, Object raw) {
            setter.accept(target, key.getCodec().decode(raw));
        }
    }

    /** Collects the keyed fields of a codec. */
    public static class Builder<T> {

        private final Class<T> type;
        private final Supplier<T> factory;
        private final List<Field<T, ?>> fields = new ArrayList<>();

        Builder(Class<T> type, Supplier<T> factory) {
            this.type = type;
            this.factory = factory;
        }

        /** Starts a field; {@link FieldBuilder#add()} adds it and returns this builder. */
        public <F> FieldBuilder<T, F> append(KeyedCodec<F> key, BiConsumer<T, F> setter, Function<T, F> getter) {
            return new FieldBuilder<>(this, new Field<>(key, setter, getter));
        }

        public BuilderCodec<T> build() {
            return new BuilderCodec<>(type, factory, fields);
        }
    }

    /** One field being appended to a builder. */
    public static class FieldBuilder<T, F> {

        private final Builder<T> owner;
        private final Field<T, F> field;

        FieldBuilder(Builder<T> owner, Field<T, F> field) {
            this.owner = owner;
            this.field = field;
        }

        public Builder<T> add() {
            owner.fields.add(field);
            return owner;
        }
    }
}
