/*
 * Turns numeric message codes from the Cate3 tasks and listeners into UI changes on the thread
 * that owns this handler. Load outcomes (codes 1, 2, 6, 7 and 85) show a toast or push the loaded
 * items into the adapter, and each of them ends the pull-to-refresh and clears the activity's
 * isLoading flag so another load may start. Code 3 starts a new load. Favourite outcomes (18 to
 * 23) switch the add and remove buttons on the row whose view tag equals the library id. Code 5
 * drives one row's download progress and buttons.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.ui.widget.CircleProgress;

/**
 * Handler that receives UI messages from background tasks and updates the
 * Cate3List screen.
 */
final class Cate3ListHandler extends Handler
{
    final ShowCate3ListActivity activity;

    Cate3ListHandler( ShowCate3ListActivity ctx )
    {
        this.activity = ctx;
    }

    @Override
    public void handleMessage( Message msg )
    {
        // Senders in this package are LoadCate3LibrariesTask (1, 2, 6, 7, 85),
        // Cate3ToggleFavouriteTask (18 to 23, and also 1 and 2) and Cate3ItemClickListener (3).
        switch ( msg.what )
        {
            case 7 :
                Toast.makeText( this.activity, "获取消息失败", Toast.LENGTH_SHORT ).show();
                this.activity.listView.onRefreshComplete();
                this.activity.isLoading = false;
                break;
            // The favourite task also sends codes 1 and 2, so these branches complete the refresh
            // and clear isLoading after a favourite toggle as well.
            case 1 :
                Toast.makeText( this.activity, "帐号错误，请重新登录！", Toast.LENGTH_SHORT ).show();
                this.activity.listView.onRefreshComplete();
                this.activity.isLoading = false;
                break;
            case 2 :
                Toast.makeText( this.activity, "无网络连接！", Toast.LENGTH_SHORT ).show();
                this.activity.listView.onRefreshComplete();
                this.activity.isLoading = false;
                break;
            case 6 :
                // Passes the items list that LoadCate3LibrariesTask refilled just before it sent
                // code 6.
                this.activity.adapter.setLibraries( this.activity.items );
                this.activity.listView.onRefreshComplete();
                this.activity.isLoading = false;
                break;
            // The load task sends 85 when the server replies with errorCode 10005. The favourite
            // task reports that same server code as 20 or 23, and those branches only toast and
            // leave the refresh state alone.
            case 85 :
                Toast.makeText( this.activity, "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT ).show();
                this.activity.listView.onRefreshComplete();
                this.activity.isLoading = false;
                break;
            // Sent after a new age range is picked. loadData is called directly, without the
            // isLoading check that the pull-down listener makes.
            case 3 :
                this.activity.loadData();
                break;
            // A favourite was added. The row is found by a view tag equal to the library id, then
            // the add button is hidden and the remove button shown. If no such row is on screen,
            // no toast appears either.
            case 18 : {
                Bundle data = msg.getData();
                String tag = data.getString( "tag" );
                View ll = activity.listView.findViewWithTag( tag );
                if ( null != ll )
                {
                    ImageButton ibAdd = (ImageButton) ll.findViewById( R.id.vili_ib_sc1 );
                    ImageButton ibRemove = (ImageButton) ll.findViewById( R.id.vili_ib_sc2 );
                    // Both buttons must be found before either one is switched, so a row lacking
                    // one of them keeps its current state.
                    if ( null != ibAdd && null != ibRemove )
                    {
                        ibAdd.setVisibility( View.GONE );
                        ibRemove.setVisibility( View.VISIBLE );
                    }
                    Toast.makeText( this.activity, "收藏成功！", Toast.LENGTH_SHORT ).show();
                }
            }
                break;
            case 19 :
                Toast.makeText( this.activity, "收藏失败！", Toast.LENGTH_SHORT ).show();
                break;
            case 20 :
                Toast.makeText( this.activity, "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT ).show();
                break;
            // Mirror of case 18 for a removed favourite: the add button comes back and the remove
            // button is hidden.
            case 21 : {
                Bundle data = msg.getData();
                String tag = data.getString( "tag" );
                View ll = activity.listView.findViewWithTag( tag );
                if ( null != ll )
                {
                    ImageButton ibAdd = (ImageButton) ll.findViewById( R.id.vili_ib_sc1 );
                    ImageButton ibRemove = (ImageButton) ll.findViewById( R.id.vili_ib_sc2 );
                    if ( null != ibAdd && null != ibRemove )
                    {
                        ibAdd.setVisibility( View.VISIBLE );
                        ibRemove.setVisibility( View.GONE );
                    }
                    Toast.makeText( this.activity, "取消收藏成功！", Toast.LENGTH_SHORT ).show();
                }
            }
                break;
            case 22 :
                Toast.makeText( this.activity, "取消收藏失败！", Toast.LENGTH_SHORT ).show();
                break;
            case 23 :
                Toast.makeText( this.activity, "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT ).show();
                break;
            // Download state for one row, found by the bundle's "tag" string. arg1 selects the
            // state: 0 shows the circle at mainProgress, 3 shows it at zero, 1 shows the open
            // button, and 2 restores the download button and toasts the bundle's "info" text. Any
            // other arg1 leaves the row unchanged.
            case 5 :
                Bundle data = msg.getData();
                String tag = data.getString( "tag" );
                View ll = this.activity.listView.findViewWithTag( tag );
                if ( null != ll )
                {
                    CircleProgress cp = (CircleProgress) ll.findViewById( R.id.vili_cp_download );
                    ImageButton ibDownload = (ImageButton) ll.findViewById( R.id.vili_ib_download );
                    ImageButton ibOpen = (ImageButton) ll.findViewById( R.id.vili_ib_open );
                    int code = msg.arg1;
                    if ( 0 == code )
                    {
                        ibOpen.setVisibility( View.GONE );
                        ibDownload.setVisibility( View.GONE );
                        cp.setVisibility( View.VISIBLE );
                        cp.setProgress( data.getInt( "mainProgress" ) );
                    }
                    else if ( 2 == code )
                    {
                        String info = data.getString( "info" );
                        ibOpen.setVisibility( View.GONE );
                        ibDownload.setVisibility( View.VISIBLE );
                        cp.setVisibility( View.GONE );
                        Toast.makeText( this.activity, info, Toast.LENGTH_SHORT ).show();
                    }
                    else if ( 1 == code )
                    {
                        ibOpen.setVisibility( View.VISIBLE );
                        ibDownload.setVisibility( View.GONE );
                        cp.setVisibility( View.GONE );
                    }
                    else if ( 3 == code )
                    {
                        ibOpen.setVisibility( View.GONE );
                        ibDownload.setVisibility( View.GONE );
                        cp.setVisibility( View.VISIBLE );
                        cp.setProgress( 0 );
                    }
                }
                break;
        }
    }
}
