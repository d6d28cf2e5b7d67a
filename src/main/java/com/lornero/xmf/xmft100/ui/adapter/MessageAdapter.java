/*
 * Shows a list of AnswerRecord items as a chat-style ListView. Each record gets one of eleven row
 * layouts, chosen from its answer type and its "1" flag: a time tip, or a text, image, audio,
 * video or file row on either side. getItemViewType picks the layout. getView inflates it once,
 * keeps its views in a holder stored as the row's tag, and then rebinds data and listeners on
 * every pass. Media file paths are built from the school, session, owner and room ids; one shared
 * MediaPlayer reads audio lengths, and ThumbnailTask makes video thumbnails off the UI thread and
 * puts them in BitmapCache. refresh swaps records and ids together so that the paths and the
 * left-side sender stay in step with the data.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.BitmapCache;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AnswerRecord;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.StudentInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every row that getView builds ends up with a holder object as its tag, so a recycled row of the
 * same view type is rebound without looking up its child views again.
 */
public final class MessageAdapter extends BaseAdapter {
	/**
	 * One options object is shared by every ImageLoader call in this adapter, for avatars and
	 * cached images alike; the static block below builds it once.
	 */
	public static final DisplayImageOptions displayOptions;
	Context context;
	/**
	 * Directory prefix that ends in a separator, so appending a record's answer item (a file name)
	 * gives the media file's full path; it is rebuilt whenever the ids change.
	 */
	String cacheDir;
	/**
	 * Adapter-owned ArrayList: the constructor and refresh copy the caller's elements into it.
	 * Adding to or removing from the caller's list afterwards does not change what the adapter
	 * counts or shows until refresh is called.
	 */
	private List items;
	/**
	 * Obtained once from the context's system service and used for every inflation in getView.
	 */
	private LayoutInflater inflater;
	private String sessionId;
	private String classId;
	private String ownerId;
	private String roomId;
	private String leftAvatarUrl;
	private String rightAvatarUrl;
	private String leftName;
	private String rightName;
	int mode;
	/**
	 * Position of the audio row whose animation may keep running. The constructor and refresh set
	 * it to -1, which matches no row, so binding stops every running audio animation until a
	 * position is set.
	 */
	private int playingPosition;
	/**
	 * One player for the whole adapter, used here only to read clip lengths. Each audio bind
	 * resets and re-prepares it, so its state belongs to the audio row bound last.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Pixel width given to image and video thumbnail views; ThumbnailTask also uses it as the
	 * scaling limit.
	 */
	private int thumbWidth;

	static {
		// cacheInMemory keeps decoded images in Universal Image Loader's memory cache, so avatars
		// and images rebound while scrolling are not decoded again from their source.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory().build();
	}

	/**
	 * The list must be non-null, because its elements are copied with addAll. The ids are stored
	 * before the cache path is built, since buildCachePath reads them.
	 */
	public MessageAdapter(Context context, List list, String sessionId, String classId, String ownerId, String roomId, int mode) {
		items = new ArrayList();
		this.context = context;
		// Only the elements are taken; the caller's list object itself is not kept.
		items.addAll(list);
		this.sessionId = sessionId;
		this.classId = classId;
		this.ownerId = ownerId;
		this.roomId = roomId;
		this.mode = mode;
		// Must come after sessionId, ownerId and roomId are assigned, because the path is made
		// from those fields.
		this.cacheDir = buildCachePath();
		this.playingPosition = -1;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The global ImageLoader must be initialised before getView calls displayImage. The check
		// keeps any configuration already set elsewhere instead of initialising a second time.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
		mediaPlayer = new MediaPlayer();

		// 30% of the screen's short side, truncated to an int; a short side of 1080 gives 324
		// pixels.
		thumbWidth = (int) (((double) MyApplication.screenShortSide) * 0.3);

		// Both lookups fall back to "" when ownerId matches no student. That gives an empty name
		// label, and the default student icon stays, because getView skips empty avatar URLs.
		leftName = findSenderName(this.ownerId);
		// Right-side rows are labelled with the school name held by the session.
		rightName = AppSession.getInstance().getSchoolName();
		leftAvatarUrl = findSenderAvatar(this.ownerId);
		// The right-side avatar is the teacher's own portrait.
		rightAvatarUrl = AppSession.getInstance().getPortraitUrl();

	}

	/**
	 * Maps a clip length in milliseconds to a bubble width between 15% and 60% of the screen's
	 * short side, growing linearly up to one minute and capped after that. With a short side of
	 * 1080, min is 162 and max is 648. A 30000 ms clip gives 162 + 0.5 × 486 = 405; a 90000 ms
	 * clip would give 891 and is capped to 648. A length of 0 gives the minimum.
	 */
	private static int calcAudioWidth(long d) {
		int max = (int) (((double) MyApplication.screenShortSide) * 0.6);
		int min = (int) (((double) MyApplication.screenShortSide) * 0.15);
		int temp = min + (int) ((((double) d * 1.0 / 60000)) * (max - min));
		return temp <= max ? temp : max;
	}

	/**
	 * Memory used by a bitmap's pixels. Bitmap.getByteCount only exists from API 12
	 * (HONEYCOMB_MR1), so older devices get row bytes times height, which is the same figure. A
	 * 100×50 ARGB_8888 bitmap has 400-byte rows, so 400 × 50 = 20000.
	 */
	protected static int bitmapByteSize(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
		return bitmap.getByteCount();
	}

	/**
	 * Takes the answer directory from CommonUtils for the current school, session, owner and room,
	 * then adds a further sessionId folder and a trailing separator. It reads the current fields,
	 * so it must run after they are set. getView calls it again per row and gets the same value as
	 * cacheDir until refresh changes the ids.
	 */
	private String buildCachePath() {
		String path = CommonUtils.buildAnswerPath(AppSession.getInstance().getSchoolId(), sessionId, ownerId, roomId)
				+ File.separator + sessionId + File.separator;
		return path;
	}

