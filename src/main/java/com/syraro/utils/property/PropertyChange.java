package com.syraro.utils.property;

public interface PropertyChange<T> {

	/**
	 * プロパティを所有する bean の取得
	 * @return プロパティを所有する bean
	 */
	Object getSource();
	
	/**
	 * プロパティの名前の取得
	 * 
	 * @return プロパティの名前
	 */
	String getName();

	/**
	 * プロパティの変更前の値
	 * @return プロパティの変更前の値
	 */
	T getOldValue();
	
	/**
	 * プロパティの変更後の値
	 * @return プロパティの変更後の値
	 */
	T getNewValue();
}
