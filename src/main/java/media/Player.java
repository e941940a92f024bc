package media;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays back the recording at a fixed path, the one Recorder writes. One MediaPlayer is reused:
 * each play starts the file again from its beginning.
 */
public class Player {
	private MediaPlayer player;
	private String path;

	public Player(String path) {
		this.path = path;
		player = new MediaPlayer();
	}

	/**
	 * On failure, such as a missing file or no path, the exception is only printed.
	 */
	public void play() {
		try {
			// reset returns the reused player to its idle state. Without it, a second
			// setDataSource fails.
			player.reset();
			player.setDataSource(path);
			// prepare blocks until the file is ready, so start can follow at once.
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void stop() {
		player.stop();
	}

	/**
	 * After release the player cannot be used again.
	 */
	public void release() {
		player.release();
	}
}
