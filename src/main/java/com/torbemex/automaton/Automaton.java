/*
 * Runs a pushdown automaton over an input sequence as a breadth-first search of configurations.
 * Each configuration has its own state, copy of the input, stack of States, transition set and
 * collected output strings. The VirtualMachine applies a lone matching transition in place and
 * clones the configuration once for each of several matches. Transitions may carry before and
 * after function calls that query, remove and insert transitions in the configuration's own set,
 * binding pattern variables through a Context. output() reads what the last recognize call left
 * behind, so it must follow that call.
 */
package com.torbemex.automaton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;

public class Automaton {

	private final State initialState;
	private final Set<State> finals;
	private final Set<Transition> set;
	private final VirtualMachine vm;

	/**
	 * One branch of the search; all of its fields are cloned together when the search splits.
	 */
	final class Configuration {
		State state;
		Sequence sequence;
		Stack<State> pushdown = new Stack<State>();
		TransitionSet set;
		ArrayList<String> out = new ArrayList<String>();

		Configuration(Sequence sequence) throws CloneNotSupportedException {
			state = initialState;
			this.sequence = new Sequence(sequence);
			set = new TransitionSet(Automaton.this.set);
		}

		Configuration(Configuration configuration) throws CloneNotSupportedException {
			this.state = configuration.state;
			sequence = new Sequence(configuration.sequence);
			pushdown.addAll(configuration.pushdown);
			set = new TransitionSet(configuration.set);
			out.addAll(configuration.out);
		}

		/**
		 * Accepts only when all three hold: a final state, no input left and an empty pushdown.
		 */
		public boolean isFinal() {
			return finals.contains(state) && sequence.isEmpty() && pushdown.isEmpty();
		}

		Object readSequence() {
			return sequence.isEmpty() ? null : sequence.read();
		}

		State readPushdown() {
			return pushdown.isEmpty() ? null : pushdown.peek();
		}

		State pop() {
			return pushdown.isEmpty() ? null : pushdown.pop();
		}

		/**
		 * The before call runs first and may remove this very transition, in which case the step
		 * is abandoned. Otherwise state, input, pushdown and output are updated before the after
		 * call runs.
		 */
		public void change(Transition transition) {
			if (transition.hasBefore()) {
				new ExecuteFunctionCall(transition.getBefore()).call();
			}
			if (!set.contains(transition)) return;
			state = transition.getDestination();
			// Popping overrides the destination: the new state is the one taken off the stack, or
			// null if the stack is empty.
			if (transition.pops()) state = pop();
			if (transition.reads()) sequence.next();
			if (transition.writes()) sequence.write(transition.getWrite());
			if (transition.pushes()) pushdown.push(transition.getPush());
			if (transition.acts()) out.add(transition.getOutput());
			if (transition.hasAfter()) {
				new ExecuteFunctionCall(transition.getAfter()).call();
			}
		}

		@Override
		public Configuration clone() throws CloneNotSupportedException {
			return new Configuration(this);
		}

		public Transition[] find() {
			return set.find(this);
		}

		class ExecuteFunctionCall implements Action {

			final FunctionCall functionCall;
			final Context context;

			public ExecuteFunctionCall(FunctionCall functionCall) {
				this.functionCall = functionCall;
				this.context = resolveParameters(functionCall);
			}

			public ExecuteFunctionCall(FunctionCall functionCall, Context context) {
				this.functionCall = functionCall;
				this.context = resolveParameters(functionCall, context);
			}

			/**
			 * Order matters: variables bound by the query and remove patterns are available to the
			 * inserts that follow.
			 */
			public void call() {
				Function function = functionCall.function;
				Set<Transition> remove = new HashSet<Transition>();
				for (FunctionCall fc : function.before) {
					new ExecuteFunctionCall(fc, context).call();
				}
				function.resolveGenerators(context);
				for (Pattern p : function.query)
					new QueryAction(p, null).call();
				for (Pattern p : function.remove)
					new QueryAction(p, remove).call();
				// Removals wait until every remove pattern has run, so each pattern matches the
				// set as it stood before any removal.
				set.removeAll(remove);
				for (Pattern p : function.insert)
					new InsertAction(p).call();
				for (FunctionCall fc : function.after) {
					new ExecuteFunctionCall(fc, context).call();
				}
			}

