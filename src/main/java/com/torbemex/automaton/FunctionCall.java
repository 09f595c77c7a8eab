/*
 * Pairs a Function with a concrete argument list whose length must match the function's parameter
 * count. Two calls are equal when they use the same Function instance and element-wise equal
 * arguments, and they print as name(args).
 */
package com.torbemex.automaton;

import java.util.Arrays;
import java.util.List;

public class FunctionCall{
	final Function function;
	final Object[] parameters;
	
	public FunctionCall(Function function, List<Object> parameters){
		// A null list is accepted only when the function's parameter array is null. For a function
		// declared with an empty set the array has length 0, so passing null throws, while an
		// empty list passes.
		if(parameters==null?function.parameters!=null:parameters.size()!=function.parameters())throw new RuntimeException("Parameter numbers do not match.");
		this.function = function;
		this.parameters = parameters==null?null:parameters.toArray();
	}
	
	/**
	 * Arrays.hashCode gives 0 for null, which matches Arrays.equals treating two null arrays as
	 * equal.
	 */
	public int hashCode(){return function.hashCode()+Arrays.hashCode(parameters);}
	
	public boolean equals(Object o){
		if(o instanceof FunctionCall){
			FunctionCall fc = (FunctionCall)o;
			return function==fc.function && Arrays.equals(parameters, fc.parameters);
		}
		return false;
	}
	
	public String toString(){ return function.getName()+toString(parameters);}
	
	/**
	 * For arguments [a,b] the buffer becomes "(a,b," and the last comma is replaced, giving
	 * "(a,b)". Null or empty gives "()".
	 */
	private static final String toString(Object[] obj){
		if(obj==null||obj.length==0)return "()";
		StringBuilder buffer = new StringBuilder("(");
		for(Object o : obj) buffer.append(o+",");
		buffer.setCharAt(buffer.length()-1, ')');
		return buffer.toString();
	}
}
