/*
 * Serializable app record holding catalog fields and the download state below.
 */
package com.dralazo.bean;

import java.io.Serializable;

public class App implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int id = 0;
	public String name = "";
	public String seller = "";
	public String version;
	public String url;
	public String appid;
	public String icon = "";
	public int td = 0;
	
	public boolean isStop = false;
	public boolean isEnd = false;
	public int progress = 0;
	public long fileLength =0;
	/**
	 * Byte offset already written to disk; DownloadThread resumes from here.
	 */
	public long startPos = 0;
	
}
