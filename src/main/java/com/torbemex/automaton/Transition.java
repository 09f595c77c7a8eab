/*
 * An automaton edge from origin to destination with optional parts: input read, output write,
 * stack pop and push, function calls before and after, and an output string. Null marks a part as
 * absent, and the has/does methods test for non-null. Static factories build call transitions,
 * which push a return state; internal transitions, which may read a symbol; and return
 * transitions, which pop. The shared POP state marks a generic pop and is also the fallback key in
 * TransitionSet.find.
 */
package com.torbemex.automaton;

public class Transition {
	
	/**
	 * A single shared sentinel, compared by identity wherever pop is checked.
	 */
	final static State POP = new State("POP");
	
	private State origin, destination;
	
	private Object read = null;
	private Object write = null;
	private State pop = null;
	private State push = null;
	private FunctionCall before = null;
	private FunctionCall after = null;
	
	private String output = null;
	
	/**
	 * Shallow copy: field references are shared.
	 */
	Transition(Transition t){
		this.origin = t.origin;
		this.destination = t.destination;
		this.output = t.output;
		this.read = t.read;
		this.write = t.write;
		this.pop = t.pop;
		this.push = t.push;
		this.before = t.before;
		this.after = t.after;
	}
	
	public Transition(State origin, State destination){
		this.origin = origin;
		this.destination = destination;
	}

	public Transition(State origin, State destination, Object read){
		this(origin,destination);
		this.read = read;
	}
	
	/* Getters */
	
	public State getOrigin(){ return origin; }
	public State getDestination(){ return destination; }
	public Object getRead(){ return read; }
	public Object getWrite(){ return write; }
	public State getPop(){ return pop; }
	public State getPush(){ return push; }
	public FunctionCall getBefore(){ return before; }
	public FunctionCall getAfter(){ return after; }
	public String getOutput(){ return output; }
	
	/* Setters */
	public void setOrigin(State origin) { this.origin = origin; }
	public void setDestination(State destination) { this.destination = destination; }
	public void setRead(Object read) { this.read = read; }
	public void setWrite(Object write) { this.write = write; }
	public void setPop(State pop) { this.pop = pop; }
	public void setPush(State push) { this.push = push; }
	public void setBefore(FunctionCall before) { this.before = before; }
	public void setAfter(FunctionCall after) { this.after = after; }
	public void setOutput(String output) { this.output = output; }

	/* Has/Does Methods */
	public boolean reads() {
		if(read!=null) return true;
		return false;
	}
	
	public boolean writes() {
		if(write!=null) return true;
		return false;
	}
	
	public boolean pops() {
		if(pop!=null) return true;
		return false;
	}
	
	public boolean pushes() {
		if(push!=null) return true;
		return false;
	}
	
	boolean hasBefore() {
		if(before!=null)return true;
		return false;
	}
	
	boolean hasAfter() {
		if(after!=null)return true;
		return false;
	}
	
	boolean acts() {
		if(output!=null)return true;
		return false;
	}
	
	@Override
	public boolean equals(Object o){
		if(o instanceof Transition){
			Transition t = (Transition)o;
			return	origin==t.origin && destination==t.destination &&
			(read==null?t.read==null:(read==t.read || read.equals(t.read))) &&
			(write==null?t.write==null:(write==t.write || write.equals(t.write))) &&
			(pop==t.pop) &&
			(push==t.push) &&
			(before==null?t.before==null:(before==t.before || before.equals(t.before))) &&
			(after==null?t.after==null:(after==t.after || after.equals(t.after))) &&
			(output==null?t.output==null:output.equals(t.output));
		}
		return false;
	}
	
	@Override
	public int hashCode(){
		return origin==null?0
					 :origin.hashCode()	+
					(destination	==null?0:destination	.hashCode())	+
					(read==null?0:read.hashCode())	+
					(write==null?0:write.hashCode())	+
					(pop	==null?0:pop	.hashCode())	+
					(push	==null?0:push	.hashCode())	+
					(before	==null?0:before	.hashCode())	+
					(after	==null?0:after	.hashCode());	
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder("(");
		buffer.append(pop		==null?"NOP,"	: pop	+ ",");
		buffer.append(origin							+ ",");
		buffer.append(read		==null?"eps,"	: read	+ ",");
		buffer.append((before	==null?"nop()"	: before)+ ")(");
		buffer.append(push		==null?"NOP,"	: push	+ ",");
		buffer.append(destination						+ ",");
		buffer.append(write		==null?"eps,"	: write	+ ",");
		buffer.append(after		==null?"nop()"	: after);
		buffer.append(')');
		if(acts()) buffer.append("[" + getOutput()+"]");
		return buffer.toString();
	}
	
	/**
	 * Moves to the call state and pushes returnState, so a later return transition can pop it.
	 */
	public final static Transition callTransition(State origin, State returnState, State call){
		Transition t = new Transition(origin,call);
		t.setPush(returnState);
		return t;
	}

	public final static Transition internalTransition(State origin, State destination, Object read) {
		return new Transition(origin,destination,read);
	}

	public final static Transition internalTransition(State origin, State destination) {
		return new Transition(origin,destination);
	}

	/**
	 * Both the destination and the popped state are the given pop state.
	 */
	public final static Transition returnTransition(State origin, State pop) {
		Transition t = new Transition(origin,pop);
		t.setPop(pop);
		return t;
	}

	/**
	 * Destination and pop are both the POP sentinel, which find uses as its fallback key.
	 */
	public static final Transition returnTransition(State origin) {
		Transition t = new Transition(origin, POP);
		t.setPop(POP);
		return t;
	}

}
