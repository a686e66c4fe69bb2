/*
 * Serializable download link record with id, version, cracker, URL and hoster strings.
 */
package com.dralazo.bean;

import java.io.Serializable;

public class Link implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id = 0;
	public String version = "";
	public String cracker = "";
	public String url = "";
	public String hoster;
}
