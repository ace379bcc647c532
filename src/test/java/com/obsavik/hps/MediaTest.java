/*
 * Checks SoundManager's music player, sound-effect pool and PCM track by reading its static
 * fields, and checks FontManager's text textures. The music player is read back after each call,
 * because PlayBGM, CacheBGM and StopBGM may replace or clear it. Sound effects play only while
 * cached in the current pool, and a PCM buffer plays at a rate scaled by the pitch.
 */
package com.obsavik.hps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.obsavik.util.FontManager;
import com.obsavik.util.SoundConstant;
import com.obsavik.util.SoundManager;

import org.junit.Test;

/** Text textures, music, sound effects and PCM sound. */
public class MediaTest extends GameTestBase {

	private static MediaPlayer music() throws Exception {
		return getStatic(SoundManager.class, "m_cBGMPlayer");
	}

	@Test
	public void everySoundIdIsARawResource() {
		// Every id in both tables must resolve to a resource of type raw.
		for (int[] anTable : new int[][] {SoundConstant.bgm, SoundConstant.se}) {
			for (int nId : anTable) {
				assertEquals("raw", activity.getResources().getResourceTypeName(nId));
			}
		}
	}

	@Test
	public void musicPlaysTheNamedTrackLoopsPausesAndStops() throws Exception {
		SoundManager.PlayBGM(7, true);
		MediaPlayer cPlayer = music();
		assertEquals(SoundConstant.bgm[7], shadowOf(cPlayer).getSourceResId());
		assertTrue(SoundManager.IsBGMPlaying());
		assertTrue(cPlayer.isLooping());
		SoundManager.EnableBGM(false);
		// Disabling music turns looping off but leaves the player playing.
		assertFalse(cPlayer.isLooping());
		SoundManager.SetBGMVolume(0.5f);
		assertEquals(0.5f, shadowOf(cPlayer).getLeftVolume(), 0f);

		SoundManager.PauseBGM(true);
		assertFalse(SoundManager.IsBGMPlaying());
		SoundManager.PauseBGM(false);
		assertTrue(SoundManager.IsBGMPlaying());

		// A cached track is reused by the next PlayBGM of the same index, from its offset.
		SoundManager.CacheBGM(3, 500);
		idle();
		assertFalse(SoundManager.IsBGMPlaying());
		MediaPlayer cCached = music();
		SoundManager.PlayBGM(3, false);
		assertSame(cCached, music());
		assertEquals(500, SoundManager.GetBgmPlayPosition());
		// The first play consumes the cache, so playing the same index again builds a new player.
		SoundManager.PlayBGM(3, false);
		assertNotSame(cCached, music());

		// An index past the table silences the music and plays none.
		SoundManager.PlayBGM(SoundConstant.bgm.length, true);
		assertNull(music());
		assertFalse(SoundManager.IsBGMPlaying());
		SoundManager.PlayBGM(0, true);
		SoundManager.StopBGM();
		// StopBGM resets the reported position to zero.
		assertEquals(0, SoundManager.GetBgmPlayPosition());
	}

	@Test
	public void onlyCachedSoundEffectsPlay() throws Exception {
		SoundManager.CacheSE(4);
		SoundManager.PlaySE(4, 1f);
		// Effect 5 was never cached, so this play is dropped.
		SoundManager.PlaySE(5, 1f);
		SoundPool cPool = getStatic(SoundManager.class, "m_cSEPool");
		assertTrue(shadowOf(cPool).wasResourcePlayed(SoundConstant.se[4]));
		assertFalse(shadowOf(cPool).wasResourcePlayed(SoundConstant.se[5]));

		SoundManager.UnCacheSE(4);
		shadowOf(cPool).clearPlayed();
		SoundManager.PlaySE(4, 1f);
		assertFalse(shadowOf(cPool).wasResourcePlayed(SoundConstant.se[4]));
		SoundManager.CacheSE(4);
		SoundManager.PlaySE(4, 1f);
		assertTrue(shadowOf(cPool).wasResourcePlayed(SoundConstant.se[4]));

		// A new pool drops every cached effect.
		SoundManager.InitSoundPool();
		SoundManager.PlaySE(4, 1f);
		assertFalse(shadowOf((SoundPool) getStatic(SoundManager.class, "m_cSEPool")).wasResourcePlayed(SoundConstant.se[4]));
	}

	@Test
	public void pcmPlaysAtThePitchedRateAndASecondBufferStopsTheFirst() throws Exception {
		// A 4410-byte buffer at pitch 1.5 gives a rate of 66150, which is 44100 × 1.5.
		SoundManager.PlayBuffer(new byte[4410], 1.5f);
		AudioTrack cFirst = getStatic(SoundManager.class, "m_cAT");
		assertEquals(66150, cFirst.getPlaybackRate());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, cFirst.getPlayState());

		SoundManager.PlayBuffer(new byte[4410], 1f);
		AudioTrack cSecond = getStatic(SoundManager.class, "m_cAT");
		// Releasing the first track leaves it uninitialised, and this happens before the second
		// track starts.
		assertEquals(AudioTrack.STATE_UNINITIALIZED, cFirst.getState());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, cSecond.getPlayState());
		SoundManager.StopBuffer();
		assertNull(getStatic(SoundManager.class, "m_cAT"));
	}

	@Test
	public void textTexturesCarryTheirSizeUpTo128() {
		// Element 0 is the text width and element 1 the line height; a size of 0 measures like a
		// 40-pixel Paint.
		int[] anTexture = FontManager.GetTextureInfo("Pet", 0);
		assertNotNull(anTexture);
		// Under LEGACY graphics each character measures 1.
		assertEquals(3, anTexture[0]);
		Paint cPaint = new Paint();
		cPaint.setTextSize(40f);
		// The height is the font spacing plus 0.9, truncated, so a spacing of 46.2 becomes 47.
		assertEquals((int) (cPaint.getFontSpacing() + 0.9f), anTexture[1]);
		assertEquals(3, FontManager.GetTextureInfo("Pet", 20)[0]);
		// 129 characters is one past the limit, so no texture info is returned.
		assertNull(FontManager.GetTextureInfo(new String(new char[129]).replace('\0', 'x'), 0));
	}
}
