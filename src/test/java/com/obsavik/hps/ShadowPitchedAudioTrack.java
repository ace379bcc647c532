package com.obsavik.hps;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/** The host's audio track keeps the playback rate that the app sets (Robolectric drops it). */
@Implements(AudioTrack.class)
public class ShadowPitchedAudioTrack extends ShadowAudioTrack {
	private int m_nRate;

	@Implementation
	protected int native_set_playback_rate(int nRate) {
		m_nRate = nRate;
		return AudioTrack.SUCCESS;
	}

	@Implementation
	protected int native_get_playback_rate() {
		return m_nRate;
	}
}
