/*
 * Flips the Builder's check box on each click; ProtoalDialog's show() sets that box before
 * attaching this handler.
 */
package com.fentenix.h5.ui.widget;

import android.view.View;

final class ProtoalDialogCheckListener implements
		android.view.View.OnClickListener {
	final ProtoalDialog.Builder builder;

	ProtoalDialogCheckListener(ProtoalDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View view) {
		builder.checkBox.toggle();
	}
}
