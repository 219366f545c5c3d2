/*
 * Wraps the EditText's input connection so that a registered listener gets first say over each
 * delete-key press. The press can come as a DEL key event from the keyboard or as a request to
 * delete the one character before the cursor. If the listener returns true the press is consumed;
 * otherwise it reaches the normal editor.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class DelKeyEditText extends EditText {

	public DelKeyEditText(Context context) {
		super(context);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Wraps whatever connection the base EditText creates; mutable true lets the wrapped
		// target be replaced later through setTarget.
		return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
	}

	private class DelKeyInputConnection extends InputConnectionWrapper {

		public DelKeyInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			// Only key-down is checked, so one press reaches the listener once rather than twice.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				if (delKeyListener != null && delKeyListener.onDelKeyPressed()) {
					return true;
				}
			}
			return super.sendKeyEvent(event);
		}

		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			// a single-character backspace is routed through sendKeyEvent so the listener sees it
			if (beforeLength == 1 && afterLength == 0) {
				// The synthetic down/up pair goes back through sendKeyEvent above, where the
				// listener may consume the down event; unless both calls return true, the request
				// falls through to the normal delete.
				if (sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
						&& sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))) {
					return true;
				}
			}
			return super.deleteSurroundingText(beforeLength, afterLength);
		}
	}

	private DelKeyEventListener delKeyListener;

	public void setDelKeyEventListener(DelKeyEventListener listener) {
		delKeyListener = listener;
	}

	public interface DelKeyEventListener {
		public boolean onDelKeyPressed();
	}
}
