/*
 * Holds a named operation's declared variables, in three disjoint groups: parameters, local
 * variables and generators. It also holds the patterns the operation inspects, removes and
 * inserts, plus the calls to make before and after it. Each pattern is checked when added: every
 * variable it uses must be declared in one of the three groups. resolveGenerators binds each
 * generator to a fresh State taken from a counter that all instances share.
 */
package com.torbemex.automaton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class Function {

	final String name;
	final Variable[] parameters;
	private final Set<Variable> variables;
	final Set<Variable> generators;
	final LinkedHashSet<Pattern> query = new LinkedHashSet<>();
	final LinkedHashSet<Pattern> remove = new LinkedHashSet<>();
	final LinkedHashSet<Pattern> insert = new LinkedHashSet<>();
	final ArrayList<FunctionCall> before = new ArrayList<>();
	final ArrayList<FunctionCall> after = new ArrayList<>();
	
	/**
	 * The disjointness check runs before any field is set. The parameter array follows the set's
	 * iteration order, and that order fixes the index used by parameters(i) and by FunctionCall
	 * argument positions. A null parameter set stays null and counts as zero parameters.
	 */
	public Function(String name, Set<Variable> parameters, Set<Variable> variables, Set<Variable> generators){
		disjoint(parameters,variables,generators);
		this.name = name;
		this.parameters = parameters==null?null:parameters.toArray(new Variable[parameters.size()]);
		this.variables = variables==null?Collections.emptySet():new HashSet<>(variables);
		this.generators = generators==null?Collections.emptySet():new HashSet<>(generators);
	}
	
	private void disjoint(Set<Variable> parameters, Set<Variable> variables, Set<Variable> generators){
		// A null set counts as disjoint from every other set.
		boolean disjoint = (parameters==null||variables==null||Collections.disjoint(parameters, variables)) && (parameters==null||generators==null||Collections.disjoint(parameters, generators)) && (generators==null||variables==null||Collections.disjoint(generators, variables));
		if(!disjoint) throw new RuntimeException("Variable sets must be disjoint.");
	}
	
	public String getName(){ return name; }

	public int parameters(){ return parameters==null?0:parameters.length; }
	public Variable parameters(int i){ return parameters[i]; }
	
	/**
	 * Matching is by identity (==), so a Variable that is equal but a distinct instance is not
	 * found.
	 */
	private int getIndex(Variable variable){
		if(parameters==null)return -1;
		for(int i = 0; i<parameters.length;++i)if(parameters[i]==variable)return i;
		return -1;
	}
	
	public boolean isParameter(Object o) {
		if(o instanceof Variable && getIndex((Variable)o)!=-1)
			return true;
		return false;
	}
	
	/**
	 * Null slots are pattern fields that no variable fills, so they are skipped.
	 */
	private void searchVariables(Pattern pattern){
		for(Variable v : pattern.unresolved)
			if(	v != null && !containsVariable(v))throw new RuntimeException("Undeclared variable.");
	}
	
	private boolean containsVariable(Variable variable){
		if(isParameter(variable)||variables.contains(variable)||generators.contains(variable)) return true;
		return false;
	}

	/**
	 * These sets keep insertion order. Pattern overrides hashCode but not equals, so only the same
	 * instance is dropped as a duplicate.
	 */
	public void inspect(Pattern p){
		searchVariables(p);
		query.add(p);
	}
	public void remove(Pattern p){
		searchVariables(p);
		remove.add(p);
	}
	public void insert(Pattern p){
		searchVariables(p);
		insert.add(p);
	}
	
	public void addBefore(FunctionCall call){
		before.add(call);
	}
	public void addAfter(FunctionCall call){
		after.add(call);
	}

	/**
	 * Static, so ids keep rising across every Function and every call.
	 */
	private static final Generator generator = new Generator();
	void resolveGenerators(Context bindings) {
		// HashSet iteration order decides which generator receives which number.
		for(Variable g : generators) 
			bindings.bind(g, generator.generate());
	}
}