			Context resolveParameters(FunctionCall functionCall) {
				if (functionCall.parameters == null) return new Context();
				Context c = new Context();
				for (int i = 0; i < functionCall.parameters.length; i++) {
					Object o = functionCall.parameters[i];
					if (o instanceof Set<?>) {
						@SuppressWarnings("unchecked")
						Set<Object> set = (Set<Object>) o;
						c.bind(functionCall.function.parameters[i], set);
					} else {
						c.bind(functionCall.function.parameters[i], o);
					}
				}
				return c;
			}

			/**
			 * Variable arguments are fetched in one context.get so that values bound together in
			 * the caller stay paired; e.g. x and y bound as {(1,a),(2,b)} pass those two rows, not
			 * four.
			 */
			Context resolveParameters(FunctionCall functionCall, Context context) {
				if (functionCall.parameters == null) return new Context();
				Context c = new Context();
				ArrayList<Object> key = new ArrayList<Object>();
				ArrayList<Variable> params = new ArrayList<Variable>();
				for (int i = 0; i < functionCall.parameters.length; i++) {
					Object o = functionCall.parameters[i];
					if (o instanceof Variable) {
						key.add(o);
						params.add(functionCall.function.parameters[i]);
					} else if (o instanceof Set<?>) {
						@SuppressWarnings("unchecked")
						Set<Object> set = (Set<Object>) o;
						c.bind(functionCall.function.parameters[i], set);
					} else {
						c.bind(functionCall.function.parameters[i], o);
					}
				}
				if (!key.isEmpty()) c.bind(params.toArray(), context.get(key.toArray()));
				return c;
			}

			final class QueryAction implements Action {

				Pattern pattern;
				Set<Transition> remove;
				HashSet<Transition> view;

				QueryAction(Pattern pattern, Set<Transition> remove) {
					this.pattern = pattern;
					this.remove = remove;
				}

				@Override
				public void call() {
					view = new HashSet<Transition>(set);
					for (Field f : Field.values())
						filterStatic(f);
					for (Field f : Field.values())
						filterResolved(f);
					filterEquals();
					resolveVariable();
					if (remove != null && view.size() != 0) {
						remove.addAll(view);
					}
				}

				/**
				 * A literal field must match by equals, and a null pattern field keeps only
				 * transitions whose field is null.
				 */
				void filterStatic(Field f) {
					if (!(Field.get(pattern, f) instanceof Variable))
						Field.filter(view, Field.get(pattern, f), f);
				}

				void filterResolved(Field f) {
					Object o = Field.get(pattern, f);
					if (functionCall.function.isParameter(o)
							|| functionCall.function.generators.contains(o)) {
						Field.filter(view, context.get(o), f);
					}
				}

				/**
				 * Fields holding the same object must be equal; e.g. one variable used as both
				 * origin and destination keeps only self-loops.
				 */
				void filterEquals() {
					for (Field f1 : Field.values()) {
						for (Field f2 : Field.values()) {
							if (f1 != f2) {
								if (Field.get(pattern, f1) == Field.get(pattern, f2)) {
									Field.filter(view, f1, f2);
								}
							}
						}
					}
				}

				/**
				 * Free variables are bound as one tuple, with a row per matching transition;
				 * binding a name already in this Context throws.
				 */
				void resolveVariable() {
					List<Field> fields = Field.unboundVariables(pattern, functionCall.function);
					context.bind(Field.key(pattern, fields), Field.bindings(view, fields));
				}

				@Override
				public String toString() {
					return (remove == null ? "?" : "-") + super.toString();
				}

				@Override
				public boolean equals(Object object) {
					if (object instanceof QueryAction) {
						if (super.equals(object)) return true;
					}
					return false;
				}
			}

			final class InsertAction implements Action {

				Pattern pattern;

				public InsertAction(Pattern pattern) {
					this.pattern = pattern;
				}

