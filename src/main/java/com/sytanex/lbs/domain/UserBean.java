/*
 * Maps a user's head-picture index to one of the drawable resources.
 */
package com.sytanex.lbs.domain;

import com.sytanex.lbs.core.R;

public class UserBean {
	/** The head pictures a user can have, indexed by getUser_head(). */
	public static int[] headImg = {
			R.drawable.head_1, R.drawable.head_2, R.drawable.head_3, R.drawable.head_4, R.drawable.head_5, R.drawable.head_6,
			R.drawable.head_7, R.drawable.head_8, R.drawable.head_9, R.drawable.head_10, R.drawable.head_11, R.drawable.head_12,
			R.drawable.head_13, R.drawable.head_14, R.drawable.head_15, R.drawable.head_16, R.drawable.head_17, R.drawable.head_18,
			R.drawable.head_19, R.drawable.head_20, R.drawable.head_21, R.drawable.head_22, R.drawable.head_23, R.drawable.head_24,
			R.drawable.head_25, R.drawable.head_26, R.drawable.head_27, R.drawable.head_28, R.drawable.head_29, R.drawable.head_30,
			R.drawable.head_31, R.drawable.head_32, R.drawable.head_33, R.drawable.head_34, R.drawable.head_35, R.drawable.head_36,
			R.drawable.head_37, R.drawable.head_38 };

	/**
	 * Nothing in this class sets this field, so it stays 0 and points at head_1.
	 */
	private int user_head;

	public int getUser_head() {
		return user_head;
	}
}
