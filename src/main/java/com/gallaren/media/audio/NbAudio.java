/*
 * Plays several audio files mixed together through the BASS and BASSmix libraries, and renders the
 * same mix to an AAC or MP3 file. Each file becomes a decoding stream in channs, and every stream
 * is added to one mixer: playChan for live output, or mixChan for DoMix, which pulls mixed data
 * block by block into an encoder. The eStatus field gates every call: Init moves UNINIT to IDLE,
 * OpenFiles moves to OPEN, Play and Pause switch between PLAY and PAUSE, DoMix holds MIX while it
 * encodes, StopPlay frees every handle and returns to IDLE, and Free returns to UNINIT. The length
 * of the first file, plus the last volumes and effect values, are kept so that SetPosition can
 * rebuild the streams and DoMix can reuse the settings.
 */
package com.gallaren.media.audio;

import android.util.Log;

import com.gallaren.aaccodec.AacEncoder;
import com.gallaren.common.util.Logger;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSmix;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NbAudio {
	/**
	 * Size of channs, gVolumes and gFiles; OpenFiles writes these arrays by file position, so
	 * callers must pass at most this many files.
	 */
	public static final int MAX_CHAN_NUM=7;
	/**
	 * MP3 encoder functions from the native library loaded below; DoMix calls initEncoder, then
	 * writeBuffer for each block, then destroyEncoder, and treats a nonzero initEncoder result as
	 * failure.
	 */
	private native void destroyEncoder();
	private native int writeBuffer(ByteBuffer mfcc,int size);
	private native int encodeFile(String sourcePath,String targetPath);
	private native int initEncoder(int numChannels, int sampleRate, int bitRate, int mode,int quality, String target);
	static {
		// Loaded in the static initializer so the native methods resolve before any instance
		// exists.
		System.loadLibrary("mp3lame");
	}
	/**
	 * Chooses the encoder in DoMix: ENCODEFORMAT_AAC uses aacEncoder, any other value uses the
	 * native MP3 functions.
	 */
	int encodeformat = ENCODEFORMAT_AAC;
	static int ENCODEFORMAT_AAC = 0;
	static int ENCODEFORMAT_MP3 = 1;
	/**
	 * Result codes that the public operations return in place of exceptions.
	 */
	public enum NbAudioError
	{

		NB_AUDIO_OK,
		NB_AUDIO_EBASS,
		NB_AUDIO_ELAME,
		NB_AUDIO_ENOINIT,//no inited
		NB_AUDIO_ENOFILE,
		NB_AUDIO_EBUSY,
		NB_AUDIO_EPARAM,
		NB_AUDIO_EINVAILD_OPT
	}
	public enum NbAudioStatus
	{
		NB_AUDIO_UNINIT,
		NB_AUDIO_IDLE,
		NB_AUDIO_OPEN,
		NB_AUDIO_PLAY,
		NB_AUDIO_PAUSE,
		NB_AUDIO_MIX
	}
	/**
	 * Checked at the start of nearly every public method to decide whether the call is allowed.
	 */
	private NbAudioStatus eStatus=NbAudioStatus.NB_AUDIO_UNINIT;
	/**
	 * Decoding stream handles, one per opened file in file order; zero marks a free slot, and
	 * StopPlay depends on that to skip it.
	 */
	int []channs=new int[MAX_CHAN_NUM];
	/**
	 * Mixer for live playback, created on demand by OpenFiles; zero means none exists.
	 */
	int playChan;
	/**
	 * Decoding mixer used only by DoMix; zero means none exists.
	 */
	int mixChan;
	/**
	 * Whichever mixer is active, playChan or mixChan; Play, Pause, GetCurSec and SetPosition act
	 * on it.
	 */
	int curChan;
	/**
	 * Last volumes applied per file, kept so they can be reapplied after a rebuild and used as the
	 * DoMix default.
	 */
	float gVolumes [] = new float[MAX_CHAN_NUM];
	int gReverbVal = 0;
	int fxReverb=0; //reverb handle
	/**
	 * True once the eleven effects in mFx exist on channs[0]; OpenFiles clears it because new
	 * streams carry no effects.
	 */
	boolean fxGot = false;
	/**
	 * Slots 0 to 9 hold parametric EQ bands and slot 10 holds a reverb, all attached to the first
	 * file's stream.
	 */
	int mFx[] = new int[11];
	/**
	 * Last values passed to SetReverb(int[]): ten EQ gains followed by the reverb level.
	 */
	int mFxValue[] = new int[11];
	
	/**
	 * Length of the first opened file, which bounds SetPosition and the amount of data DoMix
	 * encodes.
	 */
	double minTotalSec=0;
	long minTotalBytes=0;
	
	String []gFiles=new String[MAX_CHAN_NUM];
	int fileNum=0;
	
    boolean Debug=false;
    
    /**
     * Multiplier applied to minTotalBytes to get the mixer byte position at which DoMix stops
     * reading.
     */
    int gRecordChannel =2;
    
    AacEncoder aacEncoder = new AacEncoder();
	public NbAudioError Play()
	{
		if(Debug)
			System.out.println("[Debug] Play is called.");
		/* Check the status */
		if (eStatus == NbAudioStatus.NB_AUDIO_UNINIT)
		{
			System.out.println("No inited.");
			return NbAudioError.NB_AUDIO_ENOINIT;
		}
		else if (eStatus == NbAudioStatus.NB_AUDIO_PLAY)
		{
			return NbAudioError.NB_AUDIO_OK;
		}
		else if (eStatus == NbAudioStatus.NB_AUDIO_IDLE)
		{
			System.out.println("First choose a audio file.");
			return NbAudioError.NB_AUDIO_ENOFILE;
		}
		else if (eStatus == NbAudioStatus.NB_AUDIO_MIX)
		{
			System.out.println("Now is running mix.");
			return NbAudioError.NB_AUDIO_EBUSY;
		}
		
		// Play always uses the playback mixer, even if curChan last pointed at mixChan.
		curChan=playChan;
		/* start playing the channel */
		if (!BASS.BASS_ChannelPlay(curChan, false))
		{
			System.out.println("BASS_ChannelPlay failed, error:"+BASS.BASS_ErrorGetCode());
			// A failed start leaves the files open, so the caller can retry Play.
			eStatus = NbAudioStatus.NB_AUDIO_OPEN;
			return NbAudioError.NB_AUDIO_EBUSY;
		}
		eStatus = NbAudioStatus.NB_AUDIO_PLAY;
		if(Debug)
			System.out.println("[Debug] Play Ok.");
		return NbAudioError.NB_AUDIO_OK;
	}
	public NbAudioError Pause()
	{
		if(Debug)
			System.out.println("[Debug] Pause is called.");
		if (eStatus == NbAudioStatus.NB_AUDIO_UNINIT)
		{
			System.out.println("No inited.");
			return NbAudioError.NB_AUDIO_ENOINIT;
		}
		else if (eStatus == NbAudioStatus.NB_AUDIO_MIX)
		{
			System.out.println("Can't pause the mix task.");
			return NbAudioError.NB_AUDIO_EINVAILD_OPT;
		}
		else if (eStatus == NbAudioStatus.NB_AUDIO_PAUSE)
		{
			return NbAudioError.NB_AUDIO_OK;
		}
		else if (eStatus != NbAudioStatus.NB_AUDIO_PLAY)
		{
			System.out.println("No Playing");
			return NbAudioError.NB_AUDIO_ENOFILE;
		}
		BASS.BASS_ChannelPause(curChan);
		eStatus = NbAudioStatus.NB_AUDIO_PAUSE;
		if(Debug)
			System.out.println("[Debug] Pause Ok.");
		return NbAudioError.NB_AUDIO_OK;
	}

	public NbAudioError OpenFiles(String []psz_files,int num)
	{
		if(Debug)
			System.out.println("[Debug] OpenFiles is called.");
		// New streams carry no effects, so SetReverb(int[]) must create the EQ and reverb handles
		// again.
		fxGot = false;
		// PRESCAN makes the length exact for the minTotalSec calculation; DECODE makes each file
		// stream only feed a mixer and never play by itself.
		int flag = BASS.BASS_STREAM_PRESCAN | BASS.BASS_STREAM_DECODE;
		if (eStatus == NbAudioStatus.NB_AUDIO_UNINIT)
		{
			System.out.println("No inited.");
			return NbAudioError.NB_AUDIO_ENOINIT;
		}
		else if (eStatus == NbAudioStatus.NB_AUDIO_PLAY||
				eStatus == NbAudioStatus.NB_AUDIO_PAUSE ||
				eStatus == NbAudioStatus.NB_AUDIO_OPEN)
		{
			// Earlier streams and mixers are freed, so every open starts fresh; StopPlay also
			// zeroes playChan, which makes the block below create a new mixer.
			StopPlay();
			eStatus = NbAudioStatus.NB_AUDIO_IDLE;
		}
		else if (eStatus == NbAudioStatus.NB_AUDIO_MIX)
		{
			return NbAudioError.NB_AUDIO_EBUSY;
		}
		if(playChan ==0){
			// A 44100 Hz stereo mixer with no flags, so unlike mixChan it can be played on the
			// device.
			playChan = BASSmix.BASS_Mixer_StreamCreate(44100, 2,
			        0); 
				if(playChan==0){
					System.out.println("[Debug] Mixer_StreamCreat failed. error:"+BASS.BASS_ErrorGetCode());
					return NbAudioError.NB_AUDIO_EBASS;
				};
		}
		curChan = playChan;
		// The files go to the shared private OpenFiles with the playback mixer as their target.
		return OpenFiles(curChan,psz_files,num, flag);
	}

	public NbAudioError OpenFiles(HashMap<Integer, String> map)
	{
		if(Debug)
			System.out.println("[Debug] OpenFiles is called.");
		int flag = BASS.BASS_STREAM_PRESCAN | BASS.BASS_STREAM_DECODE;
		if (eStatus == NbAudioStatus.NB_AUDIO_UNINIT)
		{
			System.out.println("No inited.");
			return NbAudioError.NB_AUDIO_ENOINIT;
		}
		else if (eStatus == NbAudioStatus.NB_AUDIO_PLAY||
				eStatus == NbAudioStatus.NB_AUDIO_PAUSE ||
				eStatus == NbAudioStatus.NB_AUDIO_OPEN)
		{
			StopPlay();
			eStatus = NbAudioStatus.NB_AUDIO_IDLE;
		}
		else if (eStatus == NbAudioStatus.NB_AUDIO_MIX)
		{
			return NbAudioError.NB_AUDIO_EBUSY;
		}
		if(playChan ==0){
			playChan = BASSmix.BASS_Mixer_StreamCreate(44100, 2,
			        0); 
				if(playChan==0){
					System.out.println("[Debug] Mixer_StreamCreat failed. error:"+BASS.BASS_ErrorGetCode());
					return NbAudioError.NB_AUDIO_EBASS;
				};
		}
		curChan = playChan;
		List<Map.Entry<Integer,String>> mappingList = new ArrayList<Map.Entry<Integer,String>>(map.entrySet());
		Collections.sort(mappingList, new Comparator<Map.Entry<Integer, String>>() {   
			public int compare(Map.Entry<Integer, String> mapping1,Map.Entry<Integer, String> mapping2) {   
				return mapping1.getKey().compareTo(mapping2.getKey());
			}   
		});  
		String[] psz_files = new String[mappingList.size()];
		for(int i=0;i< mappingList.size();i++)
		{
			psz_files[i]=mappingList.get(i).getValue();
		}
		return OpenFiles(curChan,psz_files,map.size(), flag);
	}
	private NbAudioError OpenFiles(int chan,String []psz_files,int num,int flag)
	{
		if(Debug){
			for(int i=0;i<num;i++)
				System.out.printf("[%d]Open file:%s.\n",i+1,psz_files[i]);
		}
		int i;
		for(i=0;i<num;i++)
		{
			// An empty path ends the list early: for ["a", "", "c"] with num 3, only "a" is opened
			// and fileNum becomes 1.
			if(psz_files[i].equals(""))
			{
				break;
			}
			channs[i] = BASS.BASS_StreamCreateFile(psz_files[i], 0, 0, flag);
			if (channs[i] == 0)
			{
				if(Debug)
					System.out.println("Can't open the file error:"+BASS.BASS_ErrorGetCode());
				// StopPlay frees the streams that were already created, as well as both mixers,
				// and leaves the status IDLE.
				StopPlay();
				return NbAudioError.NB_AUDIO_EBASS;
			}
			if(!BASSmix.BASS_Mixer_StreamAddChannel(chan,channs[i],
					4202496))
			{
				StopPlay();
				if(Debug)
					System.out.println("Can't Mixer_StreamAddChannel the file error:"+BASS.BASS_ErrorGetCode());
				return NbAudioError.NB_AUDIO_EBASS;
			}
			
			// Only the first file sets the length, so the other files are cut off or padded
			// relative to it during playback and mixing.
			if(0==i)
			{
				minTotalBytes = BASS.BASS_ChannelGetLength(channs[i], BASS.BASS_POS_BYTE);
				double t = BASS.BASS_ChannelBytes2Seconds(channs[i], minTotalBytes);
				if (t < 0)
				{
					StopPlay();
					if(Debug)
						System.out.println("Can't play the fileerror:"+BASS.BASS_ErrorGetCode());
					return NbAudioError.NB_AUDIO_EBASS;
				}
				else minTotalSec = t;
				if(Debug)
					System.out.println("OpenFiles files:"+psz_files[i]+" minTotalSec:"+minTotalSec);
			}
			// Paths are remembered so that SetPosition and DoMix(outputPath) can open the same
			// files again.
			gFiles[i]=psz_files[i];
		}
		
		fileNum = i;
		if(Debug)
			System.out.println("[Debug] OpenFiles Ok.");
		eStatus = NbAudioStatus.NB_AUDIO_OPEN;
		return NbAudioError.NB_AUDIO_OK;
	}
	public double GetTotalSec()
	{
		if(Debug)
			System.out.printf("[Debug] GetTotalSec is called. \n");
		// Returns -1 when no files are open.
		double t = -1;
		if (eStatus == NbAudioStatus.NB_AUDIO_PLAY ||
				eStatus == NbAudioStatus.NB_AUDIO_PAUSE ||
				eStatus == NbAudioStatus.NB_AUDIO_MIX||
				eStatus == NbAudioStatus.NB_AUDIO_OPEN)
		{
			t = minTotalSec;
		}
		
		if(Debug)
			System.out.printf("[Debug] GetTotalSec is ok. \n");
		return t;
	}

	public double GetCurSec()
	{
		if(Debug)
			System.out.printf("[Debug] GetCurSec is called. \n");
		// Returns -1 unless a mixer is running or paused; any other state leaves the sentinel.
		double t = -1;
		long pos = 0;
		if ((eStatus == NbAudioStatus.NB_AUDIO_PLAY) ||
				(eStatus == NbAudioStatus.NB_AUDIO_PAUSE) ||
				(eStatus == NbAudioStatus.NB_AUDIO_MIX))
		{
			// The position is read from the active mixer, not from a file stream, and is converted
			// with that mixer's format.
			pos = BASS.BASS_ChannelGetPosition(curChan, BASS.BASS_POS_BYTE);
			t = BASS.BASS_ChannelBytes2Seconds(curChan, pos);
		}
		if(Debug)
			System.out.printf("[Debug] GetCurSec is ok. sec：%4.1f \n",t);
		return t;
	}
	public NbAudioError SetPosition(double dwMs)
	{
		if(Debug)
			System.out.printf("[Debug] SetPosition is called. posec:%4.1f\n",dwMs);
		if (eStatus != NbAudioStatus.NB_AUDIO_PLAY && eStatus!=NbAudioStatus.NB_AUDIO_PAUSE
				&& eStatus != NbAudioStatus.NB_AUDIO_OPEN)
		{
			if(Debug)
				System.out.printf("[Debug] SetPosition is NB_AUDIO_EINVAILD_OPT.eStatus:%s\n",eStatus.toString());
			return NbAudioError.NB_AUDIO_EINVAILD_OPT;
		}
		// Targets past the end of the first file are rejected; a target exactly at the end is
		// still accepted.
		if (dwMs > minTotalSec)
		{
			if(Debug)
				System.out.printf("[Debug] SetPosition posec：%4.1f > minTotalSec%4.1f  \n", dwMs, minTotalSec);
			return NbAudioError.NB_AUDIO_EPARAM;
		}
		
		double playPosSec = GetCurSec();
		if (playPosSec < 0)
		{
			if(Debug)
				System.out.printf("[Debug] SetPosition posec：%4.1f > minTotalSec%4.1f  \n", dwMs, minTotalSec);
			return NbAudioError.NB_AUDIO_EBASS;
		}
		if( playPosSec == dwMs)
		{
			if(Debug)
				System.out.printf("[Debug] SetPosition pos:%d is ok. \n",0);
			return NbAudioError.NB_AUDIO_OK;
		}
		else if(  playPosSec > dwMs )
		{
			if(Debug)
				System.out.printf("[Debug] SetPosition pos:%f cur:%f. \n",dwMs,playPosSec);
			float [] gVolumes_backup = gVolumes;
			int [] mFxValue_backup = mFxValue;
			StopPlay();
			// Reopening creates a new playChan and sets curChan to it, so the seek below uses the
			// rebuilt mixer.
			OpenFiles(gFiles, fileNum);
			SetVolumes(gVolumes_backup);
			SetReverb(mFxValue_backup);
			Play();
		}
		// The byte offset is worked out in curChan's own format before the seek.
		long pos = BASS.BASS_ChannelSeconds2Bytes(curChan, dwMs);
		if(!BASS.BASS_ChannelSetPosition(curChan, pos, 536870912))
		{
			System.out.printf("BASS_Mixer_ChannelSetPosition pos:%d failed. error:%d",pos,BASS.BASS_ErrorGetCode());
			return NbAudioError.NB_AUDIO_EBASS;
		}
		if(Debug)
			System.out.printf("[Debug] SetPosition pos:%d is ok. \n",pos);
		return NbAudioError.NB_AUDIO_OK;
	}

	public NbAudioError SetVolumes(float values[])
	{
		if(Debug)
			System.out.printf("[Debug] SetVolumes is SetVolumes\n");
		if (eStatus == NbAudioStatus.NB_AUDIO_PLAY ||
			eStatus == NbAudioStatus.NB_AUDIO_PAUSE ||
			eStatus == NbAudioStatus.NB_AUDIO_MIX||
			eStatus == NbAudioStatus.NB_AUDIO_OPEN)
		{
			for(int i=0;i<fileNum;i++)
			{
				
				if(!BASS.BASS_ChannelSetAttribute(channs[i], BASS.BASS_ATTRIB_VOL, values[i]))
				{
					if(Debug)
						System.out.printf("[Debug] SetVolumes failed. error:%d",BASS.BASS_ErrorGetCode());
					return NbAudioError.NB_AUDIO_EBASS;
				}
				gVolumes[i] = values[i];
				Log.d("["+i+"]==========>",""+values[i]);
			}
			if(Debug)
				System.out.printf("[Debug] SetVolumes is ok. \n");
			return NbAudioError.NB_AUDIO_OK;
		}
		if(Debug)
			System.out.printf("[Debug] SetVolumes is NB_AUDIO_EINVAILD_OPT.eStatus:%s\n",eStatus.toString());
		return NbAudioError.NB_AUDIO_EINVAILD_OPT;
	}

	public NbAudioError SetVolumes(HashMap<Integer, Float> map)
	{
		if(Debug)
			System.out.printf("[Debug] SetVolumes is SetVolumes\n");
		List<Map.Entry<Integer,Float>> mappingList = new ArrayList<Map.Entry<Integer,Float>>(map.entrySet());
		Collections.sort(mappingList, new Comparator<Map.Entry<Integer, Float>>() {   
			public int compare(Map.Entry<Integer, Float> mapping1,Map.Entry<Integer, Float> mapping2) {   
				return mapping1.getKey().compareTo(mapping2.getKey());
			}   
		});  
		Float[] values = new Float[mappingList.size()];
		for(int i=0;i< mappingList.size();i++)
		{
			values[i]=mappingList.get(i).getValue();
		}
		if (eStatus == NbAudioStatus.NB_AUDIO_PLAY ||
				eStatus == NbAudioStatus.NB_AUDIO_PAUSE ||
				eStatus == NbAudioStatus.NB_AUDIO_MIX||
				eStatus == NbAudioStatus.NB_AUDIO_OPEN)
		{
			for(int i=0;i<fileNum;i++)
			{
				
				if(!BASS.BASS_ChannelSetAttribute(channs[i], BASS.BASS_ATTRIB_VOL, values[i]))
				{
					if(Debug)
						System.out.printf("[Debug] SetVolumes failed. error:%d",BASS.BASS_ErrorGetCode());
					return NbAudioError.NB_AUDIO_EBASS;
				}
				gVolumes[i] = values[i];
				Log.d("["+i+"]==========>",""+values[i]);
			}
			if(Debug)
				System.out.printf("[Debug] SetVolumes is ok. \n");
			return NbAudioError.NB_AUDIO_OK;
		}
		if(Debug)
			System.out.printf("[Debug] SetVolumes is NB_AUDIO_EINVAILD_OPT.eStatus:%s\n",eStatus.toString());
		return NbAudioError.NB_AUDIO_EINVAILD_OPT;
	}

	public NbAudioError SetReverb(int val)
	{
		if(Debug)
			System.out.printf("[Debug] SetReverb is called\n");
		if (eStatus == NbAudioStatus.NB_AUDIO_PLAY ||
				eStatus == NbAudioStatus.NB_AUDIO_PAUSE||
				eStatus == NbAudioStatus.NB_AUDIO_MIX||
				eStatus == NbAudioStatus.NB_AUDIO_OPEN)
		{

			// Each call adds a new reverb effect to the first file's stream and keeps only the
			// latest handle in fxReverb.
			fxReverb = BASS.BASS_ChannelSetFX(channs[0], BASS.BASS_FX_DX8_REVERB, 0);
			BASS.BASS_DX8_REVERB p = new BASS.BASS_DX8_REVERB();
			BASS.BASS_FXGetParameters(fxReverb, p);
			// val is scaled so that 20 means 0 dB, using 20*ln(val/20): 20 gives 0, 10 gives about
			// -13.9, and 0 is fixed at -96.
			p.fReverbMix = (float) ( ( val != 0 ) ? 20 * Math.log( val / 20.0 ) : -96.0 );
			
			BASS.BASS_FXSetParameters(fxReverb, p);
			gReverbVal = val;
			
		}else{
			if(Debug)
				System.out.printf("[Debug] SetReverb is NB_AUDIO_EINVAILD_OPT. eStatus:%s\n",eStatus.toString());
			return NbAudioError.NB_AUDIO_EINVAILD_OPT;
		}
		if(Debug)
			System.out.printf("[Debug] SetReverb is ok. \n");
		return NbAudioError.NB_AUDIO_OK;
	}
	
	public boolean IsPlaying(){
		return eStatus == NbAudioStatus.NB_AUDIO_PLAY;
		
	}
	private void setFXParameter(int handle,int value,int freq){
		// Sets one EQ band to gain value in dB, a bandwidth of 18 semitones, and center frequency
		// freq in Hz.
		BASS.BASS_DX8_PARAMEQ p = new BASS.BASS_DX8_PARAMEQ();
		BASS.BASS_FXGetParameters(handle, p);
		p.fGain = value;
		p.fBandwidth = 18.0f;
		p.fCenter = freq;
		BASS.BASS_FXSetParameters(handle, p);
	}
	public NbAudioError SetReverb(int[] values)
	{
		if(Debug)
			System.out.printf("[Debug] SetReverb is called\n");
		if ((eStatus == NbAudioStatus.NB_AUDIO_PLAY) ||
				(eStatus == NbAudioStatus.NB_AUDIO_PAUSE)||
				(eStatus == NbAudioStatus.NB_AUDIO_MIX)||
				(eStatus == NbAudioStatus.NB_AUDIO_OPEN))
		{
			// Effects are created once per set of opened streams, so later calls only retune them
			// and do not stack new ones.
			if(!fxGot){
				mFx[0] = BASS.BASS_ChannelSetFX(channs[0], BASS.BASS_FX_DX8_PARAMEQ, 0);
				mFx[1] = BASS.BASS_ChannelSetFX(channs[0], BASS.BASS_FX_DX8_PARAMEQ, 0);
				mFx[2] = BASS.BASS_ChannelSetFX(channs[0], BASS.BASS_FX_DX8_PARAMEQ, 0);
				mFx[3] = BASS.BASS_ChannelSetFX(channs[0], BASS.BASS_FX_DX8_PARAMEQ, 0);
				mFx[4] = BASS.BASS_ChannelSetFX(channs[0], BASS.BASS_FX_DX8_PARAMEQ, 0);
				mFx[5] = BASS.BASS_ChannelSetFX(channs[0], BASS.BASS_FX_DX8_PARAMEQ, 0);
				mFx[6] = BASS.BASS_ChannelSetFX(channs[0], BASS.BASS_FX_DX8_PARAMEQ, 0);
				mFx[7] = BASS.BASS_ChannelSetFX(channs[0], BASS.BASS_FX_DX8_PARAMEQ, 0);
				mFx[8] = BASS.BASS_ChannelSetFX(channs[0], BASS.BASS_FX_DX8_PARAMEQ, 0);
				mFx[9] = BASS.BASS_ChannelSetFX(channs[0], BASS.BASS_FX_DX8_PARAMEQ, 0);
				mFx[10] = BASS.BASS_ChannelSetFX(channs[0], BASS.BASS_FX_DX8_REVERB, 0);
				fxGot=true;
			}
			// Band centers double from one band to the next, giving octave spacing from 31 Hz to
			// 16000 Hz.
			setFXParameter(mFx[0],values[0],31);
			setFXParameter(mFx[1],values[1],62);
			setFXParameter(mFx[2],values[2],125);
			setFXParameter(mFx[3],values[3],250);
			setFXParameter(mFx[4],values[4],500);
			setFXParameter(mFx[5],values[5],1000);
			setFXParameter(mFx[6],values[6],2000);
			setFXParameter(mFx[7],values[7],4000);
			setFXParameter(mFx[8],values[8],8000);
			setFXParameter(mFx[9],values[9],16000);
			Logger.debug("FX value fx0:"+values[0]+" fx1:"+values[1]+" fx2:"+values[2]+" fx3:"+values[3]+" fx4:"+values[4]+" fx5:"+values[5]+" fx7:"+values[6]+" fx7:"+values[7]+" fx8:"+values[8]+" fx9:"+values[9]);
			Logger.debug("reverb value:"+values[10]);
			BASS.BASS_DX8_REVERB p = new BASS.BASS_DX8_REVERB();
			BASS.BASS_FXGetParameters(mFx[10], p);
			// Same scale as SetReverb(int): values[10] of 20 gives 0 dB and 0 gives -96.
			p.fReverbMix = (float) ( ( values[10] != 0 ) ? 20 * Math.log( values[10] / 20.0 ) : -96.0 );

			
			BASS.BASS_FXSetParameters(mFx[10], p);
			// Kept so that SetPosition and the DoMix overloads can apply the same settings again.
			mFxValue = values;
		}else{
			if(Debug)
				System.out.printf("[Debug] SetReverb is NB_AUDIO_EINVAILD_OPT. eStatus:%s\n",eStatus.toString());
			return NbAudioError.NB_AUDIO_EINVAILD_OPT;
		}
		if(Debug)
			System.out.printf("[Debug] SetReverb is ok. \n");
		return NbAudioError.NB_AUDIO_OK;
	}

	public NbAudioStatus GetStatus()
	{
		return  eStatus;
	}

	public void StopPlay()
	{
		if(Debug)
			System.out.printf("[Debug] StopPlay is called. curChan:%d\n",curChan);
		for(int i=0;i<MAX_CHAN_NUM;i++)
		{	
			if (channs[i] != 0)
			{
				BASS.BASS_ChannelStop(channs[i]);
				BASS.BASS_StreamFree(channs[i]);
				channs[i] = 0;
			}
		}
		if(playChan!=0){
			// The mixer is removed and freed after its source streams, and its handle is zeroed so
			// OpenFiles or DoMix creates a new one.
			BASSmix.BASS_Mixer_ChannelRemove(playChan);
			BASS.BASS_ChannelStop(playChan);
			BASS.BASS_StreamFree(playChan);
			playChan=0;
		}
		
		if(mixChan!=0)
		{
			BASSmix.BASS_Mixer_ChannelRemove(mixChan);
			BASS.BASS_ChannelStop(mixChan);
			BASS.BASS_StreamFree(mixChan);
			mixChan = 0;
		}
		curChan=0;
		
		eStatus = NbAudioStatus.NB_AUDIO_IDLE;
		if(Debug)
			System.out.printf("[Debug] StopPlay Ok. curChan:%d\n",curChan);
	}
	
	/**
	 * Encodes the files from the last open with the saved volumes and effects.
	 */
	public NbAudioError DoMix(String outputPath) { 
		return DoMix(gFiles, fileNum,gVolumes,mFxValue, outputPath);
	}
	public NbAudioError DoMix(String[] psz_files,int num, String outputPath) { 
		return DoMix(psz_files, num,gVolumes,mFxValue, outputPath);
	}
	public NbAudioError DoMix(String[] psz_files,int num,float [] volumes, String outputPath) { 
		return DoMix(psz_files, num,volumes,mFxValue, outputPath);
	}
	public NbAudioError DoMix(String[] psz_files,int num,int reverb, String outputPath) { 
		return DoMix(psz_files, num,gVolumes,mFxValue, outputPath);
	}
	public NbAudioError DoMix(String[] psz_files,int num,float [] volumes,int[] fx, String outputPath) 
	{
		if(Debug)
			System.out.printf("[Debug] doMix is called.\n");
		NbAudioError result = NbAudioError.NB_AUDIO_OK;

		int flag = BASS.BASS_STREAM_PRESCAN | BASS.BASS_STREAM_DECODE;
		if (eStatus == NbAudioStatus.NB_AUDIO_UNINIT)
		{
			System.out.println("No inited.");
			return NbAudioError.NB_AUDIO_ENOINIT;
		}
		// Allowed only from IDLE or OPEN; a running or paused playback must be stopped first.
		if (eStatus == NbAudioStatus.NB_AUDIO_MIX ||
				eStatus == NbAudioStatus.NB_AUDIO_PLAY||
				eStatus == NbAudioStatus.NB_AUDIO_PAUSE)
		{
			System.out.println("Now is running mix.");
			return NbAudioError.NB_AUDIO_EBUSY;
		}
		System.out.printf("[Debug] doMix is called.eStatus:%s\n",eStatus.toString());
		// Clears any open playback, so the files are opened again on mixChan.
		this.StopPlay();
		if(mixChan ==0){
			// DECODE makes this mixer a source that BASS_ChannelGetData pulls from, instead of one
			// that outputs to the device.
			mixChan  = BASSmix.BASS_Mixer_StreamCreate(44100, 2, BASS.BASS_STREAM_DECODE);
				if(mixChan==0){
					eStatus = NbAudioStatus.NB_AUDIO_OPEN;
					System.out.println("BASS_Mixer_StreamCreate. error:"+BASS.BASS_ErrorGetCode());
					return NbAudioError.NB_AUDIO_EBASS;
				};
		}
		curChan =mixChan;
		
		result = OpenFiles(curChan,psz_files,num, flag);
		
		if(result!=NbAudioError.NB_AUDIO_OK)
		{
			StopPlay();
			eStatus = NbAudioStatus.NB_AUDIO_OPEN;
			return result;
		}
		// If the first file has no length, there is nothing to encode.
		if(minTotalSec<=0){
			System.out.println("OpenFiles. error:"+BASS.BASS_ErrorGetCode());
			return NbAudioError.NB_AUDIO_EBASS;
		}
		// the mixer is a decoding channel, so the mix only goes on when playing it is refused
		if (BASS.BASS_ChannelPlay(mixChan, false))
		{
			System.out.println("DoMix. error:"+BASS.BASS_ErrorGetCode());
			return NbAudioError.NB_AUDIO_EBASS;
		}
		// MIX is set before the loop so that Play, Pause, OpenFiles, SetPosition and another DoMix
		// refuse while encoding runs; SetReverb and SetVolumes still accept it.
		eStatus = NbAudioStatus.NB_AUDIO_MIX;
		SetReverb(fx);
		this.SetVolumes(volumes);
		int midBufferSize = 65536;
		int inputSize =0;
		int inputsample =0;
		if(encodeformat ==ENCODEFORMAT_AAC){
			// A nonzero result means success and gives the number of samples per block; inputSize
			// doubles it into bytes, so 1024 samples become 2048-byte reads.
			int result1 = aacEncoder.encoderInit(2, 44100, outputPath);
			if(result1==0){
				System.out.println("Can't initialize faac aac encoder");
				eStatus = NbAudioStatus.NB_AUDIO_OPEN;
				return NbAudioError.NB_AUDIO_ELAME;
			}
			inputsample =result1;
		}else{
			int result1 = initEncoder(2, 44100, 128, 1, 5, outputPath);
		
			if(result1!=0){
				System.out.println("Can't initialize lame MP3 encoder");
				eStatus = NbAudioStatus.NB_AUDIO_OPEN;
				return NbAudioError.NB_AUDIO_ELAME;
			}
			// The MP3 path reads fixed blocks of 65536 bytes.
			inputsample =midBufferSize;
		}
		if(encodeformat ==ENCODEFORMAT_AAC){
			inputSize=inputsample*2;
		}else{
			inputSize=inputsample;
		}
		Logger.debug("inputsample:"+inputsample);
		ByteBuffer  micBuffer= ByteBuffer .allocateDirect(inputSize);
		long compare=0;
		long _second=0;
		_second = this.minTotalBytes ;
		// For example, a first file of 1,000,000 bytes gives a stop position of 2,000,000 bytes on
		// the mixer.
		compare = _second *gRecordChannel;
		while (BASS.BASS_ChannelIsActive(mixChan)==1) 
		{
			// Read from buffer
			int read = BASS.BASS_ChannelGetData(mixChan, micBuffer, inputSize);
			if (read == 0) 
			{
				break;
			}
			else 
			{
				// Write to output
				if(encodeformat ==ENCODEFORMAT_AAC){
					byte[] audiobyte = micBuffer.array();
					// The byte count is halved to pass a sample count to the AAC encoder.
					aacEncoder.writeBuffer(audiobyte, read/2);
					
				}else{
					writeBuffer(micBuffer,read);
				}
				long _pos =BASS.BASS_ChannelGetPosition(mixChan,0);
				// When fewer than a full block of bytes remain, the next read shrinks to fit: 500
				// bytes remaining with a 2048-byte block gives a 500-byte read.
				long differ = compare-_pos;
				if(differ <=0){
					break;
				}
				if(differ<=inputSize){
					inputSize=(int) differ;
				}
			
			}
		}
		
		// Close the output file
		if(Debug)
			System.out.printf("[Debug] wait encoder... \n");
		// The streams stay open after encoding, so the status returns to OPEN and not IDLE.
		eStatus = NbAudioStatus.NB_AUDIO_OPEN;
		if(encodeformat ==ENCODEFORMAT_AAC){
			aacEncoder.destroyEncoder();
		}else{
			destroyEncoder();
		}
		if(Debug)
			System.out.printf("[Debug] doMix Ok. \n");
		return NbAudioError.NB_AUDIO_OK;
	}
	public void Free()
	{
		if(Debug)
			System.out.printf("[Debug] Free is called. \n");
		// Handles are released while BASS is still initialised; UNINIT is set afterward because
		// StopPlay sets IDLE.
		this.StopPlay();
		eStatus = NbAudioStatus.NB_AUDIO_UNINIT;
		BASS.BASS_Free();
	}
	
	public NbAudioError Init()
	{
		if(Debug)
			System.out.printf("[Debug] Init is called.\n");
		// Calling Init again once initialised does nothing and returns OK.
		if(eStatus != NbAudioStatus.NB_AUDIO_UNINIT)
		{
			return NbAudioError.NB_AUDIO_OK;
		}
		// Device -1 selects the default output device, at 44100 Hz.
		if (!BASS.BASS_Init(-1, 44100, 0))
		{
			System.out.println("Can't initialize device. error:"+BASS.BASS_ErrorGetCode());
			return NbAudioError.NB_AUDIO_EBASS;
		}
		// Makes BASS run DSP and effect processing in floating point.
		BASS.BASS_SetConfig(BASS.BASS_CONFIG_FLOATDSP, 1);
		
		if(Debug)
			System.out.printf("[Debug] Init Ok.\n");
		eStatus = NbAudioStatus.NB_AUDIO_IDLE;
		return NbAudioError.NB_AUDIO_OK;
	}
	
	class RunnableParam implements Runnable {
		Object param;
		RunnableParam(Object param) {
			this.param=param;
		}
		@Override
		public void run() {
		}
	}
	 
}
