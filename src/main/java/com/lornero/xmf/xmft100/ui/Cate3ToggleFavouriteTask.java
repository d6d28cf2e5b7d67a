/*
 * Calls the server to add or remove one library from favourites and reports the result to the
 * Cate3 screen's handler as a message code. The action string sets the direction, "0" for add and
 * "1" for remove, and each outcome has one code per direction: 18 or 21 on success with the
 * library id as tag, 20 or 23 for errorCode 10005, and 19 or 22 for other errors or any exception.
 * No network (2) and failed auto-login (1) reuse the load-path codes, which the handler treats as
 * the end of a load.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.ServerApi;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.LibraryItem;

import org.json.JSONObject;

/**
 * Asynchronous task that adds or removes a library from the user's favourites
 * and reports the outcome to {@link ShowCate3ListActivity#handler}.
 */
final class Cate3ToggleFavouriteTask implements Runnable
{
    final ShowCate3ListActivity activity;
    final LibraryItem library;
    final String action;

    Cate3ToggleFavouriteTask( final ShowCate3ListActivity ctx, final LibraryItem item, final String op )
    {
        this.activity = ctx;
        this.library = item;
        this.action = op;
    }

    @Override
    public void run()
    {
        if ( !CommonUtils.isNetworkAvailable( activity ) )
        {
            activity.handler.sendEmptyMessage( 2 );
        }
        else
        {
            try
            {
                // The token is read only after autoLogin reports success. A false result sends
                // code 1 and makes no request.
                boolean loggedIn = SessionManager.autoLogin( activity );
                if ( !loggedIn )
                {
                    activity.handler.sendEmptyMessage( 1 );
                }
                else
                {
                    String payload = ServerApi.favourLibrary( AppSession.getInstance().getTokenId(), library.getLibraryId(), action );
                    Log.i( "--8008--", payload );
                    JSONObject json = new JSONObject( payload );
                    int code = json.getInt( "errorCode" );
                    // The library id travels in the bundle under "tag", and the handler finds the
                    // row by matching it with findViewWithTag.
                    if ( code == 0 )
                    {
                        String tag = library.getLibraryId();
                        Message msg = new Message();
                        // With an action other than "0" or "1", what stays at its default of 0,
                        // which Cate3ListHandler has no case for. The error branches below send
                        // nothing at all for such an action.
                        if ( "0".equals( action ) )
                        {
                            msg.what = 18;
                        }
                        else if ( "1".equals( action ) )
                        {
                            msg.what = 21;
                        }
                        Bundle data = new Bundle();
                        data.putString( "tag", tag );
                        msg.setData( data );
                        activity.handler.sendMessage( msg );
                    }
                    else if ( code == 10005 )
                    {
                        if ( "0".equals( action ) )
                        {
                            activity.handler.sendEmptyMessage( 20 );
                        }
                        else if ( "1".equals( action ) )
                        {
                            activity.handler.sendEmptyMessage( 23 );
                        }
                    }
                    else
                    {
                        if ( "0".equals( action ) )
                        {
                            activity.handler.sendEmptyMessage( 19 );
                        }
                        else if ( "1".equals( action ) )
                        {
                            activity.handler.sendEmptyMessage( 22 );
                        }
                    }
                }
            }
            catch ( Exception ex )
            {
                // Any failure, whether in autoLogin, the request or the JSON parsing (including a
                // reply without errorCode), is reported as the plain failure code for the action.
                if ( "0".equals( action ) )
                {
                    activity.handler.sendEmptyMessage( 19 );
                }
                else if ( "1".equals( action ) )
                {
                    activity.handler.sendEmptyMessage( 22 );
                }
            }
        }
    }
}
