/*
 * Runs one search-page request for a topic and reports the outcome to SearchActivity's handler.
 * The topic is URL-encoded and sent with the token, the page offset and a fixed libraryType of
 * "1". Parsed categories and libraries go to publish, which applies them on the handler's thread,
 * so this task never edits those lists directly. searchInProgress is set from the size of the
 * returned page, and lastKeyword changes only on success. Message codes are 7 for no network, 6
 * for failed login, 8 for success, 16 for errorCode 10005 and 9 for other errors.
 */
package com.lornero.xmf.xmft100.ui;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.CodedLabel;
import com.lornero.xmf.xmft100.model.LibraryItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task that fetches libraries matching the supplied search topic from the
 * server API. Results are accumulated in the host activity and the UI is
 * notified via {@link SearchActivity#handler} messages.
 */
final class SearchLibrariesTask implements Runnable
{
    final SearchActivity activity;
    final String topicName;
    /**
     * This is a boxed Boolean and is unboxed where it is tested, so a null value throws. Inside
     * run, that exception is caught and reported as code 9.
     */
    final Boolean clearResults;

    SearchLibrariesTask( SearchActivity ctx, String topic, Boolean clear )
    {
        this.activity = ctx;
        this.topicName = topic;
        this.clearResults = clear;
    }

    @Override
    public final void run()
    {
        if ( !CommonUtils.isNetworkAvailable( this.activity ) )
        {
            this.activity.handler.sendEmptyMessage( 7 );
            return;
        }
        try
        {
            boolean success = SessionManager.autoLogin( this.activity );
            if ( !success )
            {
                this.activity.handler.sendEmptyMessage( 6 );
                return;
            }
            String token = AppSession.getInstance().getTokenId();
            // The next page starts at the current count, so with 10 items already shown
            // limitBegin is 10.
            int start = this.activity.searchResultItems.size();
            if ( start < 0 )
            {
                start = 0;
            }
            String startIndex = String.valueOf( this.clearResults ? 0 : start );
            Log.i( "--8008--", "topicName=" + this.topicName + ",limitBegin=" + startIndex );
            // The URL carries getSearchResults with an empty value, and the real parameters go in
            // the map passed to postWithTimeout.
            String remoteUrl = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?getSearchResults=";
            Map< String, String > kvParam = new HashMap< String, String >();
            kvParam.put( "tokenId", token );
            // Only the topic is encoded, as UTF-8, before it goes into the map.
            kvParam.put( "topicName", URLEncoder.encode( topicName, "UTF-8" ) );
            kvParam.put( "limitBegin", startIndex );
            kvParam.put( "libraryType", "1" );
            String postStr = CommonUtils.postWithTimeout( remoteUrl, kvParam, -1, -1 );
            Log.i( "--8008--", postStr );
            JSONObject json = new JSONObject( postStr );
            int errorCode = json.getInt( "errorCode" );
            // The related categories are always replaced, while library results are replaced only
            // when clearResults is set. Both are put in place for any error code, so a failed
            // reply leaves them empty.
            List< CodedLabel > related = new ArrayList< CodedLabel >();
            List< LibraryItem > results = new ArrayList< LibraryItem >();
            // A missing cate3List or libraryList, or a missing field in any entry, throws into the
            // catch. That reports 9 without calling publish, so the lists keep their old contents.
            if ( 0 == errorCode )
            {
                JSONArray cate3List = json.getJSONArray( "cate3List" );
                for ( int i = 0; i < cate3List.length(); ++i )
                {
                    JSONObject obj = cate3List.getJSONObject( i );
                    CodedLabel codedLabel = new CodedLabel();
                    codedLabel.setCode( obj.getString( "cate3Id" ) );
                    codedLabel.setLabel( obj.getString( "cate3Name" ) );
                    codedLabel.setCount( obj.getInt( "libraryCount" ) );
                    related.add( codedLabel );
                }
                JSONArray libraryList = json.getJSONArray( "libraryList" );
                // loadMore标志根据本次返回结果到来判断
                if ( libraryList.length() < 10 )
                { // 少于10条，没有更多数据
                    // A page of exactly 10 keeps the flag true, so the next request may come back
                    // empty (0 < 10) and only then clear it.
                    this.activity.searchInProgress = false;
                }
                else
                {
                    this.activity.searchInProgress = true;
                }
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
                    results.add( item );
                }
                // publish and the message below go through the same handler queue in order. The
                // handler therefore handles code 8 after the lists have already changed.
                publish( related, results );
                // A failed search leaves the previous lastKeyword in place.
                this.activity.lastKeyword = this.topicName;
                this.activity.handler.sendEmptyMessage( 8 );
            }
            else
            {
                // The same ordering applies here: the emptied lists are applied before the handler
                // sees 16 or 9.
                publish( related, results );
                if ( 10005 == errorCode )
                {
                    this.activity.handler.sendEmptyMessage( 16 );
                }
                else
                {
                    this.activity.handler.sendEmptyMessage( 9 );
                }
            }
        }
        catch ( Exception ex )
        {
            this.activity.handler.sendEmptyMessage( 9 );
        }
    }

    /**
     * Puts the parsed lists in place on the UI thread, where they are drawn: the related categories
     * are replaced, the results replaced when clearResults is set and appended otherwise.
     */
    private void publish( final List< CodedLabel > related, final List< LibraryItem > results )
    {
        this.activity.handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                activity.relatedItems.clear();
                activity.relatedItems.addAll( related );
                // With clearResults false the page is appended. For example, 10 results held plus
                // 10 received gives 20, so the next request's limitBegin is 20.
                if ( clearResults )
                {
                    activity.searchResultItems.clear();
                }
                activity.searchResultItems.addAll( results );
            }
        } );
    }
}
