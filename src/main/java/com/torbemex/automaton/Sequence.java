/*
 * A stack of symbols whose top is the last used slot. The string constructor stores characters in
 * reverse, so the first character ends up on top. read peeks at the top, next pops it, and write
 * pushes, growing the array when it is full.
 */
package com.torbemex.automaton;

public class Sequence implements Comparable<Sequence>{

	Object[] values;
	int size;

	public Sequence(){
		values = new Object[16];
		size = 0;
	}

	/**
	 * For "ab", values becomes ['b','a'] with size 2, so read returns 'a'.
	 */
	public Sequence(String string) {
		size = string.length();
		values = new Object[string.length()];
		int position = size;
		for(char ch:string.toCharArray()) values[--position] = ch;
	}
	
	public Sequence(Sequence sequence){
		this.values = sequence.values.clone();
		this.size = sequence.size;
	}

	/**
	 * On an empty sequence this indexes -1 and throws. next does no check.
	 */
	public Object read() {
		return values[size-1];
	}

	public void next() {
		--size;
	}

	public void write(Object symbol) {
		if(size==values.length){
			// The +1 lets a zero-length array, as built from an empty string, grow to length 1.
			Object[] grown = new Object[2*size+1];
			for(int i = 0; i<values.length;++i)grown[i] = values[i];
			values = grown;
		}
		values[size++] = symbol;
	}

	public boolean isEmpty() {
		if(size==0)return true;
		return false;
	}

	/**
	 * Compares the top prefix.size symbols. The sequence must be strictly longer, so two equal
	 * sequences give false.
	 */
	public boolean startsWith(Sequence prefix){
		if(size>prefix.size){
			for(int i=0;i<(prefix.size);++i){
				if(!values[size-i-1].equals(prefix.values[prefix.size-i-1]))return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Orders longer sequences first.
	 */
	public int compareTo(Sequence o) {
		return o.size-size;
	}

	/**
	 * Prints from the top down, so new Sequence("ab") prints "ab".
	 */
	public String toString(){
		StringBuilder buffer = new StringBuilder();
		for(int i = size;i>0;--i) buffer.append(values[i-1]);
		return buffer.toString();
	}
	
}
