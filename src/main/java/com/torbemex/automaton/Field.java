/*
 * Names the nine parts of a transition and gives uniform access to them on both Transition and
 * Pattern, so query and insert code can loop over the parts. Filters narrow a set of transitions
 * by a literal, by a set of allowed values or by the equality of two parts. variables, key,
 * bindings and transitions share one field order, so column i of a binding row always belongs to
 * key[i] and to fields.get(i).
 */
package com.torbemex.automaton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

enum Field {

	ORIGIN,
	DESTINATION,
	READ,
	WRITE,
	POP,
	PUSH,
	BEFORE,
	AFTER,
	OUTPUT;

	static Object get(Transition transition, Field field) {
		switch (field) {
			case ORIGIN:
			return transition.getOrigin();
			case DESTINATION:
			return transition.getDestination();
			case READ:
			return transition.getRead();
			case WRITE:
			return transition.getWrite();
			case POP:
			return transition.getPop();
			case PUSH:
			return transition.getPush();
			case BEFORE:
			return transition.getBefore();
			case AFTER:
			return transition.getAfter();
			case OUTPUT:
			return transition.getOutput();
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Casts to the setter's type, so a value of the wrong type fails with ClassCastException.
	 */
	static void set(Transition transition, Field field, Object value) {
		switch (field) {
			case ORIGIN:
			transition.setOrigin((State) value);
			break;
			case DESTINATION:
			transition.setDestination((State) value);
			break;
			case READ:
			transition.setRead(value);
			break;
			case WRITE:
			transition.setWrite(value);
			break;
			case POP:
			transition.setPop((State) value);
			break;
			case PUSH:
			transition.setPush((State) value);
			break;
			case BEFORE:
			transition.setBefore((FunctionCall) value);
			break;
			case AFTER:
			transition.setAfter((FunctionCall) value);
			break;
			case OUTPUT:
			transition.setOutput((String) value);
			break;
			default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Pattern counterpart of the getter above; a part may hold a Variable instead of a value.
	 */
	static Object get(Pattern pattern, Field field) {
		switch (field) {
			case ORIGIN:
			return pattern.getOrigin();
			case DESTINATION:
			return pattern.getDestination();
			case READ:
			return pattern.getRead();
			case WRITE:
			return pattern.getWrite();
			case POP:
			return pattern.getPop();
			case PUSH:
			return pattern.getPush();
			case BEFORE:
			return pattern.getBefore();
			case AFTER:
			return pattern.getAfter();
			case OUTPUT:
			return pattern.getOutput();
		}
		throw new IllegalArgumentException();
	}

	static void set(Pattern pattern, Field field, Object value) {
		switch (field) {
			case ORIGIN:
			pattern.setOrigin((State) value);
			break;
			case DESTINATION:
			pattern.setDestination((State) value);
			break;
			case READ:
			pattern.setRead(value);
			break;
			case WRITE:
			pattern.setWrite(value);
			break;
			case POP:
			pattern.setPop((State) value);
			break;
			case PUSH:
			pattern.setPush((State) value);
			break;
			case BEFORE:
			pattern.setBefore((FunctionCall) value);
			break;
			case AFTER:
			pattern.setAfter((FunctionCall) value);
			break;
			case OUTPUT:
			pattern.setOutput((String) value);
			break;
			default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Chosen when the value is statically a Variable, letting a pattern part hold a variable
	 * instead of a concrete value.
	 */
	static void set(Pattern pattern, Field field, Variable value) {
		switch (field) {
			case ORIGIN:
			pattern.setOrigin(value);
			break;
			case DESTINATION:
			pattern.setDestination(value);
			break;
			case READ:
			pattern.setRead(value);
			break;
			case WRITE:
			pattern.setWrite(value);
			break;
			case POP:
			pattern.setPop(value);
			break;
			case PUSH:
			pattern.setPush(value);
			break;
			case BEFORE:
			pattern.setBefore(value);
			break;
			case AFTER:
			pattern.setAfter(value);
			break;
			case OUTPUT:
			pattern.setOutput(value);
			break;
			default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Keeps transitions whose part equals the value; null matches only null.
	 */
	static void filter (Set<Transition> set, Object value, Field field) {
		Iterator<Transition> iter = set.iterator();
		while (iter.hasNext()) {
			Object compare = Field.get(iter.next(), field);
			if (compare == null ? value != null : !compare.equals(value)) {
				iter.remove();
			}
		}
	}

	/**
	 * Keeps transitions whose part is among the allowed values.
	 */
	static void filter (Set<Transition> set, Set<? extends Object> value, Field field) {
		Iterator<Transition> iter = set.iterator();
		while (iter.hasNext()) {
			if (!value.contains(Field.get(iter.next(), field))) iter.remove();
		}
	}

	/**
	 * Distinct values of one part across the set.
	 */
	static Set<Object> values (Set<Transition> set, Field field) {
		HashSet<Object> values = new HashSet<Object>();
		Iterator<Transition> iter = set.iterator();
		while (iter.hasNext()) {
			values.add(get(iter.next(), field));
		}
		return values;
	}

	/**
	 * Keeps transitions whose two parts are identical or equal, with null matching only null.
	 */
	static void filter (Set<Transition> set, Field f1, Field f2) {
		for (Iterator<Transition> i = set.iterator(); i.hasNext();) {
			Transition t = i.next();
			Object o1 = Field.get(t, f1);
			Object o2 = Field.get(t, f2);
			if (o1 == null ? o2 != null : o1 != o2 && !o1.equals(o2)) {
				i.remove();
			}
		}
	}

	/**
	 * Every part holding a Variable, in enum order.
	 */
	static List<Field> variables(Pattern pattern) {
		List<Field> result = new ArrayList<Field>();
		for (Field f : Field.values()) {
			Object o = get(pattern, f);
			if (o instanceof Variable) result.add(f);
		}
		return result;
	}

	/**
	 * Variables that are neither parameters nor generators of the function, i.e. names a query
	 * still has to bind.
	 */
	static List<Field> unboundVariables(Pattern pattern, Function function) {
		List<Field> result = new ArrayList<Field>();
		for (Field f : Field.values()) {
			Object o = get(pattern, f);
			if (o instanceof Variable && !function.isParameter(o) && !function.generators.contains(o)) result.add(f);
		}
		return result;
	}

	/**
	 * E.g. a pattern with variables in ORIGIN and READ, given fields [ORIGIN, READ], produces the
	 * key [its origin variable, its read variable].
	 */
	static Object[] key(Pattern pattern, List<Field> fields) {
		Object[] key = new Object[fields.size()];
		for (int i = 0; i < key.length; i++) {
			key[i] = Field.get(pattern, fields.get(i));
		}
		return key;
	}

	/**
	 * One row per transition, in fields order; rows are arrays, so the set keeps equal rows from
	 * different transitions separately.
	 */
	static Set<Object[]> bindings(Set<Transition> set, List<Field> fields) {
		Set<Object[]> values = new HashSet<Object[]>();
		for (Transition t : set) {
			Object[] o = new Object[fields.size()];
			for (int i = 0; i < o.length; i++) {
				o[i] = Field.get(t, fields.get(i));
			}
			values.add(o);
		}
		return values;
	}

	/**
	 * Inverse of bindings: builds a Transition from the template for each row and writes row[i]
	 * into fields.get(i).
	 */
	static Set<Transition> transitions(Set<Object[]> values, List<Field> fields, Transition pattern) {
		HashSet<Transition> result = new HashSet<Transition>();
		for (Object[] o : values) {
			Transition copy = new Transition(pattern);
			for (int i = 0; i < fields.size(); i++) {
				Field.set(copy, fields.get(i), o[i]);
			}
			result.add(copy);
		}
		return result;
	}

}
