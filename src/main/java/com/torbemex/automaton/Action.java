/*
 * Declares the parameterless step that function, query and insert actions implement.
 */
package com.torbemex.automaton;

interface Action {
	void call();
}
