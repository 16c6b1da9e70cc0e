/*
 * Picks amount distinct elements at random by shuffling a copy of the list and taking from its
 * front, so the input list is left untouched.
 */
package com.evnovik.colorbomb.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListHelper {
	
	public static <T> List<T> randList(List<T> list, int amount)  {
		List<T> original = new ArrayList<T>(list.size());
        List<T> randomSelectedList = new ArrayList<T>();
        original.addAll(list);
        Collections.shuffle(original);
        // If amount exceeds the list size, get(0) on the emptied copy throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < amount; i++) {
            randomSelectedList.add(original.get(0));
            original.remove(0);
        }
		
        return randomSelectedList;
	}
}
