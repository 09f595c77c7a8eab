/*
 * Index key for transitions, built from origin, read symbol and pop state; TransitionSet groups
 * transitions under it.
 */
package com.torbemex.automaton;

import java.util.HashMap;

// Keys are interned: constructing one registers it, get returns the canonical instance.
final class Key{
	
	private static final HashMap<Key,Key> VALUES = new HashMap<>();
	
	/**
	 * The temporary Key registers itself if no equal key exists, so get never returns null. Every
	 * distinct triple looked up stays in VALUES.
	 */
	static final Key get(Transition t){
		return VALUES.get(new Key(t.getOrigin(),t.getRead(),t.getPop()));
	}

	static final Key get(State origin, Object read, State pop){
		return VALUES.get(new Key(origin,read,pop));
	}

	private final State origin;
	private final Object read;
	private final State pop;
	
	private Key(State origin, Object read, State pop){
		this.origin = origin;
		this.read = read;
		this.pop = pop;
		if(!VALUES.containsKey(this)) VALUES.put(this, this);
	}
	
	public int hashCode(){return (origin==null?0:origin.hashCode())+(read==null?0:read.hashCode())+(pop==null?0:pop.hashCode());}

	/**
	 * Origin and pop are compared by identity, read by equals. Null read matches only null.
	 */
	public boolean equals(Object o){
		if(o instanceof Key){
			Key k = (Key)o;
			return	origin==k.origin &&
					(read==null?k.read==null:(read==k.read || read.equals(k.read))) && 
					pop==k.pop;
		}
		return false;
	}
}
