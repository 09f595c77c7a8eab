/*
 * Holds variable bindings as sets of value rows, where variables bound together share one row
 * tuple and stay correlated. bind records each name once, and get joins the requested names,
 * keeping values paired within a tuple and crossing separate tuples.
 */
package com.torbemex.automaton;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class Context {
	
	/**
	 * Deduplicates rows by content, since arrays otherwise compare by identity.
	 */
	private static final class VSet extends HashSet<Object[]> {

		public boolean add(Object[] o) {
			if (this.contains(o)) return false;
			return super.add(o);
		}

		public boolean contains(Object o) {
			for (Object[] obj : this) {
				if (Arrays.equals((Object[]) o, obj)) return true;
			}
			return false;
		}
	}
	
	/**
	 * Each variable maps to the key tuple it was bound in, which also gives its column in that
	 * tuple's rows.
	 */
	private final HashMap<Object, Object[]> keys = new HashMap<Object, Object[]>();
	private final MultiMap<Object[], Object[]> values = new MultiMap<Object[], Object[]>();
	
	public Context() {

	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("[");
		Iterator<Object[]> iter = values.keySet().iterator();
		while (iter.hasNext()) {
			Object[] key = iter.next();
			buffer.append(Arrays.toString(key) + "=[");
			Iterator<Object[]> i = values.get(key).iterator();
			while (i.hasNext()) {
				buffer.append(Arrays.toString(i.next()));
				if (i.hasNext()) buffer.append(",");
			}
			buffer.append("]");
			if (iter.hasNext()) buffer.append(",");
		}
		buffer.append("]");
		return buffer.toString();
	}
	
	/**
	 * All names are checked before any is recorded, so a rebinding error leaves the Context
	 * unchanged.
	 */
	public void bind(Object[] key, Set<Object[]> values) {
		for (Object k : key) {
			if (keys.containsKey(k)) throw new RuntimeException("Falha: Redefinição de Variável." + key);
		}
		for (Object k : key) {
			keys.put(k,key);
		}
		this.values.put(key, values);
	}
	
	public void bind(Object key, Set<? extends Object> values) {
		if (keys.containsKey(key)) throw new RuntimeException("Falha: Redefinição de Variável.");
		Object[] k = { key };
		keys.put(key, k);
		for (Object value : values)
			this.values.putValue(k, new Object[] { value });
	}
	
	public void bind(Object key, Object value) {
		if (keys.containsKey(key)) throw new RuntimeException("Falha: Redefinição de Variável.");
		Object[] k = { key };
		keys.put(key, k);
		values.putValue(k, new Object[] { value });
	}
	
	
	/**
	 * Matches by identity, not equals.
	 */
	private int positionOf(Object o, Object[] v) {
		for (int i = 0; i < v.length; i++) {
			if (o == v[i]) return i;
		}
		return -1;
	}
	
	/**
	 * Groups the requested names by tuple, then extends an all-null start row one tuple at a time.
	 * E.g. with x,y bound as {(1,a),(2,b)} and z as {p,q}, get([x,z]) yields
	 * (1,p),(1,q),(2,p),(2,q); get([x]) over {(1,a),(1,b)} yields a single row.
	 */
	public Set<Object[]> get(Object[] k) {
		MultiMap<Object[], Integer[]> groups = new MultiMap<Object[], Integer[]>();
		for (int i = 0; i < k.length; i++) {
			Object key = k[i];
			if (!keys.containsKey(key)) throw new RuntimeException("Falha: Variável não definida.");
			Object[] tuple = keys.get(key);
			Integer[] transfer = { positionOf(key, tuple), i };
			groups.putValue(tuple, transfer);
		}
		
		Set<Object[]> result = new HashSet<Object[]>(Collections.singleton(new Object[k.length]));
		for (Object[] g : groups.keySet()) {
			VSet extended = new VSet();
			Set<Integer[]> transfers = groups.get(g);
			for (Object[] r : result) {
				// A group with no stored rows empties the whole result.
				if (!values.containsKey(g)) {
					return Collections.emptySet();
				} else for (Object[] val : values.get(g)) {
					Object[] copy = r.clone();
					for (Integer[] t : transfers) {
						copy[t[1]] = val[t[0]];
					}
					extended.add(copy);
				}
			}
			result.clear(); result.addAll(extended);
		}
		return result;
	}
	
	
	/**
	 * Projects one column; returns an empty set when the tuple has no rows.
	 */
	public Set<Object> get(Object key) {
		if (!keys.containsKey(key)) throw new RuntimeException("Falha: Variável não definida.");
		Object[] tuple = keys.get(key);
		int i = positionOf(key, tuple);
		Set<Object[]> v = values.get(tuple);
		Set<Object> result = new HashSet<Object>();
		if (v == null) return result;
		for (Object[] o : v) {
			result.add(o[i]);
		}
		return result;
	}
	
}
