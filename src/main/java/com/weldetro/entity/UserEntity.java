package com.weldetro.entity;

/**
 * The user, as the login answer gives it. status 1 is logged in. permission[row][position] is 1
 * where an item is open; the 13 rows are those UserStatusCheck picks (0 opi upper, 1-3 opi
 * classic, 4 rtf upper, 5-8 rtf classic, 9 test sets, 10 story upper, 11 story lower, 12 answer),
 * each as long as the longest list, the seven test sets.
 */
public class UserEntity extends HttpEntity {
	public int status;
	/**
	 * All zeros until filled, so every item shows locked.
	 */
	public int[][] permission = new int[13][7];
}
