package com.syraro.utils.property;

import java.util.EventListener;

public interface PropertyListener<T> extends EventListener {
	
	/**
	 * 変更後のプロパティの情報を元にリスナの処理を実行する
	 * 
	 * @param event 変更後のプロパティ情報
	 */
	void propertyChanged(PropertyChange<T> event);
}
