package com.syraro.utils.property;

final class DefaultPropertyChange<T> implements PropertyChange<T> {

	private Object source;

	private String name;

	private T oldValue;

	private T newValue;

	DefaultPropertyChange(Object source, String name, T oldValue, T newValue) {
		this.source = source;
		this.name = name;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	@Override
	public Object getSource() {
		return source;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public T getOldValue() {
		return oldValue;
	}

	@Override
	public T getNewValue() {
		return newValue;
	}
}
