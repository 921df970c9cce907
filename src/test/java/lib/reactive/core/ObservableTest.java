package lib.reactive.core;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.reactive.core.collection.ListEvent;
import lib.reactive.core.collection.ListEventListener;
import lib.reactive.core.collection.list.ObjectList;
import lib.reactive.core.event.Disposable;
import lib.reactive.core.event.Observer;
import lib.reactive.core.value.BaseProperty;
import lib.reactive.core.value.ObservableValue;

import org.junit.Test;

/** Model properties and lists build on these two; the views redraw from their notifications. */
public class ObservableTest {

	@Test
	public void valueTellsItsObserversInOrderUntilDisposed() {
		final List<String> seen = new ArrayList<String>();
		final BaseProperty<Integer> value = new BaseProperty<Integer>(1);
		final Disposable first = value.addObserver(new Observer<ObservableValue<Integer>>() {
			@Override
			public void onChanged(ObservableValue<Integer> change) {
				seen.add("first " + change.getOldValue() + "->" + change.getValue());
			}
		});
		value.addObserver(new Observer<ObservableValue<Integer>>() {
			@Override
			public void onChanged(ObservableValue<Integer> change) {
				seen.add("second " + change.getValue());
			}
		});
		value.set(2);
		first.dispose();
		value.set(3);
		assertEquals(Arrays.asList("first 1->2", "second 2", "second 3"), seen);
		assertEquals(Integer.valueOf(3), value.get());
	}

	@Test
	public void listTellsEachAddAndRemoveWithItsIndexUntilDisposed() {
		final List<String> seen = new ArrayList<String>();
		final ObjectList<String> list = new ObjectList<String>();
		final Disposable listener = list.addListener(new ListEventListener<String>() {
			@Override
			public void onAdded(ListEvent<String> event) {
				seen.add("+" + event.getElement() + "@" + event.getIndex());
			}

			@Override
			public void onRemoved(ListEvent<String> event) {
				seen.add("-" + event.getElement() + "@" + event.getIndex());
			}
		});
		list.addAll(Arrays.asList("a", "b", "c"));
		list.remove("b");
		list.clear();
		listener.dispose();
		list.add("d");
		assertEquals(Arrays.asList("+a@0", "+b@1", "+c@2", "-b@1", "-c@1", "-a@0"), seen);
		assertEquals(Arrays.asList("d"), list);
	}
}