	/**
	 * Turns milliseconds into minutes and seconds marked with quote signs, padding each part to
	 * two digits. 65000 ms is 65 s, which is 1 minute and 5 seconds, giving "01'05''"; 600000 ms
	 * gives "10'00''". Integer division drops any part of a second, and minutes above 99 print
	 * with more digits.
	 */
	private static String formatDuration(int d) {
		String pre = "";
		int second = d / 1000;
		int min = 0;
		int sec = 0;
		min = second / 60;
		if (min <= 9 && min >= 0) {
			pre = pre + "0";
		}

		sec = second % 60;
		return pre + min + "'" + ((sec <= 9 && sec >= 0) ? "0" : "")
				+ sec + "''";
	}

	/**
	 * Linear search of the session's student list. The first student whose id equals ownerId wins,
	 * and "" is returned when none matches.
	 */
	private static String findSenderName(String ownerId) {
		for (StudentInfo si : (List<StudentInfo>) AppSession.getInstance().getStudents()) {
			if (si.getStudentId().equals(ownerId)) {
				return si.getStudentName();
			}
		}
		return "";
	}

	/**
	 * Same search as findSenderName, but returns the portrait URL. Its "" fallback makes getView
	 * keep the default student icon.
	 */
	private static String findSenderAvatar(String ownerId) {
		for (StudentInfo si : (List<StudentInfo>) AppSession.getInstance().getStudents()) {
			if (si.getStudentId().equals(ownerId)) {
				return si.getPortraitUrl();
			}
		}
		return "";
	}

	/**
	 * Returns the text after the last "/" and is used as the label of file rows. "a/b/report.doc"
	 * has its last slash at index 3 and gives "report.doc". A string with no slash, or whose only
	 * slash is at index 0 such as "/x", comes back whole. A trailing slash gives "".
	 */
	static String fileNameOf(String url) {
		int i = url.lastIndexOf("/");
		if (i > 0) {
			if (i + 1 > url.length()) {
				return "";
			} else {
				String substring = url.substring(i + 1);
				return substring;
			}
		}
		return url;
	}

