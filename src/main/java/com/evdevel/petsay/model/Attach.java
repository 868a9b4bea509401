/*
 * Plain data holder for one attachment's name, three URL strings, pixel width and height,
 * extension and byte size, usable with Java serialization.
 */
package com.evdevel.petsay.model;

import java.io.Serializable;

public class Attach implements Serializable{

	private static final long serialVersionUID = 8274382855263173752L;
	public int attach_id;
	public String attach_name;
	public String attach_url;
	public String attach_middle;
	public String attach_small;
	public int width;
	public int height;
	public String extension;
	public long size;
}
