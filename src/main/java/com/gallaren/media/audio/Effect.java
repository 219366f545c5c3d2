/*
 * Declares a Processable that can also drop all of its effects at once through clear.
 */
package com.gallaren.media.audio;

public interface Effect extends Processable {

	/**
	 * 清空所有效果
	 */
	void clear();

}
