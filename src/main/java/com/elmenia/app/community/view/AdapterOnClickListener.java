/*
 * Single-method callback that receives one int argument when onClick is invoked.
 */
package com.elmenia.app.community.view;

public interface AdapterOnClickListener {
	public void onClick(int i);
}
