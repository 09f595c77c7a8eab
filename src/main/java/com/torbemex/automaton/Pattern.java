/*
 * A transition template. Concrete values live in a Transition, while any field can instead hold a
 * Variable in unresolved, indexed by Field ordinal. Each getter returns the field's variable if
 * one is set, and otherwise the transition's value. Setting a concrete value clears that field's
 * variable. Setting a variable leaves the transition value in place but hidden behind it. Function
 * reads unresolved to reject undeclared variables.
 */
package com.torbemex.automaton;

public class Pattern { 
	
	Transition transition;
	/**
	 * One slot per Field constant. Null means the field is taken from transition.
	 */
	Variable[] unresolved = new Variable[Field.values().length];
	
	public Pattern(State origin, State destination){
		transition = new Transition(origin,destination);
	}
	
	/**
	 * The origin is left null in the transition and carried by the variable instead.
	 */
	public Pattern(Variable origin, State destination){
		transition = new Transition(null,destination);
		unresolved[Field.ORIGIN.ordinal()] = origin;
	}

	public Pattern(State origin, Variable destination){
		transition = new Transition(origin,null);
		unresolved[Field.DESTINATION.ordinal()] = destination;
	}

	public Pattern(Variable origin, Variable destination){
		transition = new Transition(null,null);
		unresolved[Field.ORIGIN.ordinal()] = origin;
		unresolved[Field.DESTINATION.ordinal()] = destination;
	}
	
	/**
	 * Every getter follows this rule: the variable wins, and the concrete value shows only when
	 * the slot is null.
	 */
	public Object getOrigin() {
		if(unresolved[Field.ORIGIN.ordinal()]==null) return transition.getOrigin();
		return unresolved[Field.ORIGIN.ordinal()];
	}

	public Object getPop() {
		if(unresolved[Field.POP.ordinal()]==null) return transition.getPop();
		return unresolved[Field.POP.ordinal()];
	}

	public Object getRead() {
		if(unresolved[Field.READ.ordinal()]==null) return transition.getRead();
		return unresolved[Field.READ.ordinal()];
	}

	public Object getBefore() {
		if(unresolved[Field.BEFORE.ordinal()]==null) return transition.getBefore();
		return unresolved[Field.BEFORE.ordinal()];
	}

	public Object getDestination() {
		if(unresolved[Field.DESTINATION.ordinal()]==null) return transition.getDestination();
		return unresolved[Field.DESTINATION.ordinal()];
	}

	public Object getPush() {
		if(unresolved[Field.PUSH.ordinal()]==null) return transition.getPush();
		return unresolved[Field.PUSH.ordinal()];
	}

	public Object getWrite() {
		if(unresolved[Field.WRITE.ordinal()]==null) return transition.getWrite();
		return unresolved[Field.WRITE.ordinal()];
	}

	public Object getAfter() {
		if(unresolved[Field.AFTER.ordinal()]==null) return transition.getAfter();
		return unresolved[Field.AFTER.ordinal()];
	}
	
	public Object getOutput() {
		if(unresolved[Field.OUTPUT.ordinal()]==null) return transition.getOutput();
		return unresolved[Field.OUTPUT.ordinal()];
	}
	
	/**
	 * Each concrete setter clears the slot first, so its getter then returns the new value.
	 */
	public void setOrigin(State origin) {
		unresolved[Field.ORIGIN.ordinal()] = null;
		transition.setOrigin(origin);
	}
	
	public void setPop(State pop) {
		unresolved[Field.POP.ordinal()] = null;
		transition.setPop(pop);
	}
	
	public void setRead(Object read) {
		unresolved[Field.READ.ordinal()] = null;
		transition.setRead(read);
	}
	
	public void setBefore(FunctionCall before) {
		unresolved[Field.BEFORE.ordinal()] = null;
		transition.setBefore(before);
	}
	
	public void setDestination(State destination) {
		unresolved[Field.DESTINATION.ordinal()] = null;
		transition.setDestination(destination);
	}
	
	public void setPush(State push) {
		unresolved[Field.PUSH.ordinal()] = null;
		transition.setPush(push);
	}
	
	public void setWrite(Object write) {
		unresolved[Field.WRITE.ordinal()] = null;
		transition.setWrite(write);
	}
	
	public void setAfter(FunctionCall after) {
		unresolved[Field.AFTER.ordinal()] = null;
		transition.setAfter(after);
	}
	
	public void setOutput(String output) {
		unresolved[Field.OUTPUT.ordinal()] = null;
		transition.setOutput(output);
	}
	
	/**
	 * Each variable setter leaves the transition untouched. Passing null reveals the stored
	 * concrete value again.
	 */
	public void setOrigin(Variable origin) {
		unresolved[Field.ORIGIN.ordinal()] = origin;
	}
	
	public void setPop(Variable pop) {
		unresolved[Field.POP.ordinal()] = pop;
	}
	
	public void setRead(Variable read) {
		unresolved[Field.READ.ordinal()] = read;
	}
	
	public void setBefore(Variable before) {
		unresolved[Field.BEFORE.ordinal()] = before;
	}
	
	public void setDestination(Variable destination) {
		unresolved[Field.DESTINATION.ordinal()] = destination;
	}
	
	public void setPush(Variable push) {
		unresolved[Field.PUSH.ordinal()] = push;
	}
	
	public void setWrite(Variable write) {
		unresolved[Field.WRITE.ordinal()] = write;
	}
	
	public void setAfter(Variable after) {
		unresolved[Field.AFTER.ordinal()] = after;
	}
	
	public void setOutput(Variable output) {
		unresolved[Field.OUTPUT.ordinal()] = output;
	}
	
	/**
	 * For origin O and destination D with every other field empty, the result is
	 * "(NOP,O,eps,nop())(NOP,D,eps,nop())". Output is appended in brackets only when present.
	 */
	public String toString (){
		StringBuffer sb = new StringBuffer("(");
		sb.append(getPop()==null?"NOP,":(getPop()+","));
		sb.append(getOrigin()+",");
		sb.append(getRead()==null?"eps,":(getRead()+","));
		sb.append((getBefore()==null?"nop()":getBefore())+")(");
		sb.append(getPush()==null?"NOP,":(getPush()+","));
		sb.append(getDestination()+",");
		sb.append(getWrite()==null?"eps,":(getWrite()+","));
		sb.append((getAfter()==null?"nop()":getAfter())+")");
		if(getOutput()!=null) sb.append("[" + getOutput()+"]");
		return sb.toString();
	}

	/**
	 * Sums the getter results, so variables count where set. Because these fields are mutable,
	 * changing a pattern after adding it to a hash-based set changes its hash.
	 */
	public int hashCode(){
		return	(getPop() ==null?0:getPop() .hashCode()) +
				(getOrigin()  ==null?0:getOrigin()  .hashCode()) +
				(getRead()  ==null?0:getRead()  .hashCode()) +
				(getBefore()   ==null?0:getBefore()   .hashCode()) +
				(getPush()==null?0:getPush().hashCode()) +
				(getDestination() ==null?0:getDestination() .hashCode()) +
				(getWrite() ==null?0:getWrite() .hashCode()) +
				(getAfter()    ==null?0:getAfter()    .hashCode()) +
				(getOutput()     ==null?0:getOutput()     .hashCode());
	}
		
}
