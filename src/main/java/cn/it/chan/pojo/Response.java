/*
 * Pairs an int status with a list of Data records. Until they are assigned, these are 0 and null.
 */
package cn.it.chan.pojo;

import java.util.List;

public class Response {

	public int rstate;
	
	public List<Data> data;

}