	/**
	 * Formats a time tip from a string of whole seconds; appending "000" turns it into
	 * milliseconds before parsing. Within the current year it shows "MM-dd HH:mm", otherwise
	 * "yyyy-MM-dd HH:mm", both in the default locale and time zone. The year test formats now and
	 * the message time with the same "yyyy" pattern. The string must be all digits, or
	 * Long.parseLong throws.
	 */
	private static String formatTimeTip(String msec) {
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
		String currentYear = sdf.format(currentTime);
		String msgYear = sdf.format(Long.parseLong(msec + "000"));

		String resultDate = null;
		if (currentYear.equals(msgYear)) {
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd HH:mm",
					Locale.getDefault());
			resultDate = mSimpleDateFormat
					.format(Long.parseLong(msec + "000"));
		} else {
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"
					+ " HH:mm", Locale.getDefault());
			resultDate = mSimpleDateFormat
					.format(Long.parseLong(msec + "000"));
		}
		return resultDate;
	}

	/**
	 * Only stores the index and redraws nothing. The value takes effect on the next getView pass,
	 * which stops the running animation of audio rows at any other position.
	 */
	public final void setPlayingPosition(int id) {
		this.playingPosition = id;
	}

	/**
	 * Replaces the records and every id in one step, then rebuilds what depends on them: the cache
	 * directory and the left-side name and avatar. The right-side name and avatar come from the
	 * session and are kept. playingPosition returns to -1 so no row keeps animating, and
	 * notifyDataSetChanged makes the ListView rebind its visible rows.
	 */
	public final void refresh(List records, String sessionId, String classId,
			String ownerId, String roomId, int mode) {
		// Clearing and refilling keeps the same adapter-owned list object, holding copies of the
		// references in records.
		this.items.clear();
		this.items.addAll(records);
		this.sessionId = sessionId;
		this.classId = classId;
		this.ownerId = ownerId;
		this.roomId = roomId;
		this.mode = mode;
		this.cacheDir = buildCachePath();
		this.playingPosition = -1;
		this.leftName = findSenderName(this.ownerId);
		this.leftAvatarUrl = findSenderAvatar(this.ownerId);
		notifyDataSetChanged();

	}

	/**
	 * Time-tip records count as rows too, so every position is an index straight into items.
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position doubles as the id, so ids follow list order and carry no meaning across a
	 * refresh.
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	// type "100" is a time tip; items flagged "1" use the right-side layouts
	@Override
	public final int getItemViewType(int position) {
		// Worked mapping: answer type "100" gives 0 whatever the flag. With isPiGai "1", types "1"
		// to "5" give 4, 5, 6, 8 and 10; otherwise they give 1, 2, 3, 7 and 9. Any other type
		// falls through to 0 and is drawn with the time-tip layout. Both fields are compared with
		// equals called on them, so they must be non-null.
		AnswerRecord blm = (AnswerRecord) items.get(position);
		if (!(blm.getAnswerType().equals("100"))) {
			if (blm.getIsPiGai().equals("1")) {
				if (blm.getAnswerType().equals("1")) {
					return 4;
				} else if (blm.getAnswerType().equals("2")) {
					return 5;
				} else if (blm.getAnswerType().equals("3")) {
					return 6;
				} else if (blm.getAnswerType().equals("4")) {
					return 8;
				} else if (blm.getAnswerType().equals("5")) {
					return 10;
				}
			} else {
				if (blm.getAnswerType().equals("1")) {
					return 1;
				} else if (blm.getAnswerType().equals("2")) {
					return 2;
				} else if (blm.getAnswerType().equals("3")) {
					return 3;
				} else if (blm.getAnswerType().equals("4")) {
					return 7;
				} else if (blm.getAnswerType().equals("5")) {
					return 9;
				}
			}
		} else {
			return 0;
		}
		return 0;
	}

	/**
	 * Must be one more than the largest value getItemViewType returns (10). ListView keeps a
	 * recycle pool per type and needs every type to be below this count.
	 */
	@Override
	public final int getViewTypeCount() {
		return 11;

	}

	/**
	 * Handles each row in one of two ways. When convertView is null, the layout for the row's type
	 * is inflated, its child views are looked up once and kept in a holder set as the view's tag.
	 * Otherwise the holder is read back from the tag; the cast works because ListView only passes
	 * back a recycled view of the same type. Both branches set text, avatars, media and listeners
	 * again, since a recycled view still shows its previous row.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RightTextHolder rightText = null;
		LeftTextHolder leftText = null;
		RightAudioHolder rightAudio = null;
		LeftAudioHolder leftAudio = null;
		RightImageHolder rightImage = null;
		LeftImageHolder leftImage = null;
		TimeTipHolder time = null;

		LeftVideoHolder leftVideo = null;
		RightVideoHolder rightVideo = null;

		RightFileHolder rightFile = null;
		LeftFileHolder leftFile = null;
		String duration = "";
		// Only the holder variable that matches this row's type is used; the others stay null.
		AnswerRecord message = (AnswerRecord) items.get(position);

		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				time = new TimeTipHolder();
				convertView = inflater.inflate(R.layout.list_item_time_tip,
						null);
				// A time-tip record's answer item is a seconds timestamp, which formatTimeTip
				// turns into the displayed date text.
				time.timeView = (TextView) convertView
						.findViewById(R.id.tv_time_tip);
				((TimeTipHolder) time).timeView.setText(formatTimeTip(message
						.getAnswerItem()));
				convertView.setTag(time);
				break;
			case 1:
				leftText = new LeftTextHolder();
				convertView = inflater.inflate(R.layout.list_item_left_text,
						null);
				((LeftTextHolder) leftText).avatar = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				((LeftTextHolder) leftText).avatar
						.setImageResource(R.drawable.stu_icon);
				// Only a non-empty URL is passed to ImageLoader; otherwise the stu_icon set just
				// above stays in the avatar.
				if (!TextUtils.isEmpty(leftAvatarUrl)) {
					ImageLoader.getInstance().displayImage(leftAvatarUrl,
							((LeftTextHolder) leftText).avatar, displayOptions);
				}
				((LeftTextHolder) leftText).nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				((LeftTextHolder) leftText).nameView.setText(leftName);
				((LeftTextHolder) leftText).button = (Button) convertView
						.findViewById(R.id.btn_left_text);

				((LeftTextHolder) leftText).button.setText(message
						.getAnswerItem());
				// Storing the holder lets the recycled branch below rebind this row without
				// findViewById.
				convertView.setTag(leftText);
				break;
			case 2:
				leftImage = new LeftImageHolder();
				convertView = inflater.inflate(R.layout.list_item_left_iamge,
						null);

				((LeftImageHolder) leftImage).avatar = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				((LeftImageHolder) leftImage).avatar
						.setImageResource(R.drawable.stu_icon);
				if (!TextUtils.isEmpty(leftAvatarUrl)) {

					ImageLoader.getInstance().displayImage(leftAvatarUrl,
							((LeftImageHolder) leftImage).avatar, displayOptions);
				}
				((LeftImageHolder) leftImage).nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				((LeftImageHolder) leftImage).nameView.setText(leftName);
				((LeftImageHolder) leftImage).image = (ImageView) convertView
						.findViewById(R.id.iv_left_image);
				// Thumbnail width is fixed to thumbWidth when the row is inflated. The recycled
				// branch leaves it alone, because the layout params stay with the view.
				ViewGroup.LayoutParams layoutParams = ((LeftImageHolder) leftImage).image
						.getLayoutParams();
				layoutParams.width = thumbWidth;

				((LeftImageHolder) leftImage).image
						.setLayoutParams(layoutParams);
				((LeftImageHolder) leftImage).image.setTag(message
						.getAnswerItem());
				if (((LeftImageHolder) leftImage).image.getTag() != null
						&& ((LeftImageHolder) leftImage).image.getTag().equals(
								message.getAnswerItem())) {
					ImageLoader.getInstance()
							.displayImage("file://" + cacheDir + message.getAnswerItem(),
									((LeftImageHolder) leftImage).image,
									displayOptions);
				}

				((LeftImageHolder) leftImage).image
						.setOnClickListener(new PhotoCanShareClickListener(
								MessageAdapter.this, message));
				((LeftImageHolder) leftImage).image
						.setOnLongClickListener(new NoticeType3LongPressAltListener(
								MessageAdapter.this, position));
				convertView.setTag(leftImage);
				break;
			case 3:
				leftAudio = new LeftAudioHolder();
				convertView = inflater.inflate(R.layout.list_item_left_audio,
						null);
				((LeftAudioHolder) leftAudio).avatar = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				((LeftAudioHolder) leftAudio).avatar
						.setImageResource(R.drawable.stu_icon);
				if (!TextUtils.isEmpty(leftAvatarUrl)) {
					ImageLoader.getInstance().displayImage(leftAvatarUrl,
							((LeftAudioHolder) leftAudio).avatar, displayOptions);
				}
				((LeftAudioHolder) leftAudio).nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				((LeftAudioHolder) leftAudio).nameView.setText(leftName);

				((LeftAudioHolder) leftAudio).audioLayout = (FrameLayout) convertView
						.findViewById(R.id.fl_left_audio);
				((LeftAudioHolder) leftAudio).durationView = (TextView) convertView
						.findViewById(R.id.tv_left_audio_time);

				// Audio rows read their clip from the cache directory. The shared player is reset,
				// pointed at the file and prepared synchronously only to read its length. If any
				// step throws, the stack trace is printed and duration stays "", so the time text
				// shows empty.
				String filePath = buildCachePath() + message.getAnswerItem();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(filePath);
					mediaPlayer.prepare();
					duration = formatDuration(mediaPlayer.getDuration());
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				((LeftAudioHolder) leftAudio).durationView.setText(duration);
				((LeftAudioHolder) leftAudio).audioIcon = (ImageView) convertView
						.findViewById(R.id.iv_left_audio);
				((LeftAudioHolder) leftAudio).audioIcon.setTag(position);

				// The icon's drawable must be an AnimationDrawable in this layout for the cast to
				// hold. Unless this row is playingPosition, a running animation is stopped so
				// playback started for another record does not show here.
				AnimationDrawable anim = (AnimationDrawable) (((LeftAudioHolder) leftAudio).audioIcon)
						.getDrawable();
				if (playingPosition != position && anim.isRunning()) {
					anim.stop();
				}
				RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ((LeftAudioHolder) leftAudio).audioLayout
						.getLayoutParams();
				// Bubble width comes from calcAudioWidth with the length the player read for this
				// clip.
				layoutParams2.width = calcAudioWidth(mediaPlayer.getDuration());

				((LeftAudioHolder) leftAudio).audioLayout
						.setLayoutParams(layoutParams2);
				((LeftAudioHolder) leftAudio).audioLayout
						.setOnClickListener(new NoticeTypeZeroClickListener(
								MessageAdapter.this, position));
				convertView.setTag(leftAudio);
				break;
			case 4:
				rightText = new RightTextHolder();
				convertView = inflater
						.inflate(R.layout.list_item_right_text, null);

				((RightTextHolder) rightText).avatar = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				((RightTextHolder) rightText).avatar
						.setImageResource(R.drawable.tea_icon);
				// Right-side rows start from tea_icon and load the session portrait over it when a
				// URL is set.
				if (!TextUtils.isEmpty(rightAvatarUrl)) {
					ImageLoader.getInstance()
							.displayImage(rightAvatarUrl,
									((RightTextHolder) rightText).avatar,
									displayOptions);
				}
				((RightTextHolder) rightText).nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				((RightTextHolder) rightText).nameView.setText(rightName);
				((RightTextHolder) rightText).button = (Button) convertView
						.findViewById(R.id.btn_right_text);
				((RightTextHolder) rightText).button.setText(message
						.getAnswerItem());
				((RightTextHolder) rightText).button
						.setOnLongClickListener(new NoticeLongClickListener(
								MessageAdapter.this, position));
				// Text rows on the right also get a long-click listener built with this row's
				// position.
				convertView.setTag(rightText);
				break;
			case 5:
				rightImage = new RightImageHolder();
				convertView = inflater.inflate(R.layout.list_item_right_iamge,
						null);

				((RightImageHolder) rightImage).avatar = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				((RightImageHolder) rightImage).avatar
						.setImageResource(R.drawable.tea_icon);
				if (!TextUtils.isEmpty(rightAvatarUrl)) {
					ImageLoader.getInstance()
							.displayImage(rightAvatarUrl,
									((RightImageHolder) rightImage).avatar,
									displayOptions);
				}
				((RightImageHolder) rightImage).nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				((RightImageHolder) rightImage).nameView.setText(rightName);
				((RightImageHolder) rightImage).image = (ImageView) convertView
						.findViewById(R.id.iv_right_image);
				ViewGroup.LayoutParams layoutParams0 = ((RightImageHolder) rightImage).image
						.getLayoutParams();
				layoutParams0.width = thumbWidth;

				((RightImageHolder) rightImage).image
						.setLayoutParams(layoutParams0);
				((RightImageHolder) rightImage).image.setTag(message
						.getAnswerItem());
				if (((RightImageHolder) rightImage).image.getTag() != null
						&& ((RightImageHolder) rightImage).image.getTag()
								.equals(message.getAnswerItem())) {
					ImageLoader.getInstance()
							.displayImage("file://" + cacheDir + message.getAnswerItem(),
									((RightImageHolder) rightImage).image,
									displayOptions);
				}
				((RightImageHolder) rightImage).image
						.setOnClickListener(new PhotoShowClickListener(
								MessageAdapter.this, message));
				((RightImageHolder) rightImage).image
						.setOnLongClickListener(new NoticeLongClickListener2(
								MessageAdapter.this, position));
				convertView.setTag(rightImage);
				break;
			case 6:
				rightAudio = new RightAudioHolder();
				convertView = inflater
						.inflate(R.layout.list_item_right_audio, null);

				((RightAudioHolder) rightAudio).avatar = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				((RightAudioHolder) rightAudio).avatar
						.setImageResource(R.drawable.tea_icon);
				if (!TextUtils.isEmpty(rightAvatarUrl)) {
					ImageLoader.getInstance().displayImage(rightAvatarUrl,
							((RightAudioHolder) rightAudio).avatar,
							displayOptions);
				}
				((RightAudioHolder) rightAudio).nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				((RightAudioHolder) rightAudio).nameView.setText(rightName);

				((RightAudioHolder) rightAudio).audioLayout = (FrameLayout) convertView
						.findViewById(R.id.fl_right_audio);
				((RightAudioHolder) rightAudio).durationView = (TextView) convertView
						.findViewById(R.id.tv_right_audio_time);

				// Same duration read as the left audio row, on the same shared player, so it
				// overwrites the player's previous data source.
				String path = buildCachePath() + message.getAnswerItem();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();
					duration = formatDuration(mediaPlayer.getDuration());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				((RightAudioHolder) rightAudio).durationView.setText(duration);
				((RightAudioHolder) rightAudio).audioIcon = (ImageView) convertView
						.findViewById(R.id.iv_right_audio);
				((RightAudioHolder) rightAudio).audioIcon.setTag(position);

				AnimationDrawable rightAnim = (AnimationDrawable) (((RightAudioHolder) rightAudio).audioIcon)
						.getDrawable();
				// As on the left, only the playingPosition row keeps its animation running.
				if (playingPosition != position && rightAnim.isRunning()) {
					rightAnim.stop();
				}
				RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) ((RightAudioHolder) rightAudio).audioLayout
						.getLayoutParams();
				// The width must follow this clip's length, because neighbouring audio rows can
				// have different lengths.
				layoutParams3.width = calcAudioWidth(mediaPlayer.getDuration());

				((RightAudioHolder) rightAudio).audioLayout
						.setLayoutParams(layoutParams3);
				((RightAudioHolder) rightAudio).audioLayout
						.setOnClickListener(new NoticeClickListener(
								MessageAdapter.this, position));
				((RightAudioHolder) rightAudio).audioLayout
						.setOnLongClickListener(new NoticeLongPressListener(
								MessageAdapter.this, position));
				convertView.setTag(rightAudio);
				break;
			case 7:
				leftVideo = new LeftVideoHolder();
				convertView = inflater.inflate(R.layout.list_item_left_video,
						null);
				((LeftVideoHolder) leftVideo).avatar = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				((LeftVideoHolder) leftVideo).avatar
						.setImageResource(R.drawable.stu_icon);
				if (!TextUtils.isEmpty(leftAvatarUrl)) {
					ImageLoader.getInstance().displayImage(leftAvatarUrl,
							((LeftVideoHolder) leftVideo).avatar,
							displayOptions);
				}
				((LeftVideoHolder) leftVideo).nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				((LeftVideoHolder) leftVideo).nameView.setText(leftName);
				((LeftVideoHolder) leftVideo).image = (ImageView) convertView
						.findViewById(R.id.iv_left_image);
				ViewGroup.LayoutParams layoutParams5 = ((LeftVideoHolder) leftVideo).image
						.getLayoutParams();
				layoutParams5.width = thumbWidth;

				((LeftVideoHolder) leftVideo).image
						.setLayoutParams(layoutParams5);
				// The full file path is both the video source and the BitmapCache key.
				// ThumbnailTask stores its result under the same string, so the next bind of this
				// record finds it in the cache.
				String data = buildCachePath() + message.getAnswerItem();

				((LeftVideoHolder) leftVideo).image.setTag(message
						.getAnswerItem());
				if (((LeftVideoHolder) leftVideo).image.getTag() != null
						&& ((LeftVideoHolder) leftVideo).image.getTag().equals(
								message.getAnswerItem())) {
					// A cached thumbnail is shown at once. On a miss a ThumbnailTask starts, and
					// when it finishes it sets the bitmap only if the view still carries this
					// record's tag.
					Bitmap bitmap = BitmapCache.getInstance().get(data);
					if (bitmap != null) {
						((LeftVideoHolder) leftVideo).image
								.setImageBitmap(bitmap);
					} else {
						// The task is built after the tag was set above, so it captures this
						// record's answer item as its expected tag.
						new ThumbnailTask(
								((LeftVideoHolder) leftVideo).image)
								.execute(new String[]{data});
					}

				}
				((LeftVideoHolder) leftVideo).image
						.setOnClickListener(new NoticeType2ClickAltListener(
								MessageAdapter.this, position));
				convertView.setTag(leftVideo);
				break;
			case 8:
				rightVideo = new RightVideoHolder();
				convertView = inflater
						.inflate(R.layout.list_item_right_video, null);
				((RightVideoHolder) rightVideo).avatar = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				((RightVideoHolder) rightVideo).avatar
						.setImageResource(R.drawable.tea_icon);
				if (!TextUtils.isEmpty(rightAvatarUrl)) {
					ImageLoader.getInstance().displayImage(rightAvatarUrl,
							((RightVideoHolder) rightVideo).avatar,
							displayOptions);
				}
				((RightVideoHolder) rightVideo).nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				((RightVideoHolder) rightVideo).nameView.setText(rightName);
				((RightVideoHolder) rightVideo).image = (ImageView) convertView
						.findViewById(R.id.iv_right_image);
				ViewGroup.LayoutParams layoutParams4 = ((RightVideoHolder) rightVideo).image
						.getLayoutParams();
				layoutParams4.width = thumbWidth;

				((RightVideoHolder) rightVideo).image
						.setLayoutParams(layoutParams4);
				// Same key rule as the left video row: full path for both cache lookup and
				// thumbnail source.
				String path2 = buildCachePath() + message.getAnswerItem();

				((RightVideoHolder) rightVideo).image.setTag(message
						.getAnswerItem());
				if (((RightVideoHolder) rightVideo).image.getTag() != null
						&& ((RightVideoHolder) rightVideo).image.getTag()
								.equals(message.getAnswerItem())) {
					// Cache hit shows at once; a miss goes to a background ThumbnailTask.
					Bitmap bm = BitmapCache.getInstance().get(path2);
					if (bm != null) {
						((RightVideoHolder) rightVideo).image
								.setImageBitmap(bm);
					} else {
						new ThumbnailTask(((RightVideoHolder) rightVideo).image)
								.execute(new String[]{path2});
					}

				}
				((RightVideoHolder) rightVideo).image
						.setOnClickListener(new NoticeType2ClickListener(
								MessageAdapter.this, position));
				((RightVideoHolder) rightVideo).image
						.setOnLongClickListener(new NoticeLongPressAltListener(
								MessageAdapter.this, position));
				convertView.setTag(rightVideo);
				break;
			case 9:
				leftFile = new LeftFileHolder();
				convertView = inflater
						.inflate(R.layout.list_item_left_fujian, null);
				((LeftFileHolder) leftFile).avatar = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				((LeftFileHolder) leftFile).avatar
						.setImageResource(R.drawable.stu_icon);
				if (!TextUtils.isEmpty(rightAvatarUrl)) {
					ImageLoader.getInstance()
							.displayImage(rightAvatarUrl,
									((LeftFileHolder) leftFile).avatar,
									displayOptions);
				}
				((LeftFileHolder) leftFile).nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				((LeftFileHolder) leftFile).nameView.setText(rightName);
				((LeftFileHolder) leftFile).content = (TextView) convertView
						.findViewById(R.id.btn_left_text);
				((LeftFileHolder) leftFile).content.setText(fileNameOf(message
						.getAnswerItem()));
				((LeftFileHolder) leftFile).content
						.setOnClickListener(new OpenActivityAltClickListener(
								MessageAdapter.this, message));
				// File rows keep a listener built with the message, so a click on the name acts on
				// the record shown.
				convertView.setTag(leftFile);
				break;
			case 10:
				rightFile = new RightFileHolder();
				convertView = inflater.inflate(
						R.layout.list_item_right_fujian, null);
				((RightFileHolder) rightFile).avatar = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				((RightFileHolder) rightFile).avatar
						.setImageResource(R.drawable.tea_icon);
				if (!TextUtils.isEmpty(leftAvatarUrl)) {
					ImageLoader.getInstance().displayImage(leftAvatarUrl,
							((RightFileHolder) rightFile).avatar,
							displayOptions);
				}
				((RightFileHolder) rightFile).nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				((RightFileHolder) rightFile).nameView.setText(leftName);
				((RightFileHolder) rightFile).content = (TextView) convertView
						.findViewById(R.id.btn_right_text);
				((RightFileHolder) rightFile).content.setText(fileNameOf(message
						.getAnswerItem()));
				((RightFileHolder) rightFile).content
						.setOnLongClickListener(new NoticeLongPressSecondListener(
								MessageAdapter.this, position));
				((RightFileHolder) rightFile).content
						.setOnClickListener(new FileOpenClickListener(
								MessageAdapter.this, message));
				convertView.setTag(rightFile);
				break;
			default:
				break;
			}
		} else {
			Log.d("baseAdapter", "Adapter_:" + (convertView == null));
			// Recycled row: the holder saved at inflation is read back from the tag, and the
			// fields that change per record are set again for this position. View lookups and
			// thumbnail widths set at inflation are reused as they are.
			switch (type) {
			case 0:
				// Only the date text changes for a reused time-tip row.
				time = (TimeTipHolder) convertView.getTag();
				((TimeTipHolder) time).timeView.setText(formatTimeTip(message
						.getAnswerItem()));
				break;
			case 1:
				leftText = (LeftTextHolder) convertView.getTag();
				((LeftTextHolder) leftText).nameView.setText(leftName);
				((LeftTextHolder) leftText).avatar
						.setImageResource(R.drawable.stu_icon);
				// The default icon is set before loading, so a reused row never shows the previous
				// record's avatar while the URL is empty.
				if (!TextUtils.isEmpty(leftAvatarUrl)) {
					ImageLoader.getInstance().displayImage(leftAvatarUrl,
							((LeftTextHolder) leftText).avatar, displayOptions);
				}
				((LeftTextHolder) leftText).button.setText(message
						.getAnswerItem());
				break;
			case 2:
				leftImage = (LeftImageHolder) convertView.getTag();
				((LeftImageHolder) leftImage).nameView.setText(leftName);

				((LeftImageHolder) leftImage).avatar
						.setImageResource(R.drawable.stu_icon);
				if (!TextUtils.isEmpty(leftAvatarUrl)) {
					ImageLoader.getInstance().displayImage(leftAvatarUrl,
							((LeftImageHolder) leftImage).avatar, displayOptions);
				}
				((LeftImageHolder) leftImage).image
						.setTag(message.getAnswerItem());
				if (((LeftImageHolder) leftImage).image.getTag() != null
						&& ((LeftImageHolder) leftImage).image.getTag().equals(
								message.getAnswerItem())) {
					// Recycled image rows reload through ImageLoader; its memory cache serves
					// images that were already decoded.
					ImageLoader.getInstance()
							.displayImage("file://" + cacheDir + message.getAnswerItem(),
									((LeftImageHolder) leftImage).image,
									displayOptions);
				}
				((LeftImageHolder) leftImage).image
						.setOnClickListener(new PhotoOpenClickListener(
								MessageAdapter.this, message));
				((LeftImageHolder) leftImage).image
						.setOnLongClickListener(new NoticeType3LongPressListener(
								MessageAdapter.this, position));
				break;
			case 3:
				leftAudio = (LeftAudioHolder) convertView.getTag();
				((LeftAudioHolder) leftAudio).nameView.setText(leftName);
				((LeftAudioHolder) leftAudio).avatar
						.setImageResource(R.drawable.stu_icon);
				if (!TextUtils.isEmpty(leftAvatarUrl)) {
					ImageLoader.getInstance().displayImage(leftAvatarUrl,
							((LeftAudioHolder) leftAudio).avatar, displayOptions);
				}
				// Same duration read as on inflation. The length has to be read again because the
				// reused row may now show a different clip.
				String filePath2 = buildCachePath() + message.getAnswerItem();

				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(filePath2);
					mediaPlayer.prepare();
					duration = formatDuration(mediaPlayer.getDuration());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				((LeftAudioHolder) leftAudio).durationView.setText(duration);
				AnimationDrawable anim2 = (AnimationDrawable) ((LeftAudioHolder) leftAudio).audioIcon
						.getDrawable();
				if (playingPosition != position && anim2.isRunning()) {
					anim2.stop();
				}
				// Width is recomputed here for the same reason: the new clip's length sets the
				// bubble size.
				RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) ((LeftAudioHolder) leftAudio).audioLayout
						.getLayoutParams();
				layoutParams6.width = calcAudioWidth(mediaPlayer.getDuration());

				((LeftAudioHolder) leftAudio).audioLayout
						.setLayoutParams(layoutParams6);
				((LeftAudioHolder) leftAudio).audioLayout
						.setOnClickListener(new NoticeType0ClickListener(
								MessageAdapter.this, position));
				break;
			case 4:
				rightText = (RightTextHolder) convertView.getTag();
				((RightTextHolder) rightText).nameView.setText(rightName);
				((RightTextHolder) rightText).avatar
						.setImageResource(R.drawable.tea_icon);
				if (!TextUtils.isEmpty(rightAvatarUrl)) {
					ImageLoader.getInstance()
							.displayImage(rightAvatarUrl,
									((RightTextHolder) rightText).avatar,
									displayOptions);
				}
				((RightTextHolder) rightText).button.setText(message
						.getAnswerItem());
				((RightTextHolder) rightText).button
						.setOnLongClickListener(new NoticeLongPressThirdListener(
								MessageAdapter.this, position));
				break;
			case 5:
				rightImage = (RightImageHolder) convertView.getTag();

				((RightImageHolder) rightImage).nameView.setText(rightName);
				((RightImageHolder) rightImage).avatar
						.setImageResource(R.drawable.tea_icon);
				if (!TextUtils.isEmpty(rightAvatarUrl)) {
					ImageLoader.getInstance()
							.displayImage(rightAvatarUrl,
									((RightImageHolder) rightImage).avatar,
									displayOptions);
				}
				((RightImageHolder) rightImage).image.setTag(message
						.getAnswerItem());
				if (((RightImageHolder) rightImage).image.getTag() != null
						&& ((RightImageHolder) rightImage).image.getTag()
								.equals(message.getAnswerItem())) {
					ImageLoader.getInstance()
							.displayImage("file://" + cacheDir + message.getAnswerItem(),
									((RightImageHolder) rightImage).image,
									displayOptions);
				}
				((RightImageHolder) rightImage).image
						.setOnClickListener(new PhotoPreviewClickListener(
								MessageAdapter.this, message));
				((RightImageHolder) rightImage).image
						.setOnLongClickListener(new NoticeLongPressFourthListener(
								MessageAdapter.this, position));
				break;
			case 6:
				rightAudio = (RightAudioHolder) convertView.getTag();

				((RightAudioHolder) rightAudio).nameView.setText(rightName);
				((RightAudioHolder) rightAudio).avatar
						.setImageResource(R.drawable.tea_icon);
				if (!TextUtils.isEmpty(rightAvatarUrl)) {
					ImageLoader.getInstance()
							.displayImage(rightAvatarUrl,
									((RightAudioHolder) rightAudio).avatar,
									displayOptions);
				}
				((RightAudioHolder) rightAudio).audioIcon.setTag(position);
				// The icon's tag was set to this position just above; the shared player is then
				// reset for this clip.
				String filePath3 = buildCachePath() + message.getAnswerItem();

				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(filePath3);
					mediaPlayer.prepare();
					duration = formatDuration(mediaPlayer.getDuration());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				((RightAudioHolder) rightAudio).durationView.setText(duration);
				AnimationDrawable rightAnim2 = (AnimationDrawable) ((RightAudioHolder) rightAudio).audioIcon
						.getDrawable();
				if (playingPosition != position && rightAnim2.isRunning()) {
					rightAnim2.stop();
				}
				RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) ((RightAudioHolder) rightAudio).audioLayout
						.getLayoutParams();
				// Width follows the length read by the player for this row's clip.
				layoutParams5.width = calcAudioWidth(mediaPlayer.getDuration());

				((RightAudioHolder) rightAudio).audioLayout
						.setLayoutParams(layoutParams5);
				((RightAudioHolder) rightAudio).audioLayout
						.setOnLongClickListener(new NoticeLongPressFifthListener(
								MessageAdapter.this, position));
				((RightAudioHolder) rightAudio).audioLayout
						.setOnClickListener(new NoticeType0ClickAltListener(
								MessageAdapter.this, position));
				break;
			case 7:
				leftVideo = (LeftVideoHolder) convertView.getTag();
				((LeftVideoHolder) leftVideo).nameView.setText(leftName);
				((LeftVideoHolder) leftVideo).avatar
						.setImageResource(R.drawable.stu_icon);
				if (!TextUtils.isEmpty(leftAvatarUrl)) {
					ImageLoader.getInstance().displayImage(leftAvatarUrl,
							((LeftVideoHolder) leftVideo).avatar,
							displayOptions);
				}
				// Reused video rows look up the cache under the full path first and start a new
				// ThumbnailTask only on a miss.
				String filePath5 = buildCachePath() + message.getAnswerItem();

				((LeftVideoHolder) leftVideo).image.setTag(message
						.getAnswerItem());
				if (((LeftVideoHolder) leftVideo).image.getTag() != null
						&& ((LeftVideoHolder) leftVideo).image.getTag().equals(
								message.getAnswerItem())) {
					Bitmap bm = BitmapCache.getInstance().get(filePath5);
					if (bm != null) {
						((LeftVideoHolder) leftVideo).image.setImageBitmap(bm);
					} else {
						new ThumbnailTask(
								((LeftVideoHolder) leftVideo).image)
								.execute(new String[]{filePath5});
					}

				}
				((LeftVideoHolder) leftVideo).image
						.setOnClickListener(new NoticeTypeTwoClickListener(
								MessageAdapter.this, position));
				break;
			case 8:
				rightVideo = (RightVideoHolder) convertView.getTag();
				((RightVideoHolder) rightVideo).nameView.setText(rightName);
				((RightVideoHolder) rightVideo).avatar
						.setImageResource(R.drawable.tea_icon);
				if (!TextUtils.isEmpty(rightAvatarUrl)) {
					ImageLoader.getInstance().displayImage(rightAvatarUrl,
							((RightVideoHolder) rightVideo).avatar,
							displayOptions);
				}
				// Same cache-then-task sequence as the left video row.
				String filePath6 = buildCachePath() + message.getAnswerItem();

				((RightVideoHolder) rightVideo).image.setTag(message
						.getAnswerItem());
				if (((RightVideoHolder) rightVideo).image.getTag() != null
						&& ((RightVideoHolder) rightVideo).image.getTag()
								.equals(message.getAnswerItem())) {
					Bitmap bm = BitmapCache.getInstance().get(filePath6);
					if (bm != null) {
						((RightVideoHolder) rightVideo).image
								.setImageBitmap(bm);
					} else {
						new ThumbnailTask(((RightVideoHolder) rightVideo).image)
								.execute(new String[]{filePath6});
					}

				}
				((RightVideoHolder) rightVideo).image
						.setOnClickListener(new NoticeType2ClickSecondListener(
								MessageAdapter.this, position));
				((RightVideoHolder) rightVideo).image
						.setOnLongClickListener(new NoticeLongPressSixthListener(
								MessageAdapter.this, position));
				break;
			case 9:
				leftFile = (LeftFileHolder) convertView.getTag();
				((LeftFileHolder) leftFile).nameView.setText(rightName);
				((LeftFileHolder) leftFile).content.setText(fileNameOf(message
						.getAnswerItem()));
				((LeftFileHolder) leftFile).avatar
						.setImageResource(R.drawable.stu_icon);
				if (!TextUtils.isEmpty(rightAvatarUrl)) {
					ImageLoader.getInstance()
							.displayImage(rightAvatarUrl,
									((LeftFileHolder) leftFile).avatar,
									displayOptions);
				}
				((LeftFileHolder) leftFile).content
						.setOnClickListener(new FileOpenFallbackClickListener(
								MessageAdapter.this, message));
				break;
			case 10:
				// Reused right file rows reset the name, avatar, label and both listeners for the
				// current record.
				rightFile = (RightFileHolder) convertView.getTag();
				((RightFileHolder) rightFile).nameView.setText(leftName);
				((RightFileHolder) rightFile).avatar
						.setImageResource(R.drawable.tea_icon);
				if (!TextUtils.isEmpty(leftAvatarUrl)) {
					ImageLoader.getInstance().displayImage(leftAvatarUrl,
							((RightFileHolder) rightFile).avatar,
							displayOptions);
				}
				((RightFileHolder) rightFile).content.setText(fileNameOf(message
						.getAnswerItem()));
				((RightFileHolder) rightFile).content
						.setOnLongClickListener(new NoticeTypeOneLongClickListener(
								MessageAdapter.this, position));
				((RightFileHolder) rightFile).content
						.setOnClickListener(new OpenActivityClickListener(
								MessageAdapter.this, message));
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	/**
	 * Time-tip rows only need their text view.
	 */
	final class TimeTipHolder {
		private TextView timeView;
	}

	/**
	 * Views of a left text row, found once at inflation and reused while the row is recycled.
	 */
	final class LeftTextHolder {
		private ImageView avatar;
		private TextView nameView;
		private Button button;
	}

	final class RightTextHolder {
		private Button button;
		private ImageView avatar;
		private TextView nameView;
	}

	final class LeftImageHolder {
		private TextView nameView;
		private ImageView avatar;
		private ImageView image;
	}

	final class RightImageHolder {
		private TextView nameView;
		private ImageView avatar;
		private ImageView image;
	}

	/**
	 * durationView shows formatDuration's text, audioIcon carries the row position as its tag and
	 * holds the animation, and audioLayout's width is set from the clip length.
	 */
	final class LeftAudioHolder {
		private FrameLayout audioLayout;
		private ImageView avatar;
		private TextView nameView;
		private ImageView audioIcon;
		private TextView durationView;
	}

	/**
	 * Right-side counterpart of LeftAudioHolder, filled and rebound the same way.
	 */
	final class RightAudioHolder {
		private ImageView avatar;
		private TextView nameView;
		private FrameLayout audioLayout;
		private ImageView audioIcon;
		private TextView durationView;
	}

	/**
	 * Loads a video thumbnail in the background for one path and hands back a Bitmap, or null when
	 * none could be made.
	 */
	@SuppressLint("NewApi")
	public final class ThumbnailTask extends AsyncTask {
		/**
		 * Set in doInBackground and used there as the BitmapCache key and in the log lines.
		 */
		private String path = "";
		/**
		 * Held weakly, so a view the list has dropped can be collected while the task is still
		 * running.
		 */
		private final WeakReference imageRef;
		/**
		 * The view's tag when the task started. A recycled view carries a different tag.
		 */
		private final Object expectedTag;

		/**
		 * Build the task only after the view's tag has been set to the record's answer item,
		 * because the tag captured here is what onPostExecute compares against.
		 */
		public ThumbnailTask(ImageView img) {
			imageRef = new WeakReference(img);
			expectedTag = img.getTag();

		}

		@Override
		protected final Object doInBackground(Object[] params) {
			// execute receives a String[]; only element 0, the full file path, is used.
			path = ((String[]) params)[0];
			System.out.println("data:" + path);
			// Kind 1 is MediaStore's MINI_KIND. When no frame is obtained the result is null,
			// nothing is cached and null is returned.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, 1);

			Bitmap tbmp;
			if (bitmap != null) {
				int width = bitmap.getWidth();// get the original size
				int height = bitmap.getHeight();
				// Frames wider than thumbWidth are scaled to that width, keeping the aspect ratio.
				// A 640×480 frame with thumbWidth 324 gives h = 324 / 640 × 480 = 243.
				if (width > thumbWidth) {
					int h = (int) (thumbWidth * 1.0f / width * height);
					// OPTIONS_RECYCLE_INPUT lets extractThumbnail recycle the source frame itself;
					// the isRecycled check below skips a second recycle.
					tbmp = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth,
							h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					// Cached under the full path, the same key getView looks up, so the next bind
					// of this record skips the background work.
					BitmapCache.getInstance().put(path, tbmp);
					Log.v("--89", "data:" + path + ",size2:"
							+ bitmapByteSize(tbmp));
					return tbmp;
				} else {
					// Frames no wider than thumbWidth are cached and returned unscaled.
					BitmapCache.getInstance().put(path, bitmap);
					Log.v("--89", "data:" + path + ",size1:"
							+ bitmapByteSize(bitmap));
				}
				tbmp = bitmap;
			} else {

				tbmp = bitmap;
			}
			return tbmp;
		}

		@Override
		protected final void onPostExecute(Object bitmap0) {
			Bitmap bitmap = (Bitmap) bitmap0;
			if (imageRef != null && bitmap != null) {
				final ImageView imageView = (ImageView) imageRef.get();
				if (imageView != null && expectedTag != null
						&& expectedTag.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}

	}

	/**
	 * Video holders: image shows the thumbnail from BitmapCache or from ThumbnailTask.
	 */
	final class LeftVideoHolder {
		private TextView nameView;
		private ImageView avatar;
		private ImageView image;
	}

	final class RightVideoHolder {
		private TextView nameView;
		private ImageView avatar;
		private ImageView image;
	}

	/**
	 * File holders: content shows the file name from fileNameOf and takes the click listeners.
	 */
	final class RightFileHolder {
		private TextView nameView;
		private ImageView avatar;
		private TextView content;
	}

	final class LeftFileHolder {
		private TextView nameView;
		private ImageView avatar;
		private TextView content;
	}

}
