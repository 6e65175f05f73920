/*
 * Wraps a PlayController in an inflated player layout and drives the on-screen controls from its
 * events. Every player event passes through handleEvent, which updates the play button, the notice
 * view and the progress timer, then forwards state to the optional PlayerStateCallback. Subclasses
 * build a Config and call play, which resets the per-play flags, restores any saved seek position
 * and definition, and starts authorization. When the rate set arrives, onRates picks the
 * definition to play. A Handler repeats progressTask every second while playback runs.
 */
package com.lecloud.skin;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.listener.ControlListener;
import com.lecloud.skin.stream.StreamSelector;
import com.lecloud.skin.widget.LeCloudNoticeView;
import com.lecloud.skin.widget.NoticeListener;
import com.lecloud.skin.widget.ProgressPopup;
import com.lecloud.skin.widget.StreamPopup;
import com.lecloud.skin.widget.VerticalSeekBar;
import com.lecloud.skin.widget.VerticalSeekBarListener;
import com.lecloud.skin.widget.VolumePopup;
import com.letv.player.BaseSurfaceView;

import java.util.Arrays;
import java.util.Set;

/**
 * 播放器皮肤：PlayController + 播放器View、浮层、弹窗和通知View
 */
public abstract class BasePlayCenter {
	protected final Activity activity;
	protected final PlayController playController;
	protected PlayerStateCallback callback;
	protected String[] streams;
	/**
	 * Seek position from the saved config; applied once, on the first start event after play, then
	 * set to 0.
	 */
	protected int lastPosition;
	/**
	 * Definition from the saved config, preferred in onRates if the new rate set still contains
	 * it.
	 */
	protected String lastDefinition;
	protected boolean prepared;
	protected boolean completed;
	/**
	 * True from a user-chosen definition change until the next start event or error, so the
	 * callback can hear whether the switch worked.
	 */
	private boolean switching;
	private boolean paused;
	private String title;
	private float touchY;
	private int touchVolume;
	private final View playerView;
	private final TextView titleView;
	private final TextView playButton;
	private final TextView rateButton;
	private final TextView positionView;
	private final TextView durationView;
	private final SeekBar seekBar;
	private final LeCloudNoticeView noticeView;
	private final VolumePopup volumePopup;
	private final StreamPopup streamPopup;
	private final ProgressPopup progressPopup;
	private final Handler handler = new Handler();

