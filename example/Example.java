import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.torbemex.automaton.Automaton;
import com.torbemex.automaton.Sequence;
import com.torbemex.automaton.State;
import com.torbemex.automaton.Transition;

/** A pushdown transducer for S -> a S b | empty: prints each word, whether it is accepted and its outputs. */
public class Example {
	/**
	 * Only end is final, so a word is accepted only once the outer call to S has returned and
	 * every a has met its b.
	 */
	public static void main(String[] args) throws Exception {
		State start = new State("start"), s0 = new State("s0"), s1 = new State("s1"), s2 = new State("s2"), s3 = new State("s3"), end = new State("end");
		Transition a = Transition.internalTransition(s0, s1, 'a'), b = Transition.internalTransition(s2, s3, 'b');
		// Each a outputs an opening parenthesis and each b a closing one, so aabb gives (, (, ),
		// ).
		a.setOutput("(");
		b.setOutput(")");
		Set<Transition> rules = new HashSet<>(Arrays.asList(
			Transition.callTransition(start, end, s0),	// run S, then return to end
			a, Transition.callTransition(s1, s2, s0), b,	// S -> a S b
			Transition.internalTransition(s0, s3),	// S -> empty
			Transition.returnTransition(s3)));	// S is done: back to whatever state is on top
		Automaton automaton = new Automaton(start, rules, Set.of(end));
		// output() is read after each recognize, so it shows only the runs of that word.
		for (String word : args)
			System.out.println(word + ": " + (automaton.recognize(new Sequence(word)) ? "accepted" : "refused") + ", outputs " + automaton.output());
	}
}
