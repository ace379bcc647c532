/*
 * Plays the game's audio through three static players that share this class's fields: a SoundPool
 * for short effects, a MediaPlayer for background music and a static AudioTrack for raw PCM
 * buffers. Effects need InitSoundPool, which Initialize calls, before CacheSE loads a sample into
 * its slot; PlaySE then plays that slot. Music is either started directly by PlayBGM or prepared
 * by CacheBGM at an offset, so that the next PlayBGM for the same index resumes from there.
 * OnPauseApp and OnResumeApp pause and restart music around the app's lifecycle, and Release frees
 * all three players.
 */
package com.obsavik.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.obsavik.hps.MainActivity;

public class SoundManager
{
	private static SoundPool m_cSEPool = null;
	/**
	 * SoundPool sample IDs indexed like SoundConstant.se, where 0 marks an uncached slot; CacheSE,
	 * UnCacheSE and PlaySE all test for that 0.
	 */
	private static int[] m_cSoundID = null;
	
	private static MediaPlayer m_cBGMPlayer = null;
	private static AudioTrack m_cAT = null;
	/**
	 * Set by OnPauseApp only when music was playing, so OnResumeApp restarts music that the app
	 * itself paused and nothing else.
	 */
	private static boolean m_bResumeBGMonResumeApp = false;
	/**
	 * Index prepared by CacheBGM, or -1 when none is; PlayBGM reuses the existing player only on a
	 * match, then sets this back to -1.
	 */
	private static int m_nLastCachedBGM = -1;
	
	
    public static void Initialize(Activity cMaster)
    {
    	// Routes the hardware volume keys to the music stream, which is the stream PlaySE reads
    	// its volume from.
    	cMaster.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	InitSoundPool();
    	m_nLastCachedBGM = -1;
    }
    
    public static void PlaySE(int nID, float fVolume)
    {
    	Activity cMain = NativeMain.GetMainActivity();
    	if (cMain == null)
    	{
	    	return;
    	}    	
    	
    	// A slot holding 0 was never loaded, or has been unloaded, so there is nothing to play.
    	if ((null == m_cSoundID) || (0 == m_cSoundID[nID]))
    	{
    		HLLog.Error("SE " + nID + " is not cached!");
    		return;
    	}
    	if (null != m_cSEPool)
    	{
    		int nActualVolume = 0;
	    	int nMaxVolume = 0;
	    	float fSystemVolume = 0;
	    	AudioManager audioManager = (AudioManager) cMain.getSystemService(Context.AUDIO_SERVICE);
	    	nActualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    	nMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    	// The effect volume follows the system music volume rather than the caller's value.
	    	// For example, a stream at 7 of a maximum 15 gives 7 / 15 ≈ 0.47 for both channels.
	    	fSystemVolume = (float) nActualVolume / nMaxVolume;
    		
			// Priority 1, no loop (0) and normal rate (1.0f).
			m_cSEPool.play(m_cSoundID[nID], fSystemVolume, fSystemVolume, 1, 0, 1.0f);
    	}
    }
    
    private static void CreateOldSoundPool()
    {
    	try
    	{
    		// Constructor used below Lollipop: at most 10 simultaneous streams on the music
    		// stream, with sample-rate quality 0.
    		m_cSEPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    	}
		catch (Exception e)
		{
			
		}
    }
    
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void CreateNewSoundPool()
    {
    	try
    	{
    		SoundPool.Builder cBuilder = new SoundPool.Builder();
    		cBuilder.setMaxStreams(10);
    		AudioAttributes.Builder cAudioAttributeBuilder = new AudioAttributes.Builder();
    		AudioAttributes cAttribute = cAudioAttributeBuilder.setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
    		cBuilder.setAudioAttributes(cAttribute);
    		m_cSEPool = cBuilder.build();
    	}
		catch (Exception e)
		{
			
		}
    }
    
