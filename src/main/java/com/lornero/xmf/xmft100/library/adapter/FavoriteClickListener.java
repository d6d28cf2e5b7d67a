/*
 * Click handler for a row's favourite button; it hands the row's LibraryItem to the adapter's
 * ItemActionListener with "0" as the second argument.
 */
package com.lornero.xmf.xmft100.library.adapter;

import android.view.View;

import com.lornero.xmf.xmft100.model.LibraryItem;

final class FavoriteClickListener implements View.OnClickListener {
	final LibraryAdapter adapter;
	final LibraryItem library;

	FavoriteClickListener(LibraryAdapter adapter, LibraryItem library) {
		this.adapter = adapter;
		this.library = library;
	}

	@Override
	public final void onClick(View view) {
		adapter.listener.onAction(library, "0");
	}
}
