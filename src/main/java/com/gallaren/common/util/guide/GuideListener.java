/*
 * Callbacks a guide forwards on its own dismissal: GenderGuide calls onShow, LoopGuide calls
 * onDismiss.
 */
package com.gallaren.common.util.guide;

public interface GuideListener {

    void onShow();

    void onDismiss();
}
