/*
 * Limits an EditText by the byte length of its whole text in a chosen charset rather than by
 * character count. A single input filter builds the text an edit would produce and drops
 * characters from the end of the inserted part until the encoded result fits. The limit and
 * charset are read on each edit, so changing them affects only later input.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public class MaxByteLengthEditText extends EditText {
	private int maxByteLength = 20;
	private String encoding = "GBK";

	public MaxByteLengthEditText(Context context) {
		super(context);
		this.initFilter();
	}

	public MaxByteLengthEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initFilter();
	}

	private InputFilter byteLengthFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			boolean keepOriginal = true;

			CharSequence toFilter = source;
			// trim the input until the resulting text fits in maxByteLength bytes
			try {
				// Example with the default GBK limit of 20: a field holding nine Chinese
				// characters (18 bytes) receives a two-character paste, which measures 22 bytes,
				// so one character is dropped and the 20-byte result is kept.
				do {
					SpannableStringBuilder quantityAdded = new SpannableStringBuilder(
							dest);
					quantityAdded.replace(dstart, dend,
							toFilter.subSequence(start, end));
					String quantityAddedStr = quantityAdded.toString();
					keepOriginal = quantityAddedStr.getBytes(encoding).length <= maxByteLength;
					if (!keepOriginal) {
						toFilter = toFilter.subSequence(start, --end);
					}
				} while (!keepOriginal);
			} catch (UnsupportedEncodingException e) {
				toFilter = "Exception";
			}
			return toFilter;
		}
	};

	private void initFilter() {
		// setFilters replaces the whole filter array, so any filter set from XML attributes, such
		// as a max length, is dropped.
		setFilters(new InputFilter[] { byteLengthFilter });
	}

	public int getMaxByteLength() {
		return maxByteLength;
	}

	public void setMaxByteLength(int maxByteLength) {
		this.maxByteLength = maxByteLength;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
