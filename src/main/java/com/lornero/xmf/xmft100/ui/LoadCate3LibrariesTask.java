/*
 * Fetches the libraries for the screen's current age choice, age bounds and cate3 id, refills the
 * activity's shared items list and reports to Cate3ListHandler. Code 6 means the list was rebuilt,
 * 2 means no network, 1 means auto-login failed, 85 means server errorCode 10005, and 7 means any
 * other error or exception. Every path sends one message, and the handler answers each of them by
 * ending the refresh and clearing isLoading.
 */
package com.lornero.xmf.xmft100.ui;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.ServerApi;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.LibraryItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background task that loads libraries for the currently selected age range
 * and Cate3 category. Results populate the main adapter via {@link
 * ShowCate3ListActivity#handler} messages.
 */
final class LoadCate3LibrariesTask implements Runnable
{
    final ShowCate3ListActivity activity;

    LoadCate3LibrariesTask( ShowCate3ListActivity ctx )
    {
        this.activity = ctx;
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
                boolean success = SessionManager.autoLogin( activity );
                if ( !success )
                {
                    activity.handler.sendEmptyMessage( 1 );
                }
                else
                {
                    String token = AppSession.getInstance().getTokenId();
                    Log.i( "--8008--", "ageCate:" + activity.ageChoice + ",cate1Id:" + activity.minAge + ",cate2Id:" + activity.maxAge + ",cate3Id:" + activity.cate3Id );
                    String postStr = ServerApi.getLibraryByCate3( token, activity.ageChoice, activity.minAge, activity.maxAge, activity.cate3Id );
                    Log.i( "--8008--", postStr );
                    JSONObject json = new JSONObject( postStr );
                    // items is cleared before errorCode is checked. An error reply therefore
                    // leaves it empty, and an exception inside the loop leaves it partly filled.
                    // Only code 6 passes the list to the adapter.
                    activity.items.clear();
                    int errorCode = json.getInt( "errorCode" );
                    if ( 0 == errorCode )
                    {
                        JSONArray libraryList = json.getJSONArray( "libraryList" );
                        // Every field is read with getString or getJSONArray, so an entry lacking
                        // any of them throws, and the whole load reports code 7.
                        for ( int i = 0; i < libraryList.length(); ++i )
                        {
                            JSONObject obj = libraryList.getJSONObject( i );
                            LibraryItem item = new LibraryItem();
                            item.setLibraryId( obj.getString( "libId" ) );
                            item.setLibraryName( obj.getString( "libName" ) );
                            item.setCategoryName( obj.getString( "cate3Name" ) );
                            item.setPlayTimes( obj.getString( "openTimes" ) );
                            item.setFileMd5( obj.getString( "fileMd5" ) );
                            item.setFileSuffix( obj.getString( "fileSuffix" ) );
                            item.setIsFavoured( obj.getString( "isFavoured" ) );
                            item.setFileUrl( obj.getString( "fileUrl" ) );
                            item.setFileSize( obj.getString( "fileSize" ) );
                            activity.items.add( item );
                        }
                        activity.handler.sendEmptyMessage( 6 );
                    }
                    else
                    {
                        if ( 10005 == errorCode )
                        {
                            activity.handler.sendEmptyMessage( 85 );
                        }
                        else
                        {
                            activity.handler.sendEmptyMessage( 7 );
                        }
                    }
                }
            }
            catch ( Exception ex )
            {
                activity.handler.sendEmptyMessage( 7 );
            }
        }
    }
}
