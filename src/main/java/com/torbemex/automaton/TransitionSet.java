/*
 * A Set of transitions indexed in a MultiMap by Key, made of origin, read symbol and pop state.
 * add, remove and contains all derive the key from the transition itself. find gathers the
 * transitions that match a configuration.
 */
package com.torbemex.automaton;

import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

class TransitionSet extends AbstractSet<Transition> {

	private MultiMap<Key,Transition> values = new MultiMap<>();

	TransitionSet(Set<Transition> set) {
		addAll(set);
	}
	
	@Override
	public Iterator<Transition> iterator() {
		return values.iterator();
	}

	@Override
	public int size() {
		return values.size();
	}

	@Override
	public boolean add(Transition t) {
		// Checked first so a duplicate neither changes the set nor reports success.
		if(contains(t))return false;
		values.putValue(Key.get(t), t); // < This is strange here as it's value is never used.
		return true;
	}

	@Override
	public boolean remove(Object o) {
		// Any non-Transition argument throws ClassCastException here.
		return values.remove(Key.get((Transition)o), o);
	}

	@Override
	public void clear() {
		values.clear();
	}

	@Override
	public boolean contains(Object o) {
		Key key = Key.get((Transition)o);
		if(values.containsKey(key) && values.get(key).contains(o)) return true;
		return false;
	}

	/** Collects the transitions matching the configuration, treating a missing read or pop as a wildcard. */
	Transition[] find(Automaton.Configuration configuration) {
		State currentState = configuration.state;
		Object symbol = configuration.readSequence();
		State pop = 		  configuration.readPushdown();
		
		HashSet<Transition> set = new HashSet<>();
		Set<Transition> matches;
		// Four lookups: exact, any pop, any read, and neither. The results are merged into one set
		// so that overlaps collapse.
		matches = values.get(Key.get(currentState, symbol, pop));
		if(matches != null) set.addAll(matches);
		matches = values.get(Key.get(currentState, symbol, null));
		if(matches != null) set.addAll(matches);
		matches = values.get(Key.get(currentState, null, pop));
		// If nothing is keyed under no read and the current pop, it falls back to transitions
		// keyed with the POP sentinel.
		if(matches == null || matches.isEmpty()) matches = values.get(Key.get(currentState, null,Transition.POP));
		if(matches != null) set.addAll(matches);
		matches = values.get(Key.get(currentState, null, null));
		if(matches != null) set.addAll(matches);
		
		// No match throws instead of returning an empty array.
		if(set.size()==0) throw new NoSuchElementException();
		
		return set.toArray(new Transition[set.size()]);
	}
}
