/*
 * JUnit 4 tests where a rule's after-call runs a Function on the state reached, and the function's
 * patterns over Variables inspect, remove or insert rules of the running automaton, so later input
 * meets changed rules. The calling helper loops on q0 and passes q0 as the only argument, matching
 * the single parameter P of each function given to it.
 */
package com.torbemex.automaton;

import static com.torbemex.automaton.AutomatonTest.accepts;
import static com.torbemex.automaton.AutomatonTest.automaton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.Test;

public class FunctionTest {

	final State q0 = new State("q0"), q1 = new State("q1"), q2 = new State("q2"), q3 = new State("q3");
	final Variable p = new Variable("P"), x = new Variable("X"), g = new Variable("G");

	/** A transition on read from q0 to itself that runs function(q0) after it. */
	Transition calling(Object read, Function function) {
		Transition t = new Transition(q0, q0, read);
		t.setAfter(new FunctionCall(function, List.of(q0)));
		return t;
	}

	static Pattern pattern(Variable origin, Variable destination, Object read) {
		Pattern pattern = new Pattern(origin, destination);
		pattern.setRead(read);
		return pattern;
	}

	@Test
	public void functionsRemoveAndInsertRulesDuringARun() throws Exception {
		Function disable = new Function("disable", Set.of(p), Set.of(x), null);
		disable.remove(pattern(p, x, 'a'));
		// "aab" reads both a before b runs disable, which drops the a loop on q0; in "aba" the
		// last a finds no rule.
		Automaton once = automaton(q0, Set.of(q0), new Transition(q0, q0, 'a'), calling('b', disable));
		assertFalse(accepts(once, "aba"));
		assertTrue(accepts(once, "aab"));

		Function loop = new Function("loop", Set.of(p), null, Set.of(g));
		loop.insert(pattern(p, g, 'd'));
		loop.insert(pattern(g, p, 'e'));
		loop.remove(pattern(g, p, 'e'));
		Automaton grow = automaton(q0, Set.of(q0), calling('c', loop));
		// The e rule is both inserted and removed, yet "cdede" passes, so the insertion outlives
		// the removal within one call; "de" fails since nothing is inserted before c.
		assertTrue(accepts(grow, "cdede"));
		assertFalse(accepts(grow, "de"));
	}

	@Test
	public void nestedCallsTakeTheVariablesTheCallerBound() throws Exception {
		Function link = new Function("link", Set.of(p), null, null);
		Pattern toQ3 = new Pattern(p, q3);
		toQ3.setRead('z');
		link.insert(toQ3);
		Function targets = new Function("targets", Set.of(p), Set.of(x), null);
		targets.inspect(pattern(p, x, 'a'));
		targets.addAfter(new FunctionCall(link, List.of(x)));
		// Inspect binds X to both q1 and q2, and link, called with X, adds a z rule from each to
		// q3, so either a path can finish.
		Automaton linked = automaton(q0, Set.of(q3), new Transition(q0, q1, 'a'), new Transition(q0, q2, 'a'), calling('s', targets));
		assertTrue(accepts(linked, "saz"));
		assertFalse(accepts(linked, "az"));
	}

	@Test
	public void aVariableBoundToNothingRemovesNothing() throws Exception {
		Variable d = new Variable("D");
		Function disable = new Function("disable", Set.of(p), Set.of(d), null);
		disable.remove(pattern(p, d, 'a'));
		Function none = new Function("none", Set.of(p), Set.of(x), null);
		// No rule reads w, so X is bound to nothing and disable, called with it, keeps the a rule.
		none.inspect(pattern(p, x, 'w'));
		none.addAfter(new FunctionCall(disable, List.of(x)));
		assertTrue(accepts(automaton(q0, Set.of(q1), new Transition(q0, q1, 'a'), calling('s', none)), "sa"));
	}

	@Test
	public void patternsMatchCallsEqualToTheRulesCalls() throws Exception {
		Function cut = new Function("cut", Set.of(p), Set.of(x), null);
		Pattern self = pattern(p, x, 'a');
		// The pattern carries the same after-call as the calling rule, so the first a removes the
		// very rule that fired.
		self.setAfter(new FunctionCall(cut, List.of(q0)));
		cut.remove(self);
		Automaton once = automaton(q0, Set.of(q0), calling('a', cut));
		assertTrue(accepts(once, "a"));
		assertFalse(accepts(once, "aa"));
		// Equal calls make two separately built calling rules equal, so the set refuses the
		// second.
		assertFalse(new TransitionSet(Set.of(calling('a', cut))).add(calling('a', cut)));
	}

	@Test
	public void aRemovedReturnLeavesTheCatchAllReturn() throws Exception {
		Function cut = new Function("cut", Set.of(p), null, null);
		Pattern specific = new Pattern(p, q1);
		specific.setPop(q1);
		// With P bound to q2 the pattern matches the return popping q1, so only the catch-all
		// return from q2 is left to pop q1 and accept "a".
		cut.remove(specific);
		Transition call = new Transition(q0, q2, 'a');
		call.setPush(q1);
		call.setAfter(new FunctionCall(cut, List.of(q2)));
		assertTrue(accepts(automaton(q0, Set.of(q1), call, Transition.returnTransition(q2, q1), Transition.returnTransition(q2)), "a"));
	}

	@Test
	public void variablesAreDeclaredOnceAndBoundOnce() throws Exception {
		assertThrows(RuntimeException.class, () -> new Function("f", Set.of(p), Set.of(p), null));
		assertThrows(RuntimeException.class, () -> new Function("f", Set.of(p), null, Set.of(p)));
		assertThrows(RuntimeException.class, () -> new Function("f", null, Set.of(p), Set.of(p)));
		Function twice = new Function("twice", Set.of(p), Set.of(x), null);
		assertThrows(RuntimeException.class, () -> twice.inspect(pattern(p, g, 'a')));
		assertThrows(RuntimeException.class, () -> new FunctionCall(twice, List.of()));
		// Argument counts must equal parameter counts, whether too few or too many are given.
		assertEquals("Parameter numbers do not match.", assertThrows(RuntimeException.class, () -> new FunctionCall(new Function("none", null, null, null), List.of(p))).getMessage());
		twice.inspect(pattern(p, x, 'a'));
		twice.inspect(pattern(p, x, 'b'));
		Automaton run = automaton(q0, Set.of(q0), calling('s', twice));
		// Two inspect patterns bind X, so the run fails when s calls twice even though q0 has no a
		// or b rule.
		assertTrue(assertThrows(RuntimeException.class, () -> accepts(run, "s")).getMessage().startsWith("Falha: Redefinição de Variável."));
	}
}
