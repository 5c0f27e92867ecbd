package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import c8.p_2;

/**
 * Copies the text as it was before each edit into holder.r, overwriting it every time, so it
 * always holds the text from just before the latest change.
 */
public final class TextSnapshotWatcher implements TextWatcher {
	public final int kind;

	// Receives the text as it was before the change
	public final p_2 holder;

	public TextSnapshotWatcher(int kind, p_2 holder) {
		this.kind = kind;
		this.holder = holder;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		// Every kind does the same thing.
		switch (this.kind) {
			case 0:
				holder.r = String.valueOf(charSequence);
				return;
			case 1:
				holder.r = String.valueOf(charSequence);
				return;
			case 2:
				holder.r = String.valueOf(charSequence);
				return;
			case 3:
				holder.r = String.valueOf(charSequence);
				return;
			case 4:
				holder.r = String.valueOf(charSequence);
				return;
			default:
				holder.r = String.valueOf(charSequence);
				return;
		}
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	}
}
