package com.syraro.utils.property;

public interface ObservableProperty<T> {

	Object getBean();

	String getName();
	
	/**
	 * プロパティの変更を監視するリスナーの追加
	 * 
	 * @param listener 追加するリスナー
	 */
	void addListener(PropertyListener<T> listener);
	
	/**
	 * プロパティの変更を監視するリスナーの削除
	 * 
	 * @param listener 削除するリスナー
	 */
	void removeListener(PropertyListener<T> listener);
}
