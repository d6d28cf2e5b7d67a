/*
 * Sends one add ("0") or remove ("1") favourite request for a library and reports to
 * SearchActivity's handler with its own codes. These are 33 for no network, 32 for failed
 * auto-login, 20 or 23 on success with the library id as the row tag, 22 or 25 for errorCode
 * 10005, and 21 or 24 for other errors and exceptions. The first number of each pair is for add
 * and the second for remove. The flow matches the Cate3 favourite task, and only the message
 * numbers differ.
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
 * Background task that adds or removes a library from the user's favourites
 * and reports the outcome to {@link SearchActivity#handler}.
 */
final class SearchToggleFavouriteTask implements Runnable
{
    final SearchActivity activity;
    final LibraryItem library;
    final String action;

    SearchToggleFavouriteTask( final SearchActivity ctx, final LibraryItem item, final String op )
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
            activity.handler.sendEmptyMessage( 33 );
        }
        else
        {
            try
            {
                boolean loggedIn = SessionManager.autoLogin( activity );
                if ( !loggedIn )
                {
                    activity.handler.sendEmptyMessage( 32 );
                }
                else
                {
                    String responseBody = ServerApi.favourLibrary( AppSession.getInstance().getTokenId(), library.getLibraryId(), action );
                    Log.i( "--8008--", responseBody );
                    JSONObject obj = new JSONObject( responseBody );
                    int code = obj.getInt( "errorCode" );
                    // Only a success message carries a bundle. Every other outcome is an empty
                    // message, so the handler cannot tell which row was involved.
                    if ( code == 0 )
                    {
                        String tag = library.getLibraryId();
                        Message msg = new Message();
                        // For an action other than "0" or "1", what stays 0, and the error
                        // branches send nothing.
                        if ( "0".equals( action ) )
                        {
                            msg.what = 20;
                        }
                        else if ( "1".equals( action ) )
                        {
                            msg.what = 23;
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
                            activity.handler.sendEmptyMessage( 22 );
                        }
                        else if ( "1".equals( action ) )
                        {
                            activity.handler.sendEmptyMessage( 25 );
                        }
                    }
                    else
                    {
                        if ( "0".equals( action ) )
                        {
                            activity.handler.sendEmptyMessage( 21 );
                        }
                        else if ( "1".equals( action ) )
                        {
                            activity.handler.sendEmptyMessage( 24 );
                        }
                    }
                }
            }
            catch ( Exception ex )
            {
                // Exceptions from autoLogin, the request or the JSON parsing all map to the plain
                // failure code for the action, and they are not logged.
                if ( "0".equals( action ) )
                {
                    activity.handler.sendEmptyMessage( 21 );
                }
                else if ( "1".equals( action ) )
                {
                    activity.handler.sendEmptyMessage( 24 );
                }
            }
        }
    }
}
