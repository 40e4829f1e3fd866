/*
 * Keeps one process-wide, lazily created list of strings that callers append to and read back by
 * index.
 */
package com.zalvafen.video.vr.utils;

import java.util.ArrayList;
import java.util.List;

public class StringStore {
	private static StringStore instance;
	
	public static StringStore getInstance(){
		if(instance == null){
			instance = new StringStore();
		}
		return instance;
	}
	private  List<String> items;
	private StringStore(){
		items = new ArrayList<String>();
	}
	public void add(String item){
		items.add(item);
	}
	public String get(int index){
		// An index at or past the end returns null; a negative index still reaches List.get and
		// throws.
		return index<items.size()?
				items.get(index):null;
				
	}
	public int size(){
		return items.size();
	}

}
