// Stand-in for the serialization library's codec, reduced to the text form options are saved in.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(Function.identity(), Function.identity());

    String encode(A value);

    /** The value the text names; throws (e.g. IllegalArgumentException) when it names none. */
    A decode(String text);

    static <A> Codec<A> of(Function<A, String> encoder, Function<String, A> decoder) {
        return new Codec<>() {
            @Override
            public String encode(A value) { return encoder.apply(value); }

            @Override
            public A decode(String text) { return decoder.apply(text); }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), text -> to.apply(decode(text)));
    }
}
