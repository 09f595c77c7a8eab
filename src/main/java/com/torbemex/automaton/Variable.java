package com.torbemex.automaton;

/** A variable of a Function's patterns: equal only to itself, named for printing. */
public class Variable {
	private final String name;
	/**
	 * The name serves only toString; two Variables given the same name stay different variables.
	 */
	public Variable(String name){ this.name = name; }
	public String toString(){ return name; }
}
