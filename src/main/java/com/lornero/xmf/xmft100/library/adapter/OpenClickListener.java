/*
 * Click handler for a row's open button; it passes the row's LibraryItem to
 * LibraryAdapter.openLibrary, which decides how the local file is shown.
 */
package com.lornero.xmf.xmft100.library.adapter;

import android.view.View;

import com.lornero.xmf.xmft100.model.LibraryItem;

final class OpenClickListener implements View.OnClickListener {
	final LibraryAdapter adapter;
	final LibraryItem library;

	OpenClickListener(LibraryAdapter adapter, LibraryItem library) {
		this.adapter = adapter;
		this.library = library;
	}

	@Override
	public final void onClick(View view) {
		adapter.openLibrary(library);
	}
}