	/**
	 * Copies position and duration to the seek bar, labels and callback, then reposts itself after
	 * 1000 ms. Every post elsewhere is preceded by removeCallbacks, so only one copy stays queued.
	 */
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			// The values are cast to int and used as seek bar units as they are; formatTime treats
			// them as seconds.
			int position = (int) playController.getCurrentPostion();
			int duration = (int) playController.getTotalDuration();
			seekBar.setMax(duration);
			seekBar.setProgress(position);
			positionView.setText(formatTime(position));
			durationView.setText(formatTime(duration));
			if (callback != null) {
				callback.onProgress(position, duration);
			}
			handler.postDelayed(this, 1000);
		}
	};

	protected BasePlayCenter(Activity activity, boolean showControls) {
		this.activity = activity;
		playerView = LayoutInflater.from(activity).inflate(R.layout.layout_player_view, null);
		titleView = (TextView) playerView.findViewById(R.id.full_title);
		playButton = (TextView) playerView.findViewById(R.id.btnPlay);
		rateButton = (TextView) playerView.findViewById(R.id.rate);
		positionView = (TextView) playerView.findViewById(R.id.playDuration);
		durationView = (TextView) playerView.findViewById(R.id.videoDuration);
		seekBar = (SeekBar) playerView.findViewById(R.id.full_play_seekbar);
		noticeView = (LeCloudNoticeView) playerView.findViewById(R.id.layout_notice);
		// Without controls only the title and bottom bar are hidden; the notice view and the touch
		// volume gesture still work.
		if (!showControls) {
			titleView.setVisibility(View.GONE);
			playerView.findViewById(R.id.playerBottomLayout).setVisibility(View.GONE);
		}

		playController = new PlayController(activity);
		playController.init();
		playController.setSurfaceView((BaseSurfaceView) playerView.findViewById(R.id.playerSurfaceView));
		// All four onEvent overloads funnel into handleEvent, padding missing arguments with 0 or
		// null.
		playController.setControlListener(new ControlListener() {
			@Override
			public void onEvent(int event) {
				handleEvent(event, 0, null, null);
			}

			@Override
			public void onEvent(int event, int arg) {
				handleEvent(event, arg, null, null);
			}

			@Override
			public void onEvent(int event, int arg, String message) {
				handleEvent(event, arg, null, message);
			}

			@Override
			public void onEvent(int event, int arg, Set<String> rates, String name) {
				handleEvent(event, arg, rates, name);
			}
		});

		noticeView.setListener(new NoticeListener() {
			@Override
			public void onClick(int which) {
				// Any click, whatever which is, stops the video and restarts from authorization,
				// so rate selection runs again too.
				noticeView.hide();
				playController.stopVideo();
				playController.startAuth();
			}
		});
		volumePopup = new VolumePopup(activity);
		volumePopup.setListener(new VerticalSeekBarListener() {
			@Override
			public void onStartTrackingTouch(VerticalSeekBar bar) {
			}

			@Override
			public void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser) {
				// Only drags by the user set the volume, so programmatic updates of the bar don't
				// feed back into the player.
				if (fromUser) {
					playController.setVolume(progress);
				}
			}

			@Override
			public void onStopTrackingTouch(VerticalSeekBar bar) {
			}
		});
		streamPopup = new StreamPopup(activity);
		streamPopup.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				streamPopup.dismiss();
				// The clicked item's tag is read as the definition id.
				changeDefinition((String) v.getTag());
			}
		});
		progressPopup = new ProgressPopup(activity);

		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current definition and the streams from the last rate set; before any
				// rate set arrives, streams is still null.
				streamPopup.show(v, playController.getDefinition(), streams);
			}
		});
		playerView.findViewById(R.id.full_sound_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (volumePopup.isShowing()) {
					volumePopup.dismiss();
				} else {
					volumePopup.show(v, playController.getVolume());
				}
			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// paused changes only on player events, not on this click, so the label and the
				// action follow the player's real state.
				if (paused) {
					resumeVideo();
				} else {
					pauseVideo();
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// Seeks only when the drag ends, with the bar's progress in the same units the
				// progress task writes.
				playController.seekToPosition(bar.getProgress());
			}
		});
		// 右半屏上下滑动调节音量
		playerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchY = event.getY();
						touchVolume = playController.getVolume();
						// Returning false for a touch on the left half means this listener gets no
						// further events from that gesture.
						return event.getX() > v.getWidth() / 2;
					case MotionEvent.ACTION_MOVE:
						// A drag over the full view height adds 100 to the starting volume. For
						// example, with a height of 800 a 200 px upward drag from 30 gives 30 + 25
						// = 55, which is then clamped to 0..100. Math.max(1, ...) avoids dividing
						// by zero before layout.
						int volume = touchVolume + (int) ((touchY - event.getY()) * 100 / Math.max(1, v.getHeight()));
						volume = Math.max(0, Math.min(100, volume));
						playController.setVolume(volume);
						if (!progressPopup.isShowing()) {
							progressPopup.show(BasePlayCenter.this);
						}
						progressPopup.updateProgress(volume);
						return true;
					// Up, cancel and any other action close the volume popup.
					default:
						progressPopup.dismiss();
						return true;
				}
			}
		});
	}

	public View getPlayerView() {
		return playerView;
	}

	public void setPlayerStateCallback(PlayerStateCallback callback) {
		this.callback = callback;
	}

	/**
	 * Stops the old play and its timer before resetting the flags. The saved config is read back
	 * after setConfig; with none saved, playback starts at 0 and onRates falls back to the first
	 * rate.
	 */
	protected void play(Config config, String title) {
		playController.stopVideo();
		handler.removeCallbacks(progressTask);
		noticeView.hide();
		prepared = false;
		completed = false;
		switching = false;
		this.title = title;
		titleView.setText(title);
		playController.setConfig(config);
		Config saved = playController.getVideoConfig();
		lastPosition = saved == null ? 0 : saved.getSeek();
		lastDefinition = saved == null ? null : saved.getDefination();
		playController.startAuth();
	}

	public void pauseVideo() {
		playController.pauseVideo();
	}

	public void resumeVideo() {
		playController.resumeVideo();
	}

	/**
	 * The timer and all popups are stopped before the controller is released, so no queued
	 * progress update runs against a destroyed player.
	 */
	public void destroyVideo() {
		handler.removeCallbacks(progressTask);
		volumePopup.dismiss();
		streamPopup.dismiss();
		progressPopup.dismiss();
		playController.destory();
	}

	/**
	 * Ignores an empty id or the current definition. Otherwise it marks a switch, relabels the
	 * rate button at once and asks the controller to change stream.
	 */
	void changeDefinition(String definition) {
		if (TextUtils.isEmpty(definition) || definition.equals(playController.getDefinition())) {
			return;
		}
		switching = true;
		rateButton.setText(streamName(definition));
		playController.changeStream(definition);
	}

	void handleEvent(int event, int arg, Set<String> rates, String message) {
		switch (event) {
			// Only arg 0 with a non-empty rate set goes on to onRates, which chooses and starts a
			// definition.
			case 90:
				if (arg == 0 && rates != null && !rates.isEmpty()) {
					onRates(rates, message);
				}
				break;
			// Events 97 and 913 are handled alike: progress stops, the notice shows arg as its
			// error, and the callback gets onError plus onSwitchError if a switch was pending.
			case 97:
			case 913:
				handler.removeCallbacks(progressTask);
				noticeView.showError(arg);
				// 出错后可点击重试
				noticeView.findViewById(R.id.btn_error_flash).setVisibility(View.VISIBLE);
				if (callback != null) {
					callback.onError(arg, message);
					if (switching) {
						callback.onSwitchError();
					}
				}
				switching = false;
				break;
			// Events 91 and 110 clear the notice and the paused state. Only the first one after
			// play applies the saved seek and reports onPrepared. Each one restarts the progress
			// timer.
			case 91:
			case 110:
				noticeView.hide();
				paused = false;
				playButton.setText("暂停");
				if (switching) {
					switching = false;
					if (callback != null) {
						callback.onSwitchSuccess();
					}
				}
				if (!prepared) {
					prepared = true;
					if (lastPosition > 0) {
						playController.seekToPosition(lastPosition);
						lastPosition = 0;
					}
					if (callback != null) {
						callback.onPrepared((int) playController.getTotalDuration());
					}
				}
				handler.removeCallbacks(progressTask);
				handler.post(progressTask);
				break;
			// The timer stays stopped until event 93 restarts it.
			case 92:
				paused = true;
				playButton.setText("播放");
				handler.removeCallbacks(progressTask);
				if (callback != null) {
					callback.onPause();
				}
				break;
			case 93:
				paused = false;
				playButton.setText("暂停");
				handler.removeCallbacks(progressTask);
				handler.post(progressTask);
				if (callback != null) {
					callback.onResume();
				}
				break;
			// Stops updates without touching paused or notifying the callback.
			case 94:
				handler.removeCallbacks(progressTask);
				break;
			case 96:
				// VODPlayCenter reads completed to save position 0 instead of the current one.
				completed = true;
				handler.removeCallbacks(progressTask);
				if (callback != null) {
					callback.onComplete((int) playController.getTotalDuration());
				}
				break;
			// Events 910 and 911 report the controller's buffer percentage at that moment.
			case 910:
				if (callback != null) {
					callback.onBufferingStart(playController.getBufferPercentage());
				}
				break;
			case 911:
				if (callback != null) {
					callback.onBufferingEnd(playController.getBufferPercentage());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Stores the rate set as streams in the set's iteration order and reloads the display names
	 * from the controller. The event's name becomes the title only when play was given no title.
	 */
	private void onRates(Set<String> rates, String name) {
		streams = rates.toArray(new String[rates.size()]);
		StreamSelector.getInstance().setStreamNames(playController.getVideoRateMap());
		if (TextUtils.isEmpty(title)) {
			titleView.setText(name);
		}
		if (callback != null) {
			callback.onStreamUpdate(streams);
		}
		// For example, with a saved "x" and rates {y, x} it plays x; with rates {y} it plays y.
		String definition = Arrays.asList(streams).contains(lastDefinition) ? lastDefinition : streams[0];
		rateButton.setText(streamName(definition));
		playController.playVideoByDefinition(definition);
	}

	/**
	 * Entries have the form "id;name", so the text after the first ';' is the display name, or the
	 * id itself when no name is known.
	 */
	private String streamName(String definition) {
		String entry = StreamSelector.getInstance().getStreamEntries(new String[]{definition})[0];
		return entry.substring(entry.indexOf(';') + 1);
	}

	/**
	 * Minutes don't roll over into hours: 3725 gives "62:05".
	 */
	static String formatTime(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
