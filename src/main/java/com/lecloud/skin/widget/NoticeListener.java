/*
 * Click callback of the notice view; BasePlayCenter ignores the which argument.
 */
package com.lecloud.skin.widget;

public interface NoticeListener {
	void onClick(int which);
}
