// Stand-in for the MP3 recorder library (it records from the microphone, a device): writes the file it is given.
package com.czt.mp3recorder;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class b {
	private final File file;
	private final Handler handler;

	public b(File file, Handler handler) {
		this.file = file;
		this.handler = handler;
	}

	/** Starts recording: the file is created, and one volume level (message 6, arg1) is posted. */
	public void a() throws IOException {
		// Unlike the library, records no audio: writes ten fixed bytes and posts one level.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0 });
		}
		handler.obtainMessage(6, 50, 0).sendToTarget();
	}

	/** Stops recording. */
	public void b() {
	}

	public void stopRecording() {
		b();
	}
}
