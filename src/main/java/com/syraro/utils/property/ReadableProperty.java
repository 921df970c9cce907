package com.syraro.utils.property;

public interface ReadableProperty<T> extends ObservableProperty<T> {

	/**
	 * プロパティの現在値の取得
	 * 
	 * @return プロパティの現在値
	 */
	T getValue();

}
