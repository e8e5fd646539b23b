/*
 * Keeps items in insertion order in a list, alongside a map from each item's hashCode to the item.
 * Every method locks on the cache instance. add skips an item whose hash code is already present,
 * and the map lets getByHashCode find an item without scanning the list.
 */
package com.mibetia.translator.entity.cache;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class EntityCache<T> {
    private final List<T> mList;
    private final Map<Integer,T> mHashMap;

    public EntityCache(){
        this.mList = new ArrayList<T>();
        this.mHashMap = new HashMap<Integer,T>();
    }
    /**
     * Returns the live list, so reads or sorts done through it happen outside this lock.
     */
    public List<T> getList(){
        synchronized (this) {
            return this.mList;
        }
    }

    public List<Object> getListAsObject(){
        synchronized (this) {
            return (List<Object>) this.mList;
        }
    }

    /**
     * Replaces all contents. Unlike add it does not skip duplicates, so the list may hold repeats
     * while the map keeps the last item for each hash code.
     */
    public void addAll(List<T> items){
        synchronized (this) {
            this.mList.clear();
            this.mHashMap.clear();
            this.mList.addAll(items);

            for (T item : items){
                this.mHashMap.put(item.hashCode(), item);
            }
        }
    }

    /**
     * If two distinct items share a hash code, the second one is dropped.
     */
    public void add(T item){
        synchronized (this) {
            if (!this.mHashMap.containsKey(item.hashCode())){
                this.mList.add(item);
                this.mHashMap.put(item.hashCode(), item);
            }
        }
    }

    public T get(int index){
        synchronized (this) {
            return this.mList.get(index);
        }
    }

    public int size(){
        synchronized (this) {
            return this.mList.size();
        }
    }

    /**
     * A null item is removed from the map under the null key and from the list by equals.
     */
    public void remove(T item){
        synchronized (this) {
            // the map is keyed by hash code
            this.mHashMap.remove(item == null ? null : item.hashCode());
            this.mList.remove(item);
        }
    }

    public void clear(){
        synchronized (this) {
            this.mHashMap.clear();
            this.mList.clear();
        }
    }

    public T getByHashCode(int hashCode){
        synchronized (this) {
            return this.mHashMap.get(hashCode);
        }
    }
}
