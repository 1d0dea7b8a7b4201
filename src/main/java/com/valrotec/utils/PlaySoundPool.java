/*
 * Loads twelve raw audio clips into a SoundPool under keys 0 to 11 and plays them by key. The
 * constructor must run initSounds before loadSfx, because loadSfx writes into the map that
 * initSounds creates.
 */
package com.valrotec.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.fenberia.R;

import java.util.HashMap;

public class PlaySoundPool {
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> soundMap;
	int streamVolume;
	private Context mContext;
	public PlaySoundPool(Context context){
		this.mContext = context;
		initSounds();
		loadSfx(R.raw.k_0, 0);
		loadSfx(R.raw.k_1, 1);
		loadSfx(R.raw.k_2, 2);
		loadSfx(R.raw.k_3, 3);
		loadSfx(R.raw.k_4, 4);
		loadSfx(R.raw.k_5, 5);
		loadSfx(R.raw.k_6, 6);
		loadSfx(R.raw.k_7, 7);
		loadSfx(R.raw.k_8, 8);
		loadSfx(R.raw.k_9, 9);
		loadSfx(R.raw.k_s, 10); 
		loadSfx(R.raw.k_p, 11); 
	}
	private void initSounds() {  
        mSoundPool = new SoundPool(100,  
                AudioManager.STREAM_MUSIC, 100);  
        if(null == mSoundPool){  
            return ;  
        }
        soundMap = new HashMap<Integer, Integer>();  
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);  
         // The music stream volume is read once here, so later volume changes do not affect
         // playback.
         streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);   
    }  
	
	@SuppressWarnings("deprecation")
	private void loadSfx(int raw, int ID) {  
         if(mSoundPool == null){  
            return ;  
        }  
        // load returns a sample ID at once while decoding continues in the background, so a play
        // call made right after construction may be silent.
        soundMap.put(ID,  
                mSoundPool.load(mContext, raw, 1));  
    }  
	
	public void play(int sound,int number) {  
        if(mSoundPool == null){  
                   return ;  
        }  
        // A key outside 0 to 11 has no entry, so the map returns null and unboxing it throws a
        // NullPointerException.
        mSoundPool.play(  
                soundMap.get(sound), streamVolume,  
                streamVolume, 1, 0, 1.0f);
        
    }  
}
