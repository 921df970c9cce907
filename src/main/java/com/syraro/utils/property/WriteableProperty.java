package com.syraro.utils.property;

public interface WriteableProperty<T> extends ReadableProperty<T> {

	/**
	 * プロパティに値を設定する
	 * 
	 * @param newValue 設定する値
	 */
	void setValue(T newValue);
	
	ReadableProperty<T> asReadOnly();

	WriteableProperty<T> withConverter(Converter<T> converter);
}
