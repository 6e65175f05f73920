package com.braroto.sdk.play.listener;

import java.util.Set;

/**
 * Events of PlayController (90 rates, 91 playing, 92 paused, 93 resumed, 94 stopped, 96 completed, 97 error, ...).
 */
public interface ControlListener {

	/**
	 * Event numbers are the ones listed for this interface; the overloads add an argument, a
	 * message, or rates with a title.
	 */
	void onEvent(int event);

	void onEvent(int event, int arg);

	void onEvent(int event, int arg, String message);

	void onEvent(int event, int arg, Set<String> rates, String title);
}
