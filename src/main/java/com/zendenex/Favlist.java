package com.zendenex;

/** The favourites list: the same screen as Historylist over "fav.txt" (title<hh>url lines). */
public class Favlist extends Historylist {

	@Override
	protected String fname() {
		// Only the file name differs; loading and tap handling are inherited.
		return "fav.txt";
	}
}
