/*
 * Opens the library behind a tapped row of the Cate3 list by reading the LibraryItem stored on the
 * row view and handing it to the activity's adapter.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.LibraryItem;

/**
 * Listener that forwards library item clicks to the adapter.
 */
final class Cate3LibraryClickListener implements AdapterView.OnItemClickListener
{
    final ShowCate3ListActivity activity;

    Cate3LibraryClickListener( ShowCate3ListActivity ctx )
    {
        this.activity = ctx;
    }

    @Override
    public void onItemClick( AdapterView adapterView, View view, int i, long l )
    {
        // The item comes from the tapped row's tag keyed by R.id.vili_tv_name, not from the
        // position argument.
        LibraryItem li = (LibraryItem) view.getTag( R.id.vili_tv_name );
        // A tap does nothing while the activity has no adapter.
        if ( null != activity.adapter )
        {
            activity.adapter.openLibrary( li );
        }
    }
}
