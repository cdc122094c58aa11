package com.fentenix.openid.channel.ui;

import android.os.Handler;
import android.widget.TextView;

/***
 * 倒计时: disables the button and shows the seconds left, from 60, once a second; at 0 or on
 * stop() the button gets its own text back and is enabled again.
 *
 */
public class CountdownTimer {
	private static final int SECONDS = 60;
	private Handler handler;
	private TextView button;
	private CharSequence buttonText;
	private int secondsLeft;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// At 0 the last tick restores the button instead of showing "0s".
			if (secondsLeft <= 0) {
				stop();
				return;
			}
			// The first run comes from start, so "60s" shows at once; later ticks count down to
			// "1s".
			button.setText(secondsLeft + "s");
			secondsLeft--;
			handler.postDelayed(this, 1000);
		}
	};

	public CountdownTimer(Handler handler, TextView button) {
		this.handler = handler;
		this.button = button;
	}

	/**
	 * Call on the handler's thread, because the first tick touches the button directly.
	 */
	public void start() {
		buttonText = button.getText();
		button.setEnabled(false);
		secondsLeft = SECONDS;
		tick.run();
	}

	/**
	 * Works before start too: nothing is posted, and the text is left alone because none was
	 * saved.
	 */
	public void stop() {
		handler.removeCallbacks(tick);
		if (buttonText != null) {
			button.setText(buttonText);
		}
		button.setEnabled(true);
	}
}