				@Override
				public void call() {
					// Every Variable field must already be bound, or Context.get throws;
					// separately bound variables combine as a cross product, giving one new
					// transition per row.
					List<Field> fields = Field.variables(pattern);
					Object[] key = Field.key(pattern, fields);
					Set<Object[]> val = context.get(key);
					set.addAll(Field.transitions(val, fields, pattern.transition));
				}

				@Override
				public String toString() {
					return "+" + super.toString();
				}

				@Override
				public boolean equals(Object object) {
					if (object instanceof InsertAction) {
						if (super.equals(object)) return true;
					}
					return false;
				}
			}
		}

	}

	/**
	 * Shorter lists come first, then lists are compared element by element, so [b] precedes [a,
	 * a]; lists that compare as 0 are kept once by output()'s TreeSet.
	 */
	private class ResultComparator implements Comparator<List<String>> {
		public int compare(List<String> o1, List<String> o2) {
			if (o1.size() != o2.size()) return Integer.compare(o1.size(), o2.size());
			for (int i = 0; i < o1.size(); i++) {
				int val = o1.get(i).compareTo(o2.get(i));
				if (val != 0) return val;
			}
			return 0;
		}
	}

	public Automaton(State initialState, Set<Transition> set, Set<State> finals) {
		this.initialState = initialState;
		this.finals = finals;
		this.set = set;
		vm = new VirtualMachine();
	}

	public State getInitialState() {
		return initialState;
	}

	public boolean recognize(Sequence sequence) throws ExecutionException {
		try {
			return vm.execute(new Configuration(sequence));
		} catch (CloneNotSupportedException e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * finals also holds dead ends, hence the isFinal check.
	 */
	public Set<List<String>> output() {
		Set<List<String>> output = new TreeSet<List<String>>(new ResultComparator());
		for (Configuration c : vm.finals) {
			if (c.isFinal()) {
				output.add(c.out);
			}
		}
		return output;
	}

	class VirtualMachine {

		final Queue<Configuration> configs;
		Configuration config;
		boolean result;
		final HashSet<Configuration> finals;
		/**
		 * True keeps searching after an accept so that every accepting branch is collected; false
		 * stops at the first.
		 */
		boolean keepAlive = true;

		public VirtualMachine() {
			configs = new LinkedList<Configuration>();
			finals = new HashSet<Configuration>();
		}

		/**
		 * Resets per-run state so that result and finals describe only this run.
		 */
		private void setUp(Configuration start) {
			config = start;
			result = false;
			configs.clear();
			finals.clear();
		}

		public boolean execute(Configuration configuration) throws ExecutionException {
			setUp(configuration);
			while (step());
			return result;
		}

		/**
		 * Returns false to stop. With an empty queue the current configuration simply continues.
		 */
		boolean step() throws ExecutionException {
			if (!configs.isEmpty()) config = configs.poll();
			if (config.isFinal()) {
				result = true;
				finals.add(config);
				if (!keepAlive || configs.isEmpty()) return false;
				else return true;
			}
			try {
				Transition[] rules = config.find();
				// A lone rule with no other branch waiting advances in place; otherwise each rule
				// gets a clone and the current configuration is dropped, e.g. two rules queue two
				// clones.
				if (rules.length == 1 && configs.isEmpty()) {
					config.change(rules[0]);
				} else {
					for (Transition r : rules) {
						configs.offer(next(config, r));
					}
				}
			} catch (NoSuchElementException e) {
				finals.add(config);
				if (configs.isEmpty()) return false;
			}
			return true;
		}

		/**
		 * Clones first so that the parent configuration is left unchanged.
		 */
		Configuration next(Configuration configuration, Transition rule) throws ExecutionException {
			try {
				Configuration clone = configuration.clone();
				clone.change(rule);
				return clone;
			} catch (CloneNotSupportedException e) {
				throw new ExecutionException("Configuration cannot be cloned.", e);
			}
		}

		public Set<Configuration> getFinalConfigurations() {
			return Collections.unmodifiableSet(finals);
		}
	}

}
