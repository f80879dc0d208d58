/*
 * Wraps a SoundPool that loads the app's sound resources under fixed integer keys (1–8, then
 * 11–18) and plays them by key. The constructor loads everything, playSound returns the stream id
 * that mypause, mystop and myresume take, and releaseres frees the pool.
 */
package com.mirilin.sybtcar;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SoundPlay {
	private String[] array_path =
	{ "/mnt/sdcard/Music/poweron1",
	"/mnt/sdcard/Music/speed_low_0",
	"/mnt/sdcard/Music/acc_slow",
	"/mnt/sdcard/Music/speed_low_1",
	"/mnt/sdcard/Music/brake",
	"/mnt/sdcard/Music/turn",
	"/mnt/sdcard/Music/horn2",
	"/mnt/sdcard/Music/backward_3"
	};
	public SoundPool soundPool = null;
	public Map<Integer, Integer> soundMap = null;
	/**
	 * Indexed by key minus 1, so keys 1 to 20 fit.
	 */
	public int[] mstreamid = new int[20];
	public AudioManager am = null;

	private int vol = 0;

	public SoundPlay(int num,Context contex) {
		soundMap = new HashMap<Integer, Integer>();
		// num caps how many streams can sound at once.
		soundPool = new SoundPool(num, AudioManager.STREAM_MUSIC, 1);
		am = (AudioManager) contex.getSystemService(Context.AUDIO_SERVICE);
        
        initsound(1,R.raw.poweron1,contex);
        initsound(2,R.raw.speed_low_0,contex);
        initsound(3,R.raw.acc_test,contex);
        initsound(4,R.raw.speed_acc,contex);
        initsound(5,R.raw.brake,contex);
        initsound(6,R.raw.turn,contex);
        initsound(7,R.raw.horn2,contex);
        initsound(8,R.raw.backward_3,contex);
        
        initsound(11,R.raw.button_select,contex);
        initsound(12,R.raw.button_click_2,contex);
        initsound(13,R.raw.rotate_icon,contex);
        initsound(14,R.raw.click_icon,contex);
        
        initsound(15,R.raw.bt_connect_prompt,contex);
        initsound(16,R.raw.bt_connect,contex);
        initsound(17,R.raw.goto_next_activity_2,contex);
        
        initsound(18,R.raw.return_close,contex);
	}
	/**
	 * Maps the caller's key to the id SoundPool assigns; load works asynchronously, so a sound may
	 * not be playable right after this returns.
	 */
	public void initsound(int i, int raw, Context contex) {
		if(soundPool != null){
			int soundId = soundPool.load(contex,raw,1);
			Log.i("soundplay", "soundId-->"+soundId);
			soundMap.put(i, soundId);
		}
	}
	/**
	 * Same as initsound but loads from a file path.
	 */
	public void initSound(int i, String path) {
		if(soundPool != null){
			int soundId = soundPool.load(path, 1);
			soundMap.put(i, soundId);
		}
	}
	
	/**
	 * The key must have been registered first, and the returned stream id is what the pause, stop
	 * and resume methods take.
	 */
	public int playSound(int sid, int vol,int loop){
		// Plays at equal left and right volume, priority 1 and normal rate; loop 0 plays once and
		// -1 repeats until stopped.
		int streamid =soundPool.play(soundMap.get(sid), vol, vol, 1, loop, 1.0f);
		Log.i("soundplay", "streamid-->"+streamid);
		mstreamid[sid-1] = streamid;
		Log.i("soundplay", "mstreamid["+(sid-1)+"]-->"+mstreamid[sid-1]);
		return streamid;
	}
	public int getvol(){
		// Reads the current music stream volume from the system.
		vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		return vol;
	}
	
	public void releaseres(){
		if (soundPool != null) {
			soundPool.release();
			// Nulling the pool makes both loaders skip loading afterwards.
			soundPool = null;
		}
	}
	public void mypause(int id){
		soundPool.pause(id);
	}
	public void mystop(int id){
		soundPool.stop(id);
	}
	public void myresume(int id){
		soundPool.resume(id);
	}
}
