/*
 * Downloads the roster of the activity's selected class and stores it in three places before
 * signalling the list: the session, the app's local store and the RongIM user-info cache. On
 * success it sends 256, which makes StudentListHandler filter and show the students. Any error
 * reply or exception sends 257, which only ends the refresh. No network or login check is made
 * first.
 */
package com.lornero.xmf.xmft100.ui;

import android.net.Uri;

import com.lornero.xmf.xmft100.common.ServerApi;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.StudentInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background task that retrieves the student roster of the selected class from
 * the server. When complete it triggers UI updates via
 * {@link StudentListActivity#handler}.
 */
final class LoadStudentsTask implements Runnable
{
    final StudentListActivity activity;

    LoadStudentsTask( StudentListActivity ctx )
    {
        this.activity = ctx;
    }

    @Override
    public void run()
    {
        try
        {
            String token = AppSession.getInstance().getTokenId();
            String classId = activity.selectedClassId;
            String postStr = ServerApi.getStudents( token, classId );
            JSONObject json = new JSONObject( postStr );
            int errorCode = json.getInt( "errorCode" );
            if ( 0 == errorCode )
            {
                ArrayList< StudentInfo > items = new ArrayList< StudentInfo >();
                JSONArray list = json.getJSONArray( "studentList" );
                for ( int i = 0; i < list.length(); ++i )
                {
                    JSONObject jsonobj = list.getJSONObject( i );
                    StudentInfo si = new StudentInfo();
                    // The userId field is filled with the session's school id, not with a value
                    // from the reply.
                    si.setUserId( AppSession.getInstance().getSchoolId() );
                    si.setClassId( jsonobj.getString( "classId" ) );
                    si.setClassName( jsonobj.getString( "className" ) );
                    si.setStudentId( jsonobj.getString( "studentId" ) );
                    si.setStudentName( jsonobj.getString( "studentName" ) );
                    si.setGender( jsonobj.getString( "gender" ) );
                    si.setPortraitUrl( jsonobj.getString( "portraitUrl" ) );
                    items.add( si );
                }
                // The order is: replace the session's list for this class, call deleteStudents for
                // this school and class, then insertStudents with the new list.
                AppSession.getInstance().replaceStudents( classId, items );
                activity.app.deleteStudents( AppSession.getInstance().getSchoolId(), classId );
                activity.app.insertStudents( items );
                for ( StudentInfo si : items )
                {
                    // Each student is registered with RongIM under the student id, the same id
                    // StudentItemClickListener opens a private chat with.
                    UserInfo user = new UserInfo( si.getStudentId(), si.getStudentName(), Uri.parse( si.getPortraitUrl() ) );
                    RongIM.getInstance().refreshUserInfoCache( user );
                }
                activity.handler.sendEmptyMessage( 256 );
            }
            else
            {
                activity.handler.sendEmptyMessage( 257 );
            }
        }
        catch ( Exception ex )
        {
            // A failure at any step reports 257, even one after the session or the store was
            // already updated.
            activity.handler.sendEmptyMessage( 257 );
            ex.printStackTrace();
        }
    }
}
