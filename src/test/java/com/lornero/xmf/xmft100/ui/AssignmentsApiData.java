/*
 * Reads and edits entries of the server's stuAssignments array for assignment 7001. stu scans the
 * array in order and returns the first match, or null. status writes statusId in place, so it
 * throws NullPointerException when the student has no entry.
 */
package com.lornero.xmf.xmft100.ui;

import org.json.JSONObject;

import schoolserver.SchoolServer;

/** The stand-in server's record of a student's work on assignment 7001. */
final class AssignmentsApiData {
	static JSONObject stu(SchoolServer server, String stuId) throws Exception {
		for (int i = 0; i < server.data.getJSONArray("stuAssignments").length(); i++) {
			JSONObject o = server.data.getJSONArray("stuAssignments").getJSONObject(i);
			if (o.getString("assignmentId").equals("7001") && o.getString("studentId").equals(stuId)) return o;
		}
		return null;
	}

	static void status(SchoolServer server, String stuId, String status) throws Exception {
		stu(server, stuId).put("statusId", status);
	}
}
