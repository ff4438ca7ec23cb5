/*
 * List model backed by an ObservableArrayList, so each mutation is reported to every registered
 * AdapterListCallback and from there to the adapter. For example, addAll of two elements to a list
 * of three reports an insert of 2 starting at 3, and clear reports removal of the whole range from
 * 0. Out-of-range positions throw IndexOutOfBoundsException, though insert also accepts size.
 */
package com.yahoo.pineapple.util.adapter;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import java.util.List;

public abstract class ListViewModel<T> extends android.databinding.BaseObservable {
    protected final ObservableList<T> items;

    public ListViewModel() {
        items = new ObservableArrayList<>();
    }

    public final void addObserver(
            AdapterListCallback<T, BindingViewHolder<T>> callback) {
        items.addOnListChangedCallback(callback);
    }

    public final void removeObserver(
            AdapterListCallback<T, BindingViewHolder<T>> callback) {
        items.removeOnListChangedCallback(callback);
    }

    public void addAll(List<T> elements) {
        items.addAll(elements);
    }

    public void add(T element) {
        items.add(element);
    }

    public void insert(int position, T element) {
        items.add(position, element);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public void removeAt(int position) {
        items.remove(position);
    }
}
