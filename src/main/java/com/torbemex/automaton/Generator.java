/*
 * Hands out States named by a counter starting at 0: "0", "1", "2", and so on.
 */
package com.torbemex.automaton;

class Generator{
	
	private int next = 0;
	
	public State generate(){
		return new State(Integer.toString(next++));
	}
	
	public String toString(){
		return new StringBuilder()
			.append("[Numeric Generator: next ID = ")
			.append(next)
			.append("]")
		.toString();
	}
	
}
