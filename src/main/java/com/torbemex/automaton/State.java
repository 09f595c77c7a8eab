package com.torbemex.automaton;

/** A state of an automaton: equal only to itself, named for printing. */
public class State {
	private final String name;
	/**
	 * The name serves only toString; two States given the same name stay different states.
	 */
	public State(String name){ this.name = name; }
	public String toString(){ return name; }
}
