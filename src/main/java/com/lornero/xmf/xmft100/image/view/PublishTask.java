/*
 * Runs publish for the listener's activity; if it throws, it sends message 2 to the activity's
 * handler, which shows the failure toast.
 */
package com.lornero.xmf.xmft100.image.view;

final class PublishTask implements Runnable {

	PublishTask(PublishSubmitListener listener) {
		this.task = listener;
	}

    @Override
	public final void run() {
		try {
			PublishActivity.publish(task.activity);
		} catch (Exception e) {
			task.activity.handler.sendEmptyMessage(2);
			e.printStackTrace();
		}
	}

	private PublishSubmitListener task;
}
