package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener responsible for handling selection of an age range entry in the
 * Cate3List screen. When the user chooses a new range the listener updates the
 * UI and dispatches a load operation via {@link ShowCate3ListActivity#handler}.
 */
final class Cate3ItemClickListener implements AdapterView.OnItemClickListener
{
    final ShowCate3ListActivity activity;

    Cate3ItemClickListener( ShowCate3ListActivity ctx )
    {
        this.activity = ctx;
    }

    @Override
    public void onItemClick( AdapterView adapterView, View view, int i, long l )
    {
        // The position is turned into a 1-based string, so the first entry sends "1".
        activity.ageChoice = i + 1 + "";
        activity.ageText.setText( (CharSequence) activity.ageOptions.get( i ) );
        activity.handler.sendEmptyMessage( 3 );
        activity.ageDialog.dismiss();
    }
}
