/*
 * JUnit 4 tests that build small automata through two static helpers and assert which words
 * Automaton.recognize accepts with empty moves, pushes and pops of a stack, outputs of accepting
 * runs and symbols written back into the input, then check Sequence and how TransitionSet and
 * MultiMap count what they hold. The states are instance fields, so each test method gets fresh
 * ones.
 */
package com.torbemex.automaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class AutomatonTest {

	final State q0 = new State("q0"), q1 = new State("q1"), q2 = new State("q2"), q3 = new State("q3");

	/**
	 * FunctionTest imports this helper and accepts.
	 */
	static Automaton automaton(State initial, Set<State> finals, Transition... rules) {
		return new Automaton(initial, new HashSet<>(Arrays.asList(rules)), finals);
	}

	static boolean accepts(Automaton automaton, String word) throws Exception {
		return automaton.recognize(new Sequence(word));
	}

	@Test
	public void recognizesTheWordsOfAnAutomatonWithEmptyMoves() throws Exception {
		// a*b*
		Automaton ab = automaton(q0, Set.of(q2), Transition.internalTransition(q0, q1), new Transition(q1, q1, 'a'),
				Transition.internalTransition(q1, q2), Transition.internalTransition(q2, q2, 'b'));
		// For "aab", an empty move reaches q1, both a are read there, an empty move reaches q2 and
		// b is read; "ba" fails since q2 has no a rule.
		for (String word : new String[] { "", "a", "aab", "bb" }) assertTrue(word, accepts(ab, word));
		for (String word : new String[] { "ba", "aba", "c" }) assertFalse(word, accepts(ab, word));
	}

	@Test
	public void callsPushAndReturnsPop() throws Exception {
		// S -> a S b | empty, run from q0 and back to q3
		State s = new State("s"), t = new State("t");
		Transition a = Transition.internalTransition(s, q1, 'a'), b = Transition.internalTransition(q2, t, 'b');
		// For "ab", the first call pushes q3 and enters s, a reaches q1, the inner call pushes q2,
		// the empty move reaches t, a return pops q2, b reaches t and the last return pops q3,
		// which is final.
		Automaton anbn = automaton(q0, Set.of(q3), Transition.callTransition(q0, q3, s), a, Transition.callTransition(q1, q2, s), b,
				Transition.internalTransition(s, t), Transition.returnTransition(t));
		for (String word : new String[] { "", "ab", "aabb" }) assertTrue(word, accepts(anbn, word));
		for (String word : new String[] { "aab", "abb", "abab" }) assertFalse(word, accepts(anbn, word));
	}

	@Test
	public void aReturnToAStateFiresOnlyWhenThatStateIsOnTop() throws Exception {
		// Both rules reach q2 but push different states; the return fires only with q1 on top, so
		// "b" stays in q2.
		Transition pushQ1 = new Transition(q0, q2, 'a'), pushQ3 = new Transition(q0, q2, 'b');
		pushQ1.setPush(q1);
		pushQ3.setPush(q3);
		Automaton returns = automaton(q0, Set.of(q1, q3), pushQ1, pushQ3, Transition.returnTransition(q2, q1));
		assertTrue(accepts(returns, "a"));
		assertFalse(accepts(returns, "b"));
	}

	@Test
	public void outputsEveryAcceptingRunShortestFirst() throws Exception {
		// x and y differ only in output and both runs are kept; the one-step runs come before the
		// two-step z, w run.
		Transition x = new Transition(q0, q1, 'a'), y = new Transition(q0, q1, 'a'), z = new Transition(q0, q2, 'a'), w = new Transition(q2, q1);
		x.setOutput("x");
		y.setOutput("y");
		z.setOutput("z");
		w.setOutput("w");
		Automaton transducer = automaton(q0, Set.of(q1), x, y, z, w);
		assertTrue(accepts(transducer, "a"));
		assertEquals(Arrays.asList(List.of("x"), List.of("y"), List.of("z", "w")), Arrays.asList(transducer.output().toArray()));
		assertFalse(accepts(transducer, "b"));
		assertTrue(transducer.output().isEmpty());
	}

	@Test
	public void writtenSymbolsAreReadNext() throws Exception {
		// The write puts a ahead of the remaining input, so "b" is read as "ab" and the empty word
		// as "a".
		Transition write = Transition.internalTransition(q0, q1);
		write.setWrite('a');
		Automaton rewrite = automaton(q0, Set.of(q2, q3), write, new Transition(q1, q2, 'a'), new Transition(q2, q3, 'b'));
		assertTrue(accepts(rewrite, "b"));
		assertTrue(accepts(rewrite, ""));
	}

	@Test
	public void sequencesReadFromTheFirstCharacterAndGrow() {
		Sequence abc = new Sequence("abc");
		assertEquals('a', abc.read());
		assertTrue(abc.startsWith(new Sequence("ab")));
		assertFalse(abc.startsWith(new Sequence("b")));
		assertFalse(new Sequence("ab").startsWith(abc));
		assertTrue(new Sequence("\u20acab").startsWith(new Sequence("\u20ac")));
		abc.next();
		assertEquals("bc", abc.toString());
		Sequence numbers = new Sequence();
		// Each write goes before the earlier digits, so the result comes out reversed.
		for (int i = 0; i < 20; i++) numbers.write(i % 10);
		assertEquals("98765432109876543210", numbers.toString());
	}

	@Test
	public void ruleSetsHoldEachRuleOnceAndCountWhatTheyHold() {
		TransitionSet rules = new TransitionSet(Set.of(new Transition(q0, q1, 'a')));
		assertFalse(rules.add(new Transition(q0, q1, 'a')));
		rules.removeAll(Set.of(new Transition(q0, q1, 'a')));
		assertEquals(0, rules.size());
		rules.add(new Transition(q0, q1, 'b'));
		rules.clear();
		assertEquals(0, rules.size());
		MultiMap<State, Transition> map = new MultiMap<>();
		map.putValue(q0, new Transition(q0, q1));
		assertEquals(1, map.clone().size());
	}
}
