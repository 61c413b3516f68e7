/*
 * Tells the caller how a DJ_MessageBar ended: action tapped or timed out.
 */
package com.dj.tools.utils.message;

/**
 * onClick: the action was tapped; ShowEnd: the prompt ended by itself.
 */
public interface DJ_OnActionClickListener {
	void onClick();

	void ShowEnd();
}
