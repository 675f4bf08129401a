/*
 * Builds the text-to-speech settings panel shown over the reader, with speed buttons, a voice
 * list, a stop button, sleep-timer choices and a separate line-mode dialog. Speed taps change the
 * speed field, show it, and pass it to applySpeed, which saves it to ReaderConfig and pushes it to
 * TtsFacade; voice taps do the same with a voice identifier. Timer taps and the voice and stop
 * buttons report to the host through PanelListener, which must be set with setListener before the
 * timer buttons are tapped. refresh reloads speed and voices and reapplies the theme before the
 * panel resumes, and cancelling the dialog resumes playback.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImmersiveUtil;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.plugin.tts.TtsFacade;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.tencent.mmkv.MMKV;

import plugin.config.PluginPrefs;
import app.config7.ReaderConfig;
import voice.TtsVoice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The inherited rootView holds the inflated dialog, and every view lookup below goes through it.
 */
public class TtsSettingDialog extends ExtendedDialog
{    
    public final Activity activity;
    public final View panelView;
    public final TextView increaseButton;
    public final TextView decreaseButton;
    public final TextView voiceButton;
    public final TextView stopButton;
    public final TextView speedText;
    
    public final LinearListView voiceList;
    
    public DialogWrapper lineModeDialog = null;
    public RadioButton singleModeRadio = null;
    public RadioButton dualModeRadio = null;
    /**
     * Line-mode setting read from ReaderConfig when the line-mode dialog opens; 1 checks the dual
     * radio, any other value the single one.
     */
    public int lineModel = 0;
    
    public final VoiceAdapter voiceAdapter;
    /**
     * Speed shown in speedText; the buttons move it by 10 within 10 to 100, while the constructor
     * and refresh reload it from ReaderConfig.
     */
    public int speed;
    
    public TextView cancelTimerButton;
    public TextView timer15;
    public TextView timer30;
    public TextView timer60;
    public TextView timer90;
    public TextView timer120;
    
	public View timerPanel;
	
    /**
     * Host callbacks set by setListener; the timer handlers and cancelTimer call it directly, so
     * it must be set before those run.
     */
    public PanelListener listener;
	
    /**
     * stop is called by the voice button, onPauseRequested by the stop button, and onTimerSelected
     * receives a timer code: 0 to cancel, 1 to 5 for the 15, 30, 60, 90 and 120 minute buttons,
     * not a minute count.
     */
    public interface PanelListener
    {
        public abstract void stop();
        public abstract void onPauseRequested();
        public abstract void onTimerSelected(int minute);
    }
    
    /**
     * Feeds the voice rows to voiceList and highlights the row whose position equals
     * selectedIndex.
     */
    public class VoiceAdapter extends BaseAdapter 
    {
    	public List<TtsVoice> voices;
        public final Context context;
        public int selectedIndex = -1;

        public VoiceAdapter(Context context, int selectedIndex) 
        {
            this.context = context;
            this.voices = new ArrayList<TtsVoice>();
            // Starts with no row selected; loadVoices sets the real index later through
            // setSelectedIndex.
            this.selectedIndex = -1;
        }
        
        public void setVoices(List<TtsVoice> voices)
        {
        	// A null or empty list is ignored, so the adapter keeps the voices it had and does not
        	// redraw.
        	if(voices != null && voices.size() > 0)
        	{
        		this.voices = voices;
        		notifyDataSetChanged();
        	}
        }
        
        /**
         * Set selected index.
         * @param selectedIndex
         */
        public void setSelectedIndex(int selectedIndex)
        {
        	// Redraws every row so the highlight moves; -1 leaves all rows unhighlighted.
        	this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
            // Rows are recycled through convertView, so each call must set text, color and
            // background anew.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.tts_setting_dialog_item, parent, false);
            }

            final TtsVoice voice = voices.get(position);
            final TextView innerTextView = convertView.findViewById(R.id.tts_item_title);
            final TextView outerTextView = innerTextView;
            
            innerTextView.setText(voice.name);
            
