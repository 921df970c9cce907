package com.syraro.utils.property;

public interface Converter<T> {

    /**
     * ビュープロパティから物理プロパティを生成
     *
     * @param source 変換前の値
     * @return 変換後の値
     */
    T encode(T source);

    /**
     * 物理プロパティからビュープロパティを生成.
     *
     * @param source 変換前の値
     * @return 変換後の値
     */
    T decode(T source);
}
