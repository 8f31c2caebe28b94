/*
 * Mutable holder for a named listing with two raw lists, one of items and one of related entries.
 */
package com.pelvolor.cloud.model;

import java.util.List;

public final class ListingResult {
	/**
	 * Keeps the given list references, so later changes to those lists show through.
	 */
	public ListingResult(String name, List items, List related) {
		this.name = name;
		this.items = items;
		this.related = related;
	}

	public String name;
	public List items;
	public List related;
}
