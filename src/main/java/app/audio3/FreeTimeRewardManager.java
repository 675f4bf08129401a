/*
 * Keeps a daily allowance of free listening time in seconds and counts it down once a second on
 * the main thread while the timer runs. Registered listeners hear about each tick, a day change
 * and the count reaching zero. resetFreeTime recomputes the allowance from the stored config,
 * stored remaining seconds and stored date; stopTimer, resetFreeTime and grantStageReward write
 * the remaining seconds back to AudioPrefs. isSupportFreePlay checks, in a fixed order, the
 * switch, the ad rule, listening history and the current book in playDataModel. A lazily built
 * TextToSpeech speaks short prompts, holding one pending text until the engine is ready.
 */
package app.audio3;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.qq.reader.audiobook.AudioBookService;
import com.qq.reader.audiobook.bean.AudioFreeTimeRewardConfigItem;
import com.qq.reader.audiobook.bean.AudioFreeTimeRewardStageItem;
import com.qq.reader.audiobook.player.model.AudioPlayDataModel;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.ServiceLocator;
import com.tencent.mars.xlog.Log;

import app.audio.prefs.AudioPrefs;
import app.reader.MarkUtils;
import audio.ad.AudioExternalAdManager;
import json.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FreeTimeRewardManager {
    public static volatile FreeTimeRewardManager instance;

    public AudioFreeTimeRewardConfigItem getConfig() {
        return config;
    }

    /**
     * 剩余免费听时长（单位：秒）
     */




    public int getFreeTime() {
        return freeTimeRemaining;
    }
    /**
     * Field initializers run before the constructor body, so this default holds only until
     * loadAndInit finds a stored config and resetFreeTime replaces it.
     */
    public int freeTimeRemaining = 10800; // 默认3小时
    /**
     * Keeps startTimer from posting the runnable twice and is read by each tick; stopTimer clears
     * it.
     */
    public boolean timerRunning = false;
    /**
     * Bound to the main looper, so every tick and every listener callback runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AudioFreeTimeRewardConfigItem config;

    public AudioPlayDataModel playDataModel;
    public List<FreeTimeListener> listeners = new ArrayList<>();

    public TextToSpeech tts;
    public boolean ttsReady = false;
    /**
     * Only the latest text waits here: a second speak before the engine is ready replaces the
     * first.
     */
    public String pendingSpeech;
    public FreeTimeRewardManager() {
        loadAndInit();
    }
    public interface FreeTimeListener {
        void onTick(int hours, int minutes, int seconds, String formatString);
        void onFinish();
        void onReset();
    }

    public void addListener(FreeTimeListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(FreeTimeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Each run reports the value before decrementing it, so starting from 1 the last tick shows
     * 00:00:01 and onFinish follows one second later, when the value is 0.
     */
    public final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // With the flag off, the chain ends here without reposting.
            if (!timerRunning) {
                Log.d("AudioFreeTimeRewardManager","倒计时结束1 lastFreeTime = " + freeTimeRemaining);
                return;
            }
            if (freeTimeRemaining > 0) {
                // A day change only notifies onReset; the countdown keeps its current value, and
                // because isCrossDay stays true until resetFreeTime saves today's date, onReset
                // fires on every tick until then.
                if (isCrossDay()) {
                    // 回调通知跨天了，需要重新设置免费时长
                    for (FreeTimeListener listener : listeners) {
                        listener.onReset();
                    }
                    Log.d("AudioFreeTimeRewardManager", "跨天处理，重新计算免费时长 lastFreeTime = " + freeTimeRemaining);
                }
                // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, formatted as
                // 01:02:05; hours are not capped.
                int hours = freeTimeRemaining / 3600;
                int minutes = (freeTimeRemaining % 3600) / 60;
                int seconds = freeTimeRemaining % 60;
                String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                for (FreeTimeListener listener : listeners) {
                    listener.onTick(hours, minutes, seconds, time);
                }
                freeTimeRemaining--;
                handler.postDelayed(this, 1000);
            } else {
                Log.d("AudioFreeTimeRewardManager","倒计时结束2 lastFreeTime = " + freeTimeRemaining);
                // stopTimer runs before onFinish, so the zero is already saved and the flag is off
                // when listeners react.
                stopTimer();
                for (FreeTimeListener listener : listeners) {
                    listener.onFinish();
                }
            }
        }
    };

    public static FreeTimeRewardManager getInstance() {
        if (instance == null) {
            synchronized (FreeTimeRewardManager.class) {
                if (instance == null) {
                    instance = new FreeTimeRewardManager();
                }
            }
        }
        return instance;
    }
    public void setAdPositionManager(AudioExternalAdManager adPositionManager) {
        this.adPositionManager = adPositionManager;
    }
    /**
     * Read by isSupportFreePlay; while it is null, the ad-rule check is skipped.
     */
    public AudioExternalAdManager adPositionManager;

    public void setPlayDataModel(AudioPlayDataModel playDataModel) {
        this.playDataModel  = playDataModel;
    }

    /**
     * Parses the stored config without recomputing the remaining time, whereas loadAndInit does
     * both.
     */
    public void loadConfig() {
        String content = AudioPrefs.getFreeTimeRewardConfig();
        if (content != null && !content.isEmpty()) {
            this.config = JsonParser.fromJson(content, AudioFreeTimeRewardConfigItem.class);
        }
    }

    /**
     * With nothing stored, config stays null, so resetFreeTime and grantStageReward do nothing and
     * the default allowance stands.
     */
    public void loadAndInit() {
        String content = AudioPrefs.getFreeTimeRewardConfig();
        if (content != null && !content.isEmpty()) {
            this.config =  JsonParser.fromJson(content, AudioFreeTimeRewardConfigItem.class);
            resetFreeTime();
        }
    }


    /**
     * 是否有免费听书时长
     */
    public boolean hasFreeTime() {
        if (isCrossDay()) {
            resetFreeTime();
        }
        return freeTimeRemaining > 0;
    }

    /**
     * 开始倒计时
     */
    public void startTimer() {
        // With the reward switch off, the countdown never starts.
        if (!AudioPrefs.isFreeTimeRewardSwitchOn()) {
            return;
        }
        if (timerRunning) return;

        timerRunning = true;
        handler.post(timerRunnable);
    }

    /**
     * 停止倒计时
     */
    public void stopTimer() {
        timerRunning = false;
        handler.removeCallbacks(timerRunnable);
        // A negative count is clamped to zero before it is saved as the last free time.
        if (freeTimeRemaining <= 0) {
            freeTimeRemaining = 0;
        }
        AudioPrefs.setLastFreeTime(freeTimeRemaining);
        Log.d("AudioFreeTimeRewardManager","倒计时结束 lastFreeTime = " + getRemainingTimeText());
    }
    // 重置免费时长
    public void resetFreeTime() {
        // Without a config nothing changes, not even the stored date.
        if (null == config) {return;}
        // 每日免费听书总分钟数
        int freeTimeTotal = config.getDailyFreeMinutes() * 60;
        // 上次免费时长
        int savedFreeTime = AudioPrefs.getLastFreeTime();
        // 上一次记录的日期
        int savedDate = AudioPrefs.getLastSaveDate();
        // 获取当前日期
        int todayDate = getTodayDate();
        // 获取距离第二天24点的秒数
        int secondsToMidnight = getSecondsToMidnight();
        // 判断所有的阶段是否都完成
        if (isSpecialStageDone() && savedDate == todayDate) {
            // Once the first special stage is done on the saved day, the allowance runs to the end
            // of the day: at 22:00 that is 7200 seconds.
            freeTimeRemaining = secondsToMidnight;
            Log.d("AudioFreeTimeRewardManager", "所有阶段都已完成，那么直接设置为到24点剩余的秒数");
        } else if (secondsToMidnight <= 0 || savedDate == 0) {
            //首次安装或者已过24点，直接重置为当日免费总时长
            freeTimeRemaining = freeTimeTotal;
            Log.d("AudioFreeTimeRewardManager", "首次安装或者已过24点，直接重置为当日免费总时长");
        } else if (savedDate == todayDate) {
            // 同一天，使用之前保存的时长
            freeTimeRemaining = Math.max(savedFreeTime,0);
            Log.d("AudioFreeTimeRewardManager", "同一天已经使用过听书：保留已消耗进度");
        } else  {
            //不同天，直接重置为当日免费总时长
            freeTimeRemaining = freeTimeTotal;
            Log.d("AudioFreeTimeRewardManager", "不同天，直接重置为当日免费总时长");
        }
        // The branches above are tried in order. A finished first special stage on the saved day
        // wins. Next, a saved date of 0 or a non-positive time to midnight gives the full daily
        // total, so 180 daily minutes give 10800 seconds. The same day keeps the saved value
        // floored at 0, and any other day gets the full total.
        if (freeTimeRemaining <= 0 ) {
            Log.d("AudioFreeTimeRewardManager", "当天剩余免费听书时长已用完了");
        } else {
            int hours = freeTimeRemaining / 3600;
            int minutes = (freeTimeRemaining % 3600) / 60;
            int seconds = freeTimeRemaining % 60;
            Log.d("AudioFreeTimeRewardManager","当天剩余免费听书时长：lastFreeTime = " + String.format("%02d:%02d:%02d", hours, minutes, seconds) + ", savedDate = " + savedDate + ", todayDate = " + todayDate + ", secondsToMidnight = " + secondsToMidnight + ", savedFreeTime = " + savedFreeTime);
        }
        // Saving today's date right after this is what makes isCrossDay false again until the
        // calendar day changes.
        AudioPrefs.setLastFreeTime(freeTimeRemaining);
        // 每次重置后保存当前日期
        AudioPrefs.setLastSaveDate(todayDate);
    }
    public String getRemainingTimeText() {
        int hours = freeTimeRemaining / 3600;
        int minutes = (freeTimeRemaining % 3600) / 60;
        int seconds = freeTimeRemaining % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
    // 获取距离下一天24点剩余的时间
    public final int getSecondsToMidnight() {
        Calendar now = Calendar.getInstance();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        long diff = (midnight.getTimeInMillis() - now.getTimeInMillis()) / 1000;
        return (int) diff;
    }
    /**
     * Packs the date as year*10000 + month*100 + day, so month 3 day 7 ends in 0307, and a later
     * day always gives a larger number, which isCrossDay relies on.
     */
    public final int getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR)*10000 + (calendar.get(Calendar.MONTH)+1)*100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    // 所有阶段是否都完成
    public boolean isSpecialStageDone() {
        // Only the first special stage is checked, and it counts as done when its status is 1; no
        // config, or a null or empty list, gives false.
        if (null == config) { return false;};
            List<AudioFreeTimeRewardStageItem> list = config.getSpecialStages();
        if (list != null && list.size() > 0) {
            AudioFreeTimeRewardStageItem item = list.get(0);
            return (item != null && item.getStatus() == 1);
        }
        return false;
    }
    // 当前书的实际价格是否为非免费
    public final boolean isFreeUser() {
        if (null == playDataModel) {
            return false;
        }
        String realPrice = playDataModel.getRealPrice();
        return !TextUtils.isEmpty(realPrice) && !realPrice.equals("免费");
    }

    // 是否是会员
    public final boolean isVip() {
        if (null == playDataModel) {
            return false;
        }
        int allowPay = playDataModel.getAllowMonthlyPay();
        long beginTime = playDataModel.getMonthlyTime();
        long vipTime = playDataModel.getCancelMonthlyTime();
        // Times from playDataModel are compared in seconds: member when monthly pay is 1, the
        // begin time has passed, and the cancel time is 0 or still ahead.
        long curTime = System.currentTimeMillis() / 1000L;
        return  (allowPay == 1 && curTime > beginTime && (vipTime == 0 || curTime < vipTime));
    }
    /**
     * Compares packed dates as integers, so only a later day counts, and a stored date ahead of
     * today reports no change.
     */
    public boolean isCrossDay() {
        int lastSaveDate = AudioPrefs.getLastSaveDate();
        int today = getTodayDate();
        return today > lastSaveDate;
    }

    /**
     * The first matching check decides, in this order: switch off, ad manager present without rule
     * 92, no listen record. After those come book cases that need playDataModel, where a null
     * model gives false. The limited-free, member and priced cases apply only to books with a
     * comment mark.
     */
    public boolean isSupportFreePlay() {
        if (!AudioPrefs.isFreeTimeRewardSwitchOn()) { // 开关控制
            return true;
        }

        // A null ad manager skips this check instead of returning here.
        if (adPositionManager != null && adPositionManager.getBusinessRule(92L) == null) { // 广告位配置控制
            Log.d("AudioFreeTimeRewardManager","isSupportFreePlay 无广告位配置");
            return true;
        }

        boolean isFirstSee = !ServiceLocator.getService(AudioBookService.class).hasListenBookRecord(); // 新手用户控制，首次在文本本点击听书
        if (isFirstSee) {
            Log.d("AudioFreeTimeRewardManager","isSupportFreePlay 首次在文本书点击听书");
            return true;
        }

        if (null == playDataModel) {
            Log.d("AudioFreeTimeRewardManager","isSupportFreePlay playDataModel is null");
            return false;
        }
        if (MarkUtils.isHighlightMark(playDataModel.getCurrentMark())) { // 本地书
            Log.d("AudioFreeTimeRewardManager","isSupportFreePlay 本地书");
            return true;
        }
        boolean isAudioBookType = MarkUtils.isCommentMark(playDataModel.getCurrentMark()); // 真人书
        // 限免书控制，限免书可以听
        if (playDataModel.getOnlineBook() != null && playDataModel.getOnlineBook().isLimitedFree() && isAudioBookType) {
            Log.d("AudioFreeTimeRewardManager","isSupportFreePlay 限免听书");
            return true;
        }

        if (isVip() && isAudioBookType) { // 会员真人书，可以直接听
            Log.d("AudioFreeTimeRewardManager","isSupportFreePlay 会员真人听书");
            return true;
        }
        if (isFreeUser() && isAudioBookType) { // 纯免费用户用户，可以直接听
            Log.d("AudioFreeTimeRewardManager","isSupportFreePlay 纯免费真人听书");
            return true;
        }
        return false;
    }

    // 使用TTS播报文本，未初始化完成时先缓存
    public void speak(String text, SpeakCallback callback) {
        if (TextUtils.isEmpty(text)) {
            Log.w("AudioFreeTimeRewardManager", "speak: text is empty");
            return;
        }
        // The first call creates the engine and keeps the text pending, because the engine cannot
        // speak until onInit reports success.
        if (tts == null) {
            pendingSpeech = text;
            tts = new TextToSpeech(BaseApplication.getInstance(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        ttsReady = true;
                        int result = tts.setLanguage(Locale.CHINESE);
                        // If Chinese data is missing or unsupported, the device's default locale
                        // is used instead.
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.w("AudioFreeTimeRewardManager", "TTS Chinese not supported, fallback to default");
                            tts.setLanguage(Locale.getDefault());
                        }
                        if (!TextUtils.isEmpty(pendingSpeech)) {
                            speakText(pendingSpeech);
                            pendingSpeech = null;
                        }
                    } else {
                        // After a failed init ttsReady stays false while tts is non-null, so every
                        // later speak only overwrites pendingSpeech.
                        Log.e("AudioFreeTimeRewardManager", "TextToSpeech init failed, status = " + status);
                    }
                }
            });
            // Set right after construction, possibly before onInit has run; 2.0 is twice the
            // normal rate.
            tts.setSpeechRate(2.0f);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {}
                @Override
                public void onDone(String utteranceId) {
                    Log.d("AudioFreeTimeRewardManager", "TTS播报完成");
                    // Each finished utterance stops the engine but keeps it, so later speak calls
                    // reuse it.
                    stopTts();
                }
                @Override
                public void onError(String utteranceId) {}
            });
        } else {
            if (ttsReady) {
                speakText(text);
            } else {
                pendingSpeech = text;
            }
        }
    }

    public final void speakText(String text) {
        if (tts == null) return;
        String utteranceId = "AudioFreeTimeRewardManager";
        // QUEUE_FLUSH drops anything still speaking or queued, so the newest prompt replaces the
        // old one; the utterance id is what lets the progress listener receive onDone.
        int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        Log.d("AudioFreeTimeRewardManager", "TTS speak: " + text + ", result = " + result);
    }

    // 奖励逻辑
    public void grantStageReward(int updateStage) {
        try {
            if (null == config) { return;}
            if (config.getStages().isEmpty()) {return;}
            AudioFreeTimeRewardStageItem item;
            // updateStage counts from 1: stage 2 with 10 reward minutes reads index 1 and adds 600
            // seconds. An index outside the list, or a null stage list, throws inside the try and
            // leaves the time unchanged.
            item = config.getStages().get(updateStage -1);
            if (null == item) { return;}
            freeTimeRemaining += item.getRewardMinutes() * 60;
            AudioPrefs.setLastFreeTime(freeTimeRemaining);
            Log.d("AudioFreeTimeRewardManager","激励视频 updateStage = " + updateStage + ", lastFreeTime = " + getRemainingTimeText());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void stopTts() {
        if (tts == null) return;
        try {
            tts.stop();
        } catch (Exception e) {
            Log.e("AudioFreeTimeRewardManager", "releaseTts error: " + e.getMessage());
        }
    }


    public interface SpeakCallback {
    }
}
