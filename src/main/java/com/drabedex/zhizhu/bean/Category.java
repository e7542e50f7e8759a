/*
 * Plain category row state; sel starts false and visible starts true.
 */
package com.drabedex.zhizhu.bean;

public class Category {
	public String id;
	public String content;
	public boolean sel;
	public boolean visible = true;
}