    public static void InitSoundPool()
    {
    	Activity cMain = NativeMain.GetMainActivity();
    	if (cMain == null)
    	{
    		return;
    	}
    	
    	// Replacing the pool makes every sample ID from the old pool meaningless, which is why the
    	// ID table is rebuilt below.
    	if (null != m_cSEPool)
    	{
    		m_cSEPool.release();
    	}

    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
    		CreateNewSoundPool();
        }
    	else
    	{
    		CreateOldSoundPool();
    	}
    	if (null != m_cSEPool)
    	{
        	// All slots start at 0, so each effect must be cached again after a re-init.
        	m_cSoundID = new int[SoundConstant.se.length];
        	for (int nIndex = 0; SoundConstant.se.length > nIndex; nIndex++)
        	{
        		m_cSoundID[nIndex] = 0;
        	}
    	}
    }
    
    public static void CacheSE(int nSE)
    {
    	// Index 0 in the table means "free", so a nonzero entry means this slot was already
    	// loaded.
    	if (0 != m_cSoundID[nSE])
    	{
    		HLLog.Error("SE " + nSE + " already cached. Request ignored");
    		return;
    	}
    	
    	Activity cMain = NativeMain.GetMainActivity();
    	if (cMain == null)
    	{
    		return;
    	}
    	
    	if (null == m_cSEPool)
    	{
	    	return;
    	}
    	
    	int nRscID = 0;
    	try
    	{
    		// On an exception nRscID stays 0, so the slot below is stored as uncached and a later
    		// CacheSE may retry.
    		nRscID = m_cSEPool.load(cMain, SoundConstant.se[nSE], 1);
    	}
		catch (Exception e)
		{
			HLLog.Error(e.getLocalizedMessage());
		}

    	m_cSoundID[nSE] = nRscID;
    }
    
    public static void UnCacheSE(int nSE)
    {
    	if (0 == m_cSoundID[nSE])
    	{
    		return;
    	}
    	
    	if (null == m_cSEPool)
    	{
	    	return;
    	}
    	
    	// Clearing the slot after unloading lets CacheSE load this effect again.
    	m_cSEPool.unload(m_cSoundID[nSE]);
    	m_cSoundID[nSE] = 0;
    }
    
    public static void StopBGM()
    {
    	try
    	{
    		if (null != m_cBGMPlayer)
    		{
    	    	// Setting the field to null after release keeps PauseBGM, IsBGMPlaying and the
    	    	// other callers from touching a released player.
    	    	m_cBGMPlayer.release();
    			m_cBGMPlayer = null;
    		}	
    	}
		catch (Exception e)
		{
			HLLog.Error(e.getLocalizedMessage());
		}
    }
    
    public static void CacheBGM(int nBGMIndex, int nMilliSec)
    {
    	final MainActivity cMain = MainActivity.GetStaticActivity();
    	if (null == cMain)
    	{
    		return;
    	}
    	// Any current track is discarded before the new one is prepared.
    	StopBGM();
    	try
    	{
	    	m_cBGMPlayer = MediaPlayer.create(cMain, SoundConstant.bgm[nBGMIndex]);
	    	if (null != m_cBGMPlayer)
	    	{
	    		// The player is prepared but not started. For example, CacheBGM(2, 30000) followed
	    		// by PlayBGM(2, true) starts track 2 at the 30-second mark.
	    		m_cBGMPlayer.seekTo(nMilliSec);
	    		m_nLastCachedBGM = nBGMIndex;
	    	}
    	}
		catch (Exception e)
		{
	    	HLLog.Log("CacheBGM error:" + e.getMessage());
		}
    }
    
    public static void PlayBGM(final int nBGMIndex, final boolean bLooping)
    {
    	HLLog.Log("PlayBGM:" + nBGMIndex + "," + bLooping);
    	final MainActivity cMain = MainActivity.GetStaticActivity();
    	if (null == cMain)
    	{
    		return;
    	}
    	
    	{
    		// Reuses the player only when CacheBGM prepared this exact index. Otherwise the old
    		// track is stopped and the new one starts from its beginning.
    		if ((m_nLastCachedBGM != nBGMIndex) || (null == m_cBGMPlayer))
    		{
    	    	m_nLastCachedBGM = -1;
    	    	StopBGM();

    	    	// The index is checked after StopBGM, so an out-of-range index still silences the
    	    	// current music.
    	    	if (SoundConstant.bgm.length <= nBGMIndex)
    	    	{
    	    		return;
    	    	}
    	    	
		    	try
		    	{
			    	m_cBGMPlayer = MediaPlayer.create(cMain, SoundConstant.bgm[nBGMIndex]);
			    	if (null != m_cBGMPlayer)
			    	{
			    		m_cBGMPlayer.setLooping(bLooping);
			    		m_cBGMPlayer.start();	
			    	}
		    	}
				catch (Exception e)
				{
			    	HLLog.Log("PlayBGM 2 error:" + e.getMessage());
				}
    		}
    		else
    		{
    			// Clearing the cached index means a second PlayBGM for the same track recreates
    			// the player and restarts from 0 instead of reusing it.
    			m_nLastCachedBGM = -1;
		    	try
		    	{
		    		m_cBGMPlayer.setLooping(bLooping);
		    		m_cBGMPlayer.start();	
		    	}
				catch (Exception e)
				{
			    	HLLog.Log("PlayBGM 1 error:" + e.getMessage());
				}
    		}
    	}
    }
    
    public static int GetBgmPlayPosition()
    {
    	if (null == m_cBGMPlayer)
    	{
    		return 0;
    	}
    	// Position in milliseconds, in the same unit CacheBGM's seek offset takes.
    	return m_cBGMPlayer.getCurrentPosition();
    }
    public static void OnPauseApp()
    {
    	HLLog.Log("BGM OnPauseApp");
    	m_bResumeBGMonResumeApp = IsBGMPlaying();
    	if (m_bResumeBGMonResumeApp)
    	{
    		// Only pauses here, so the player keeps its position for OnResumeApp.
    		PauseBGM(true);
    	}
    }
    
    public static void OnResumeApp()
    {
    	if (m_bResumeBGMonResumeApp)
    	{
    		m_bResumeBGMonResumeApp = false;
    		PauseBGM(false);
    	}
    }
    
    public static void EnableBGM(boolean bEnable)
    {
    	if (null != m_cBGMPlayer)
    	{
    		m_cBGMPlayer.setLooping(bEnable);
    	}
    }
    
    public static void PauseBGM(boolean bPause)
    {
    	if (null != m_cBGMPlayer)
    	{
	    	try
	    	{
	    		// Acts only when the requested state differs from the current one: it pauses a
	    		// playing track or starts a stopped one, and otherwise does nothing.
	    		if (m_cBGMPlayer.isPlaying())
	    		{
	    			if (bPause)
	    			{
	    				m_cBGMPlayer.pause();
	    			}
	    		}
	    		else
	    		{
	    			if (!bPause)
	    			{
	    				m_cBGMPlayer.start();
	    			}
	    		}	
	    	}
			catch (Exception e)
			{
		    	HLLog.Log("PauseBGM error:" + e.getMessage());
			}
    	}	
    }
    
    /**
     * Frees the effect pool and its ID table, then the PCM track, then the music player, leaving
     * every field null.
     */
    public static void Release()
    {
    	if (null != m_cSEPool)
    	{
	    	m_cSEPool.release();
	    	m_cSEPool = null;
    	}
    	if (null != m_cSoundID)
    	{
    		m_cSoundID = null;
    	}
    	StopBuffer();
    	StopBGM();
    }
    
    public static void SetBGMVolume(float fVolume)
    {
    	if (null != m_cBGMPlayer)
    	{
    		m_cBGMPlayer.setVolume(fVolume, fVolume);
    	}
    }
    
    public static boolean IsBGMPlaying()
    {
    	if (null != m_cBGMPlayer)
    	{
	    	try
	    	{
	    		return m_cBGMPlayer.isPlaying();
	    	}
			catch (Exception e)
			{
		    	HLLog.Log("IsBGMPlaying error:" + e.getMessage());
			}
    	}
    	return false;
    }
    
    //Audio track
    static AudioTrack CreateAudioTrackOld(int nDataLength)
    {
    	// 44.1 kHz, mono, 16-bit PCM in static mode, with a buffer of exactly nDataLength bytes.
    	// One second of sound is 44100 × 2 = 88200 bytes.
    	return  new AudioTrack(AudioManager.STREAM_MUSIC,
				44100,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				nDataLength,
				AudioTrack.MODE_STATIC);	
    }
    
    public static void PlayBuffer(byte[] Data, float fPitch)
    {
    	// Only one buffer plays at a time, and a new call cuts off the previous one.
    	StopBuffer();
    	
    	try
    	{
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        	{
	        	AudioAttributes cAudioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
	        	AudioFormat cAudioFormat = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build();
	        	// Uses the same format as CreateAudioTrackOld, sized to hold the whole clip at
	        	// once as static mode needs.
	        	m_cAT = new AudioTrack.Builder().setAudioAttributes(cAudioAttributes).setAudioFormat(cAudioFormat).setTransferMode(AudioTrack.MODE_STATIC).setBufferSizeInBytes(Data.length).build();
        	}
        	else
        	{
        		m_cAT = CreateAudioTrackOld(Data.length);	
        	}
        	
    		if (null != m_cAT)
    		{
    			// A static track takes a rate only once it holds its data.
    			m_cAT.write(Data, 0, Data.length);
    			// Pitch scales the playback rate. For example, fPitch 1.5 gives 66150 Hz, which
    			// plays the clip faster and higher, and 0.5 gives 22050 Hz.
    			m_cAT.setPlaybackRate((int) (44100 * fPitch));
    			m_cAT.play();
    		}
    	}
		catch (Exception e)
		{
	    	HLLog.Log("BGM:PlayBuffer error:" + e.getMessage());
		}
    }
    
    public static void StopBuffer()
    {
    	if (null != m_cAT)
    	{
    		try 
    		{
				m_cAT.stop();
				m_cAT.release();
				m_cAT = null;
			}
			catch (Exception e)
			{
		    	HLLog.Log("BGM:StopBuffer error:" + e.getMessage());
			}
    	}
    }
}