            // Example: with selectedIndex 2, row 2 gets white text (plus the cursor background on
            // Honor or Huawei channels) and every other row takes the else branch.
            if(selectedIndex == position)
            {
            	if(ChannelChecker.isHonorOrHuawei())
            		outerTextView.setBackgroundResource(R.drawable.shape_edittext_cursor);
            	innerTextView.setTextColor(getContext().getResources().getColor(R.color.common_color_white));
            }
            else
            {
            	// Clearing background and color here matters because a recycled view may still
            	// carry the highlight of a previously selected row.
            	outerTextView.setBackgroundResource(0);
            	innerTextView.setTextColor(ReaderThemeUtils.getTextColor());
            }

            return convertView;
        }
       
    	@Override
        public int getCount()
    	{
    		return voices.size();
        }
    	
    	@Override
        public Object getItem(int position) 
    	{
    		return voices.get(position);
    	}
    	
    	@Override
    	public long getItemId(int position) 
    	{
    		return position;
        }
	}
    
    public TtsSettingDialog(final Activity activity) 
    {
        this.activity = activity;
        
        // initDialog runs only when no root dialog exists yet; cancelling the dialog resumes
        // TtsFacade playback, so backing out of the panel continues reading.
        if(null == this.rootView)
        {
            this.initDialog(activity, null, R.layout.tts_setting, true, false, true);
            
            this.rootView.setOnCancelListener(new DialogInterface.OnCancelListener()
            {

                public void onCancel(DialogInterface dialog)
                {
                    resumePlayback();                    
                }
            });
        }
        
        this.panelView = this.rootView.findViewById(R.id.tts_setting_panel);
        
        this.increaseButton = rootView.findViewById(R.id.tts_setting_speed_increase);
        this.decreaseButton = rootView.findViewById(R.id.tts_setting_speed_decrease);


        this.increaseButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// The speed only steps up while it is below 100, so repeated taps stop at 100. For
            	// example, 90 goes to 100, and a further tap leaves 100.
            	if(speed < 100)
            	{
            		speed += 10; 
            	}
            	// The label update and applySpeed run even at 100; applySpeed then finds no change
            	// and does nothing.
            	speedText.setText("" + speed);
            	applySpeed();
            	RdmServiceHelper.stat("event_XB700", null);
            }
        });
        
        this.decreaseButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// Mirror of the increase rule: 20 steps to 10, and further taps leave 10, so this
            	// button never takes the speed below 10.
            	if(speed > 10)
            	{
            		speed -= 10;
            	}
            	speedText.setText("" + speed);
            	applySpeed();
            	RdmServiceHelper.stat("event_XB701", null);
            }
        });

        // Loaded after the listeners are attached but before any click can arrive, so the first
        // tap steps from the stored value.
        this.speed = ReaderConfig.getTtsSpeed(getContext());
        
        this.voiceButton = rootView.findViewById(R.id.tts_setting_voice);
        this.voiceButton.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v)
        	{
        		// Reports the engine type and current voice identifier as ext1 and ext2 before
        		// asking the host to stop and clearing the timer.
        		HashMap<String, String> dstr = new HashMap<String, String>();
				dstr.put("ext1", String.valueOf(TtsFacade.myFacade().getTTSType()));
				dstr.put("ext2", String.valueOf(TtsFacade.myFacade().getCurVoice()));
				RdmServiceHelper.stat("event_XB705", dstr);
        		
        		if(listener != null)
        		{
        			listener.stop();
        		}
        		
        		// cancelTimer calls the listener too, so it is reached only when one exists; it
        		// resets timer labels and sends timer code 0.
        		if(listener != null)
				{
					cancelTimer();
				}
        	}
        });
        
        this.stopButton = rootView.findViewById(R.id.tts_setting_stop);
        this.stopButton.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v)
        	{
        		// Pausing is left to the host; the panel only forwards the request and logs
        		// event_XB706.
        		if(listener != null)
        		{
        			listener.onPauseRequested();
        		}
        		RdmServiceHelper.stat("event_XB706", null);
        	}
        });
        
        this.speedText = rootView.findViewById(R.id.tts_setting_speed_value);
        
        this.voiceList = rootView.findViewById(R.id.tts_setting_voice_list);
        this.voiceAdapter = new VoiceAdapter(getContext(), 1);
        this.voiceList.setAdapter(voiceAdapter);
        this.voiceList.setOnItemClickListener(new LinearListView.OnItemClickListener()
        {
			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id)
			{
				// getItem indexes the adapter list directly, so position must be a valid row.
				TtsVoice voice = (TtsVoice)voiceAdapter.getItem(position);
				if(null == voice)
				{
					return;
				}
				
				// On mobile data with line setting 0 the tip toast is shown, but it does not block
				// the switch below.
				if(NetworkInterceptUtils.isNetworkAvailable() 
						&& !NetworkInterceptUtils.isWifiNetwork()
						&& ReaderConfig.getTtsSetting(getContext()) == 0)
				{
                    showToast(getContext().getResources().getString(R.string.tts_online_voice_tip));
                    RdmServiceHelper.stat("event_XB708", null);
				}
				
				// Tapping the current voice (compared ignoring case) does nothing. Otherwise
				// playback pauses, the identifier is saved and set on the engine, the current text
				// is repeated with it, and only then does the highlight move to the tapped row.
				if(!TtsFacade.myFacade().getCurVoice().equalsIgnoreCase(voice.getIdentifier()))
				{
					TtsFacade.myFacade().pause();
					ReaderConfig.setTtsVoice(getContext(), voice.getIdentifier());
					TtsFacade.myFacade().changeVoice(voice.getIdentifier());
					TtsFacade.myFacade().repeat();
					voiceAdapter.setSelectedIndex(position);
				}
			}
        });        
        
        this.bindTimerViews();
        
		// The label uses the default engine name unless getTTSType returns 1; any other type keeps
		// the default.
		String strTtsType = CommonUtility.formatString(R.string.tts_type_format, CommonUtility.getString(R.string.tts_type_default_name));

		if (TtsFacade.myFacade().getTTSType() == 1)
		{
			strTtsType = CommonUtility.formatString(R.string.tts_type_format, CommonUtility.getString(R.string.tts_type_1_name));
		}
        
        TextView type = rootView.findViewById(R.id.tts_setting_type);
        
        // The null check lets the constructor finish when the layout has no type label.
        if(type != null)
        	type.setText(strTtsType);
    }
    
    /**
     * Looks up the cancel button, the five duration buttons and the timer panel, wiring each
     * duration button to reset labels, notify the host and log an event.
     */
    public final void bindTimerViews()
    {
    	this.cancelTimerButton = rootView.findViewById(R.id.tts_setting_timer_cancel);
    	this.cancelTimerButton.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v)
        	{
        		cancelTimer();
        	}
        });
    	
    	this.timer15 = rootView.findViewById(R.id.tts_setting_timer_15);
    	this.timer15.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				selectTimer(timer15);
				// Sends code 1, not 15; updateTimer uses the same 1 to 5 codes.
				listener.onTimerSelected(1);
            	reportTimerEvent("15");
			}
    	});
    	
    	this.timer30 = rootView.findViewById(R.id.tts_setting_timer_30);
    	this.timer30.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				selectTimer(timer30);
				listener.onTimerSelected(2);
            	reportTimerEvent("30");
			}
    	});
    	
    	this.timer60 = rootView.findViewById(R.id.tts_setting_timer_60);
    	this.timer60.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				selectTimer(timer60);
				listener.onTimerSelected(3);
            	reportTimerEvent("60");
			}
    	});
    	
    	this.timer90 = rootView.findViewById(R.id.tts_setting_timer_90);
    	this.timer90.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				selectTimer(timer90);
				listener.onTimerSelected(4);
            	reportTimerEvent("90");
			}
    	});
    	
    	this.timer120 = rootView.findViewById(R.id.tts_setting_timer_120);
    	this.timer120.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				selectTimer(timer120);
				listener.onTimerSelected(5);
            	reportTimerEvent("120");
			}
    	});
    	
    	this.timerPanel = rootView.findViewById(R.id.tts_setting_timer_panel);
    }
    
    /**
     * Resets every timer label and color, then sends the host code 0, meaning no timer.
     */
    public final void cancelTimer()
    {
    	selectTimer(null);
    	listener.onTimerSelected(0);    	
    }
    
    /**
     * remainTime "0" means idle: the button shows its minute label built from the format string
     * and timeInMinutes, in the theme color. Any other text, such as a countdown, is shown as is
     * in white. remainTime must not be null, since equalsIgnoreCase is called on it.
     */
    public final void updateTimerText(TextView text, int timeInMinutes, String remainTime)
    {
    	if(remainTime.equalsIgnoreCase("0"))
    	{
    		text.setText(String.format(CommonUtility.getString(R.string.tts_timer_minutes_format), timeInMinutes));
    		
    		text.setTextColor(ReaderThemeUtils.getTextColor());
    	}
    	else
    	{
    		text.setTextColor(getContext().getResources().getColor(R.color.common_color_white));
            text.setText(remainTime);
    	}
    }
    
    /**
     * Update timer.
     * @param timerType 1:15	2:30	3:60	4:90	5:120
     * @param remainTime Remaining time text, "0" when the timer is not running
     */
    public void updateTimer(int timerType, String remainTime)
    {
    	// Codes outside 1 to 5, such as 0, match no branch and change nothing. Example:
    	// updateTimer(3, "12:00") shows 12:00 in white on the 60-minute button.
    	if(timerType == 1)
    	{
            updateTimerText(timer15, 15, remainTime);	
    	}
    	else if(timerType == 2)
    	{
    		updateTimerText(timer30, 30, remainTime);
    	}
    	else if(timerType == 3)
    	{
    		updateTimerText(timer60, 60, remainTime);
    	}
    	else if(timerType == 4)
    	{
    		updateTimerText(timer90, 90, remainTime);
    	}
    	else if(timerType == 5)
    	{
    		updateTimerText(timer120, 120, remainTime);
    	}
    }
    
    public final void refreshTimerLabels()
    {
    	// Restores the fixed labels, overwriting any countdown text written by updateTimerText.
    	this.timer15.setText(getText(R.string.tts_timer_15));
        this.timer30.setText(getText(R.string.tts_timer_30));
        this.timer60.setText(getText(R.string.tts_timer_60));
        this.timer90.setText(getText(R.string.tts_timer_90));
        this.timer120.setText(getText(R.string.tts_timer_120));
    }
    
    /**
     * Select timer.
     * @param timer Selected timer text view.
     */
    public final void selectTimer(TextView timer)
    {
    	// Every timer except the one passed gets the theme text color, and with null all five do;
    	// the passed view keeps its color, then all labels return to their fixed text.
    	List<TextView> timers = new ArrayList<TextView>();
    	timers.add(this.timer15);
    	timers.add(this.timer30);
    	timers.add(this.timer60);
    	timers.add(this.timer90);
    	timers.add(this.timer120);
    	
    	for(TextView t : timers)
        {
    		if(timer != t)
    		{
    			t.setTextColor(ReaderThemeUtils.getTextColor());
    		}
    	}
    	
    	refreshTimerLabels();
    }
    
    /**
     * Set panel listener so that this panel can communicate with host.
     * @param listener PanelListener
     */
    public void setListener(PanelListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Recolors the panel for the current theme; refresh calls it on every reload and reapplyTheme
     * calls it alone.
     */
    public void applyTheme()
    {
    	// Nothing is recolored when the panel view was not found in the layout.
    	if(this.panelView == null)
        	return;
		
		Log.d("TtsSettingDlg", "readerPanelUI " + CommonConfig.isNightMode);
		
		// The background comes from the activity; labels and the voice and stop buttons use the
		// icon tint color, values and timer buttons the text color.
		int color = ReaderThemeUtils.getPanelBackgroundColor(activity);
		
		this.panelView.setBackgroundColor(color);
		
		int iconTintColor = ReaderThemeUtils.getIconTintColor();
		int textColor = ReaderThemeUtils.getTextColor();
		
		TextView increaseText = this.panelView.findViewById(R.id.tts_setting_speed_label);
		TextView decreaseText = this.panelView.findViewById(R.id.tts_setting_speed_value);
		TextView voiceText = this.panelView.findViewById(R.id.tts_setting_voice_label);
		TextView stopText = this.panelView.findViewById(R.id.tts_setting_timer_label);
		
		increaseText.setTextColor(iconTintColor);
		increaseText.setBackgroundTintList(ColorStateList.valueOf(iconTintColor));
		decreaseText.setTextColor(iconTintColor);
		decreaseText.setBackgroundTintList(ColorStateList.valueOf(iconTintColor));
		voiceText.setTextColor(iconTintColor);
		voiceText.setBackgroundTintList(ColorStateList.valueOf(iconTintColor));
		stopText.setBackgroundTintList(ColorStateList.valueOf(iconTintColor));
		
		
		this.increaseButton.setTextColor(textColor);
        this.speedText.setTextColor(textColor);
        this.decreaseButton.setTextColor(textColor);
        this.cancelTimerButton.setTextColor(textColor);
        // Resets timer colors to the new text color and restores the timer labels.
        this.selectTimer(null);

        this.voiceButton.setTextColor(iconTintColor);
        this.stopButton.setTextColor(iconTintColor);
        TextViewCompat.setCompoundDrawableTintList(this.voiceButton, ColorStateList.valueOf(iconTintColor));
        TextViewCompat.setCompoundDrawableTintList(this.stopButton, ColorStateList.valueOf(iconTintColor));
		 
		TextView type = this.panelView.findViewById(R.id.tts_setting_type);
		type.setTextColor(textColor);
		
		View speedLine = this.panelView.findViewById(R.id.space_space_1);
		View speedTopLine = this.panelView.findViewById(R.id.space_3);
		View speedButtonTopLine = this.panelView.findViewById(R.id.space_space_3);
		
		speedLine.setBackgroundColor(ReaderThemeUtils.getDividerColor());
		speedTopLine.setBackgroundColor(ReaderThemeUtils.getDividerColor());
		speedButtonTopLine.setBackgroundColor(ReaderThemeUtils.getDividerColor());
		
		// Visibility is set on every call, so the stop button follows the plugin preference each
		// time the theme is applied.
		if (PluginPrefs.isTtsSettingDisabled())
			this.stopButton.setVisibility(View.GONE);
		else
			this.stopButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss()
    {
    	// Clears timer colors and countdown labels before closing; the host is not notified here.
    	this.selectTimer(null);
        super.dismiss();
    }

    /**
     * Reload speed, voices and theme, then show the panel.
     */
    public void refresh()
    {
        // Reloads from ReaderConfig so changes saved elsewhere show up; voices load before the
        // speed text is set.
        speed = ReaderConfig.getTtsSpeed(getContext());
        loadVoices();
        speedText.setText("" + speed);
        
        // Example: speed 100 disables increase, 10 disables decrease, and 50 enables both; at each
        // limit only one button is touched.
        if(speed >= 100)
        {
        	increaseButton.setEnabled(false);
        }
        else if(speed <= 10)
        {
        	decreaseButton.setEnabled(false);
        }
        else
        {
        	increaseButton.setEnabled(true);
        	decreaseButton.setEnabled(true);
        }
        
        // Padding, theme and resume are skipped when the activity is missing or finishing.
        if(null != activity && !activity.isFinishing())
        {
	        DisplayMetrics dm = this.getActivity().getResources().getDisplayMetrics();
				
			// In landscape on a notched screen the panel is padded left and right by the status
			// bar height; otherwise padding is cleared so an earlier landscape inset does not
			// linger.
			if(dm.widthPixels > dm.heightPixels && ImmersiveUtil.isNotchScreen(this.getActivity()))
			{
				if(null != this.panelView)
				{
					this.panelView.setPadding(AppConstant.statusBarHeight, 0, AppConstant.statusBarHeight, 0);
				}
			}
					
			else
			{
				if(null != this.panelView)
				{
					this.panelView.setPadding(0, 0, 0, 0);
				}
			}
			
			this.applyTheme();
			super.onResumeDialog();
        }
    }
    
    /**
     * Resolves a string resource through CommonUtility rather than through the dialog context.
     */
    public final String getText(int resId)
    {
    	return CommonUtility.getString(resId);
    }
    
    /**
     * Builds the voice list for the adapter and selects the row matching the engine's current
     * voice.
     */
    public void loadVoices()
    {
    	List<TtsVoice> voices = null;
    	String curVoice = TtsFacade.myFacade().getCurVoice();
    	voices = TtsFacade.myFacade().getVoices();
    	int selected = -1;
    	
    	// A null result from the facade becomes an empty list so the fallback below applies.
    	if(voices == null)
    	{
    		voices = new ArrayList<TtsVoice>();
    	}
    	
    	// Fall back to the built-in voices.
    	if(voices.size() == 0)
    	{
            // Four fixed identifiers with localized names, so the list is not empty when the
            // engine returns no voices.
            TtsVoice male0 = new TtsVoice();
            male0.setIdentifier("baidu_youth_male");
            male0.name = this.getText(R.string.tts_voice_youth_male);
            voices.add(male0);

            TtsVoice male1 = new TtsVoice();
            male1.setIdentifier("baidu_emotion_male");
            male1.name = this.getText(R.string.tts_voice_emotion_male);
            voices.add(male1);

            TtsVoice female0 = new TtsVoice();
            female0.setIdentifier("baidu_sweet_female");
            female0.name = this.getText(R.string.tts_voice_sweet_female);
            voices.add(female0);

            TtsVoice female1 = new TtsVoice();
            female1.setIdentifier("baidu_girly_female");
            female1.name = this.getText(R.string.tts_voice_girly_female);
            voices.add(female1);
    	}
    	
    	// No break: if several identifiers match curVoice ignoring case, the last wins; with no
    	// match selected stays -1 and no row is highlighted. curVoice must not be null.
    	for(int i = 0; i < voices.size(); i++)
    	{
    		TtsVoice voice = voices.get(i);
    		if(curVoice.equalsIgnoreCase(voice.getIdentifier()))
    		{
    			selected = i;
    		}
    	}
    	// The list is never empty here, so setVoices always replaces the adapter data before the
    	// selection is set.
    	voiceAdapter.setVoices(voices);
    	voiceAdapter.setSelectedIndex(selected);
    }
    
    public final void applySpeed()
    {
        // Nothing happens unless the speed differs from the stored one. For example, stored 50 and
        // speed 60 applies the change, while a tap that leaves 100 at 100 does nothing. Playback is
        // paused, the value saved and applied, then the current text is repeated.
        int oldSpeed = ReaderConfig.getTtsSpeed(this.getContext());
        if(speed != oldSpeed)
        {
            TtsFacade.myFacade().pause();
            ReaderConfig.setTtsSpeed(getContext(), speed);
            TtsFacade.myFacade().changeSpeed(speed);
            TtsFacade.myFacade().repeat();
            
            // Same limits as refresh: 100 disables increase, 10 disables decrease, and values
            // between enable both.
            if(speed >= 100)
            {
            	increaseButton.setEnabled(false);
            }
            else if(speed <= 10)
            {
            	decreaseButton.setEnabled(false);
            }
            else
            {
            	increaseButton.setEnabled(true);
            	decreaseButton.setEnabled(true);
            }
        }
    }
    
    /**
     * Used by the cancel listener, so reading continues after the user backs out of the panel.
     */
    public final void resumePlayback()
    {
        TtsFacade.myFacade().resume();
    }
    
    public void refreshView()
    {
    	this.refresh();
    }
    
    public void reapplyTheme()
    {
    	this.applyTheme();    	
    }
    
    public final void showToast(String text)
    {
    	ToastUtil.show(text);
    }
    
    /**
     * A showing panel is dismissed and shown again so it is laid out for the new configuration;
     * exceptions are logged and the method carries on.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        if(this.rootView != null && this.rootView.isShowing())
        {
            try
            {
                this.rootView.dismiss();
                this.rootView.show();
            }
            catch(Exception e)
            {
                Log.e("TtsSettingDlg", e.getMessage());
            }
        }
        
        try
        {
			// An open line-mode dialog is rebuilt from scratch, which rereads the setting and logs
			// event_XB712 again.
			if(lineModeDialog != null && lineModeDialog.isShowing())
	        {
				lineModeDialog.dismiss();
				this.showLineModeDialog(activity);
	        }
        }
        catch(Exception e)
        {
        	Log.e("TtsSettingDlg", e.getMessage());
        }
    }      
    
    public void showLineModeDialog(final Activity activity)
    {
    	RdmServiceHelper.stat("event_XB712", null);
    	
    	lineModel = ReaderConfig.getTtsSetting(getContext());
    	
        LayoutInflater factory = LayoutInflater.from(activity);
        View dialogView = factory.inflate(R.layout.tts_linemode, null);
        
        RadioGroup group = dialogView.findViewById(R.id.radio_group);
        singleModeRadio = group.findViewById(R.id.r1);
        dualModeRadio = group.findViewById(R.id.r2);
        
        //init UI.
        if(lineModel == 1)
        {
        	singleModeRadio.setChecked(false);
        	dualModeRadio.setChecked(true);
        }
        else
        {
        	singleModeRadio.setChecked(true);
        	dualModeRadio.setChecked(false);
        }
        
        singleModeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Only the newly checked radio acts: it saves mode 0 to ReaderConfig and MMKV,
				// tells the engine, unchecks the other radio (whose listener ignores false),
				// closes the dialog and reloads voices for the new mode.
				if (isChecked)
				{
					ReaderConfig.setTtsSetting(getContext(), 0);
					MMKV.defaultMMKV().putInt("tts_setting_line_model", 0);
					TtsFacade.myFacade().onSpeechMixModeChanged(0);
					dualModeRadio.setChecked(false);
					lineModeDialog.dismiss();
					
					loadVoices();
				}
			}
		});
        dualModeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					ReaderConfig.setTtsSetting(getContext(), 1);
					MMKV.defaultMMKV().putInt("tts_setting_line_model", 1);
					TtsFacade.myFacade().onSpeechMixModeChanged(1);                                
					singleModeRadio.setChecked(false);
					lineModeDialog.dismiss();
					
					loadVoices();
				}
			}			
		});
        
        // Tapping a row checks its radio, firing the change listener above; an already checked
        // radio does not fire it, so the dialog stays open.
        View singleBtn = dialogView.findViewById(R.id.line_single);
        singleBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				singleModeRadio.setChecked(true);
				RdmServiceHelper.stat("event_XB713", null);
			}
        });
        
        View dualBtn = dialogView.findViewById(R.id.line_dual);
        dualBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				dualModeRadio.setChecked(true);
				RdmServiceHelper.stat("event_XB714", null);				
			}
        });
        
        // Assigned before show, so the radio listeners can dismiss it; the cancel button only logs
        // an event and leaves the setting unchanged.
        this.lineModeDialog = new AlertDialogWrapper.Builder(activity)
                .setTitle2(R.string.tts_line_mode_title)
                .setContentView(dialogView)
                .setCancelableFlag(true)
            	.setNegativeButtonRes(R.string.tts_line_mode_cancel, new DialogInterface.OnClickListener() 
        		{                	    
                	public void onClick(DialogInterface dialog, int which) 
                	{
                		RdmServiceHelper.stat("event_XB715", null);
                	}
                }).create2();
        
        this.lineModeDialog.show();
    }
    
    /**
     * Logs event_XB704 with the duration label as ext, for example "15".
     */
    public final void reportTimerEvent(String time)
    {
    	HashMap<String, String> dstr = new HashMap<String, String>();
		dstr.put("ext", time);
		RdmServiceHelper.stat("event_XB704", dstr);
    }
}
