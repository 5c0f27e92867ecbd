/*
 * Copies a field's text into holder just before each change, so a watcher that runs in
 * onTextChanged, such as CropInputWatcher, can put the old text back. Every kind does the same
 * thing.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.internal.Ref;

public final class TextSnapshotWatcher implements TextWatcher {
	public final int kind;

	// Receives the text as it was before the change
	public final Ref.ObjectRef<String> holder;

	public TextSnapshotWatcher(int kind, Ref.ObjectRef<String> holder) {
		this.kind = kind;
		this.holder = holder;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		// String.valueOf turns a null sequence into the text "null" instead of throwing.
		switch (this.kind) {
			case 0:
				holder.element = String.valueOf(charSequence);
				return;
			case 1:
				holder.element = String.valueOf(charSequence);
				return;
			case 2:
				holder.element = String.valueOf(charSequence);
				return;
			case 3:
				holder.element = String.valueOf(charSequence);
				return;
			case 4:
				holder.element = String.valueOf(charSequence);
				return;
			default:
				holder.element = String.valueOf(charSequence);
				return;
		}
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	}
}
