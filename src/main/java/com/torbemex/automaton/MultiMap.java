/*
 * A HashMap from each key to a HashSet of values, where size() counts values across all sets
 * rather than keys. Adding merges into a key's existing set, and removing can take a whole key or
 * a single value. The iterator walks every value of every set in turn.
 */
package com.torbemex.automaton;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

class MultiMap<K,V> extends HashMap<K, Collection<? extends V>>{

	private static final long serialVersionUID = 820917600703739155L;
	
	/**
	 * Every mutator here, and the iterator's remove, keeps this value count in step.
	 */
	private int size = 0;
	
	public MultiMap(){ super(); }
	
	/**
	 * Each set is copied into a new HashSet, so the clone's sets are independent while the values
	 * themselves are shared.
	 */
	private MultiMap(MultiMap<K,V> map){
		for(K key : map.keySet()) super.put(key, new HashSet<>(map.get(key)));
		size = map.size;
	}
	
	public int size(){ return size; }
	public void clear(){ super.clear(); size = 0; }

	/**
	 * If key has {a,b} and values is {b,c}, the set becomes {a,b,c} and size grows by 1. An empty
	 * collection stores nothing and returns null.
	 */
	public HashSet<V> put(K key, Collection<? extends V> values){
		if(values.size()>0){
			if(containsKey(key)){
				HashSet<V> set = get(key);
				int setSize = set.size();
				set.addAll(values);
				size += set.size()-setSize;
				return set;				
			} else {
				HashSet<V> set = new HashSet<>(values);
				size += set.size();
				super.put(key, set);
				return set;				
			}
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public HashSet<V> get(Object key){ return (HashSet<V>)super.get(key); }
	@SuppressWarnings("unchecked")
	public HashSet<V> remove(Object key){
		HashSet<V> set = (HashSet<V>) super.remove(key);
		if(set != null)size-=set.size();
		return set;
	}
	
	public boolean putValue(K key, V value){
		if(!containsKey(key)) super.put(key, new HashSet<V>());
		HashSet<V> set = get(key);
		if(set.add(value)){
			++size;
			return true;
		}
		return false;
		
	}
	
	/**
	 * A missing key makes get return null, and the resulting NullPointerException is caught as
	 * false. A set emptied this way stays in the map.
	 */
	public boolean remove(Object key, Object value){
		try{
			HashSet<V> set = get(key);
			if(set.remove(value)){
				--size;
				return true;
			}
			return false;
		} catch(NullPointerException e){
			return false;
		}
	}
	
	public Iterator<V> iterator() {
		return new MultiMapIterator<V>(this);
	}

	public MultiMap<K,V> clone(){ return new MultiMap<K, V>(this); }
	
	static class MultiMapIterator<V> implements Iterator<V>{

		MultiMap<?,V> map;
		Iterator<Collection<? extends V>> sets;
		Iterator<? extends V> trans;
		
		public MultiMapIterator(MultiMap<?,V> map){
			this.map = map;
			sets = map.values().iterator();
		}

		/**
		 * Empty sets are skipped by recursing. next depends on hasNext having positioned trans
		 * first; otherwise trans is null.
		 */
		public boolean hasNext() {
			if(trans==null||!trans.hasNext()){
				if(sets.hasNext()){
					trans = sets.next().iterator();
					return hasNext();
				}
				return false;
			} return trans.hasNext();
		}

		public V next() {
			return trans.next();
		}

		/**
		 * Also decrements the owning map's value count.
		 */
		public void remove() {
			trans.remove();
			--map.size;
		}
		
	}
	
}
