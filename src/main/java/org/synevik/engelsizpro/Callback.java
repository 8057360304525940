package org.synevik.engelsizpro;

/**
 * What a ConfirmDialog button does when it is pressed.
 */
interface Callback {
	/**
	 * Runs before the dialog dismisses itself, so it can still read the dialog's input field.
	 */
	void call();
}
