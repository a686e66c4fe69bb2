/*
 * Serializable category entry: id, parent id (-1 by default), label text and URL.
 */
package com.dralazo.bean;

import java.io.Serializable;

public class Category implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int id = 0;
	public int father_id = -1;
	public String content = "";
	public String url = "";
	
}
