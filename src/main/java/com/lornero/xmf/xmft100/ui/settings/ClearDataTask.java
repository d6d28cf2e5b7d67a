/*
 * Clears stored data older than a cut-off on a worker thread. It first signals the handler to show
 * progress and turns period into a cut-off in seconds. DataFacade updates subject times, and
 * comparing the textbook lists from before and after gives the assignments that were removed.
 * Those assignments get per-assignment database calls, then shared directories and cache files are
 * deleted. Every path ends by sending message 1 and finishing the activity.
 */
package com.lornero.xmf.xmft100.ui.settings;

import com.lornero.xmf.xmft100.db.DataFacade;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.StoragePaths;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.AssignmentInfo;

import java.io.File;
import java.util.List;

final class ClearDataTask implements Runnable {
    final ClearDataActivity activity;
    final int period;

    ClearDataTask(ClearDataActivity clearDataActivity, int period) {
        this.activity = clearDataActivity;
        this.period = period;
    }

	@Override
	public final void run() {
		activity.messageHandler.sendEmptyMessage(0);
		// 获取当前时间
		long currentTime = System.currentTimeMillis() / 1000;
		// Example with currentTime 10,000,000: period 0 gives 10,000,000 − 604,800 = 9,395,200,
		// and period 1 gives 10,000,000 − 2,592,000 = 7,408,000. Any other value sets the cut-off
		// one hour ahead of now.
		long reserveTime = 0;
		// 根据参数设置保留时间
		if (period == 0) {
			// 保留一周
			reserveTime = currentTime - 7 * 24 * 3600;
		} else if (period == 1) {
			// 保留一月
			reserveTime = currentTime - 30 * 24 * 3600;
		} else {
			// 清除全部
			reserveTime = currentTime + 3600;
		}
		DataFacade df = MyApplication.getDbHelper();
		AppSession as = AppSession.getInstance();

		// 获取清除前专刊列表
		List<AssignmentInfo> preResult = df.queryTextbooks(as.getSchoolId());
		// 清除
		df.updateSubjectTime(as.getSchoolId(), reserveTime);
		// 获取清除后的专刊列表
		List<AssignmentInfo> afterResult = df.queryTextbooks(as
				.getSchoolId());
		// removeAll relies on AssignmentInfo equality, so preResult keeps only the entries gone
		// after the update; both loops below use this reduced list.
		preResult.removeAll(afterResult);
		String classId;
		// 循环处理已被清除的专刊
		for (AssignmentInfo info : preResult) {
			// 统计作业
			df.deleteQuestions(info.getAssignmentId(),
					as.getSchoolId());
			// 统计学生
			df.deleteResourceFiles(info.getAssignmentId(),
					as.getSchoolId());
			// 统计题目
			df.countStuAsms(info.getAssignmentId(),
					info.getClassId());
			// 统计资源
			df.countResources(info.getAssignmentId(),
					as.getSchoolId());
			// 统计图片
			df.deleteAnswerRecords(info.getAssignmentId(),
					info.getClassId());

		}
		// 清除文件
		CommonUtils.deleteFile(new File(StoragePaths.fileDir));
		// 统计笔记
		df.countRemarks();
		CommonUtils.deleteFile(new File(StoragePaths.libraryInfoDir));
		// Clear-all deletes the school's whole cache directory; the other periods delete only the
		// entries of removed assignments.
		if (period == 2) {
			CommonUtils
					.deleteFile(new File(CommonUtils
							.buildCachePath(as.getSchoolId())));
			activity.messageHandler.sendEmptyMessage(1);
			activity.finish();
		} else {
			// 删除作业单
			if (new File(CommonUtils.buildCachePath(as
					.getSchoolId())).list() == null) {
				activity.messageHandler.sendEmptyMessage(1);
				activity.finish();
			} else {
				for (AssignmentInfo info : preResult) {
					classId = info.getClassId();
					// The entry path is the cache path with classId and assignmentId appended
					// directly; no separator is added here.
					File file = new File(CommonUtils
							.buildCachePath(as.getSchoolId())
							+ classId + info.getAssignmentId());

					if (file.exists()) {
						CommonUtils.deleteFile(file);
					}
				}
				activity.messageHandler.sendEmptyMessage(1);
				activity.finish();
			}

		}
	}
}
