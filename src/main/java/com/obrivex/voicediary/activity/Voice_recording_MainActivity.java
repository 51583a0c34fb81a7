/*
 * Shows a recording screen with a banner ad and turns the media stream up to full volume. While
 * the screen is resumed, it listens for an in-app broadcast whose "msg" extra either opens a
 * subject/content dialog or deletes the last saved record. The dialog's save button writes a row
 * through DBManagerHandler, keyed by a date built from VDiaryActivity.daystr and the file named in
 * VDiaryActivity.filename_str. It then remembers that file name for a later delete, locks the
 * inputs and closes the dialog. The receiver is registered in onResume and removed in onPause, so
 * requests are handled only while this screen is in front.
 */
package com.obrivex.voicediary.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obrivex.voicediary.R;
import com.obrivex.voicediary.sqlite.DBManagerHandler;

// recording layout
public class Voice_recording_MainActivity extends Activity {
    
    /**
     * Set to the current instance in onCreate; being public and static, it can be read through the
     * class from anywhere in the app.
     */
    public static Activity mActivity= null;
    
    // database handler
    DBManagerHandler handler;
    
    private Dialog mDialog = null;
    /**
     * Bound from the dialog's views in its show listener, so they stay null until showDialog has
     * shown the dialog; the save handler relies on that binding.
     */
    private EditText subject_txt=null,content_txt=null;
    private Button savebtn=null;
    private Context mContext = null;   
    private AdView adView;
    
    private String NowDay = null;
    /**
     * File name of the last row saved here; the delete request removes rows by this name, and it
     * is null until a save has happened in this instance.
     */
    private String TempFilename;
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        setContentView(R.layout.activity_main);
        mContext = this;  
        mActivity = this;          
        handler = new DBManagerHandler(this.getApplicationContext());
        
       
        // AD 
        adView = this.findViewById(R.id.adViewrecording);  
        AdRequest adRequest = new AdRequest.Builder().build();     
        adView.loadAd(adRequest);
        
        AudioManager audiomanager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Raises the media stream to its maximum each time this screen is created; the flags value
        // 0 sets the level without showing the system volume UI.
        audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0 );
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        if( adView!=null){
            adView.resume();
        }
            
        
        IntentFilter it = new IntentFilter();
        it.addAction("com.obrivex.voicediary.activity.DS");
        // From API 33 a runtime-registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, while older releases take
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(showD, it, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(showD, it);
        }
       
    }    
    @Override
    public void onPause() {        
        if( adView!=null){
            adView.pause();
        }
        
        super.onPause();

        // Pairs with the registration in onResume, so the receiver is never left registered while
        // the screen is paused.
        unregisterReceiver(showD);
        
        // When VoiceTool reports playback, its flags are flipped so stopPlay is set, and the
        // screen is finished rather than left paused.
        if(VoiceTool.isPlaying){
            VoiceTool.isPlaying=false;      
            VoiceTool.stopPlay=true;
            finish();
        }
    }
    @Override
    public void onDestroy() {
        if( adView!=null){
            adView.destroy();
        }
        super.onDestroy();
    }
// receive show-dialog and delete requests    
    BroadcastReceiver showD = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // getInt yields 0 when the key is missing, which matches neither case, so such
            // broadcasts are ignored; 1001 opens the dialog and 2002 deletes by TempFilename.
            int msg = bundle.getInt("msg");
            switch(msg)
            {
            case 1001:
                showDialog();
                break;
            case 2002:
                sqldelete();
                break;    
            }
        }
    };
    
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:  
                // subject or content is empty
                if(subject_txt.getText().toString().isEmpty()&&content_txt.getText().toString().isEmpty()){
                    Toast.makeText(mContext, R.string.IsEmpty,
                            Toast.LENGTH_LONG).show();
                    break;
                }                              
                // no file
                else if(VDiaryActivity.filename_str.isEmpty()){
                    Toast.makeText(mContext, R.string.NotStr,
                            Toast.LENGTH_LONG).show();
                    break;
                }

                // make now day string
                NowDay = VDiaryActivity.dateKey(VDiaryActivity.daystr);

                // insert
                handler.insert(NowDay, VDiaryActivity.filename_str,
                        subject_txt.getText().toString(),
                        content_txt.getText().toString());
                // Kept so that a later 2002 broadcast deletes exactly the rows written under this
                // file name.
                TempFilename = VDiaryActivity.filename_str;
                // button set to disable
                subject_txt = mDialog.findViewById(R.id.subject);
                content_txt = mDialog.findViewById(R.id.contentline);            
                savebtn = mDialog.findViewById(R.id.save_btn);                          
                subject_txt.setEnabled(false);
                content_txt.setEnabled(false);
                savebtn.setEnabled(false);
                // Shows the saved subject in VoiceTool's title view.
                VoiceTool.topfilename.setText(subject_txt.getText().toString());
                Toast.makeText(mContext, R.string.Save_sqlite,
                        Toast.LENGTH_LONG).show();
                // close Dialog
                dismissDialog();
                break;
            }
        }
    };
    
 // showDialog
    public void showDialog()
    {
        View layoutView = getLayoutInflater().inflate( R.layout.activity_inputsubject,null);
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layoutView);
        // Not cancelable, so a back press or an outside tap leaves it open; it closes only through
        // the save path.
        mDialog.setCancelable(false);
        // no dimming behind the dialog
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {          
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {         
            @Override
            public void onShow(DialogInterface dialog) {
                // Views are looked up here, after show, because the dialog's content is attached
                // by then; the save listener is wired at the same moment.
                subject_txt = mDialog.findViewById(R.id.subject);
                content_txt = mDialog.findViewById(R.id.contentline);     
                savebtn = mDialog.findViewById(R.id.save_btn);  
                savebtn.setOnClickListener(buttonClickListener);
                // input method setting
                InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // Requests the soft keyboard for the subject field as soon as the dialog appears.
                imm.showSoftInput(subject_txt,0);
                
            }
        });
        
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {         
            @Override
            public void onDismiss(DialogInterface dialog) {
                // By the time onDismiss runs, the dialog is no longer showing, so dismissDialog
                // skips dismiss and no loop arises.
                dismissDialog();
            }
        });
        mDialog.show();
    }
    // dismissDialog
    private void dismissDialog()
    {        
        // The null check covers a dismiss before any dialog was built; isShowing prevents a second
        // dismiss of a dialog that is already closed.
        if(mDialog != null && mDialog.isShowing())
        {            
            mDialog.dismiss();
        } 
    }
    // deleteSQL  delete the record saved for the last file
    private void sqldelete(){       
        // Removes every row with the saved file name; if nothing was saved in this instance,
        // TempFilename is null and the bound value becomes the text "null".
        handler.delete(TempFilename);
        handler.close();
    }
    
}
