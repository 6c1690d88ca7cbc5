/*
 * Runs an Android editor screen for HTML, PHP, JavaScript and CSS text, with a line-numbered edit
 * field, swipeable panels of insert buttons, a search box, local and FTP open/save, and an
 * upload-and-view action. Each edit is recorded by the TextWatcher as a change range plus the
 * shared textChanged flag. The background parser thread polls that flag, rescans the widened range
 * and posts span messages to hdlr, which is the only code that changes colors and does so on the
 * UI thread. Cursor moves go from LinedEditText.onSelectionChanged to a short-lived CursorPosition
 * thread and back through cursorHandler to the CurPos label. FTP work runs in the order
 * FtpConnect, FtpConn, FtpDialogStart, the FtpFileDialog activity and then onActivityResult, with
 * all steps sharing the static FtpFileDialog.mFtp client. Settings.Pref must be assigned at the
 * top of onCreate before anything reads it, and the parser is started in onCreate and interrupted
 * in onDestroy.
 */
package com.quaroren.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.calbetra.FileDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPListParseEngine;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Implements Runnable so that run(), the upload-and-view job, can be handed to a new Thread from
 * dialog 4 while the UI thread keeps showing the progress dialog.
 */
public class Main extends Activity implements Runnable{
	/**
	 * Read by the parser through getHL on every loop; while false, the parser sleeps instead of
	 * parsing, even if textChanged is set.
	 */
	private boolean includeHL = true; // syntax highlighting enabled
	/**
	 * Static and shared between the UI thread and the parser thread: the watcher, the file loaders
	 * and the template menu set it, and the parser clears it just before each pass.
	 */
	private static boolean textChanged = false; // var: the text in field have been changed
	/**
	 * Holds every span added through message 5554 so that message 5553 can find and remove spans
	 * by range later; it is only touched inside hdlr on the UI thread.
	 */
	private ArrayList<ForegroundColorSpan> SpanList = new ArrayList<ForegroundColorSpan>(); // List of spans
	/**
	 * Both ends are written by onTextChanged and by every full-text load, and are read by the
	 * parser as the region it must rescan.
	 */
	private int changeStart = 0; // change start position
	private int changeFinish = 0; // change end position
	private EditText SearhEditText;
	private Button SearchButton;
	public static int TextSize = 14; // text size
	public static TextView CurPos; // this var need for setting cursor position
	private String FilePath; // name of the last saved file
	private EditText MainEdit; // EditText as a field for the text
	private String PathSaveFile; // path to save file
	private String PathOpenFile; // path to open file
	/**
	 * Becomes true after a save that goes through writeFile with view set; while true, the Phone
	 * choice in save dialog 2 writes straight to Path_Save plus FilePath instead of opening the
	 * file picker. readFile resets it to false.
	 */
	private Boolean SaveFlage; //  variable for defining the file status - updated or not
	private SharedPreferences.Editor editor; // editor of preferences
	public RelativeLayout ReLLay; // layout holding the text field
	/**
	 * These request codes are passed to startActivityForResult and route the result in
	 * onActivityResult; FtpConnect.Save_Open carries 2 or 3 on the FTP path.
	 */
	private final int REQUEST_SAVE = 0; // Request code to save the file on the phone
	private final int REQUEST_LOAD = 1; // Request code to open the file on the phone
	private final int FTP_REQUEST_SAVE = 2; // Request code to save the same file to FTP
	private final int FTP_REQUEST_LOAD = 3; // Request code to load the same file from the FTP
	private final int SETTINGS_NUM = 4; // Code to enter the settings
	/**
	 * FTPReply.isPositiveCompletion accepts only 2xx codes, so the starting value of 100 keeps
	 * FtpDialogStart from opening the FTP browser until FtpConn has stored the server's real
	 * reply.
	 */
	private int reply = 100; //reply from ftp server, initialize with 100
	private ProgressDialog pd; //Progress dialog
	/**
	 * Appended to the random upload name in run(); dialog 4 sets it to ".php" or ".htm" before
	 * starting the thread.
	 */
	private String PageType = ".html"; // type of run page
	private boolean mExternalStorageAvailable = false; // defines the availability of "external storage" (read)
	private boolean mExternalStorageWriteable = false; // ( write)
	private boolean searchFlag = false; // search with menu
	private Button customButton1; // custom button 1 for portrait
	private Button customButton2; // custom button 2 for portrait
	private Button customButton3; // custom button 3 for portrait
	private Button customButton4; // custom button 4 for portrait
	private Button customButton5; // custom button 5 for portrait
	private Button customButton1Land; // custom button 1 for landscape
	private Button customButton2Land; // custom button 2 for landscape
	private Button customButton3Land; // custom button 3 for landscape
	private Button customButton4Land; // custom button 4 for landscape
	private Button customButton5Land; // custom button 5 for landscape
	private boolean flagNewFeature ;
	// Button panels for portrait and landscape
	private ViewFlipper flipper;
	/**
	 * Only one of the two flippers is found in the inflated layout. The touch listener tests which
	 * one is null to decide which panel set to flip.
	 */
	private ViewFlipper flipperLand;
	// Adapter for main menu
	ListAdapter adapter; 
	// swipe start position and screen orientation
	private float fromPosition;
	/**
	 * Holds the x of the last ACTION_DOWN, or the x where the last flip happened, so one long drag
	 * can flip several panels in a row. orient is fixed at onCreate and chooses between the
	 * portrait and landscape custom buttons.
	 */
	private int orient;  
	
	// Tracks text changes for the highlighter
	private TextWatcher watcher = new TextWatcher() {
		// Text-buffer
		private String oldText = "";
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		// Starts one character before the edit, clamped at 0, and ends count characters after that
		// start. For example, typing 3 characters at offset 10 gives changeStart 9 and
		// changeFinish 12. The parser later widens this range to the nearest '<' and '>'.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Getting change data
			changeStart = Math.max(start - 1, 0);
			changeFinish = changeStart + count;
		}
		// Raises the flag only when the whole content differs from the last copy seen. A call that
		// sets the same content again, such as setTextKeepState in message 5555, therefore does
		// not start another pass.
		public synchronized void afterTextChanged(Editable s) {
			if(s.toString().compareTo(oldText) != 0) {
				// Transfer text to highlighter
				textChanged = true;
				oldText = s.toString();
			}
		}
	};
	/**
	 * Every message first dismisses pd, so it may only be sent after pd has been shown. 0 means
	 * the upload succeeded (no toast), 1 means the connection or upload failed, and 2 means
	 * external storage could not be written.
	 */
	public Handler runHandler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch(msg.what)
			{
				case 1:
					Toast.makeText(Main.this,R.string.OurCheckConn, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(Main.this, R.string.CheckSD, Toast.LENGTH_LONG).show();
					break;
			}
		};
	};
	
	public Handler cursorHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Setting text
			if((msg.what - msg.arg2) < 0)CurPos.setText(Integer.toString(msg.arg1) + " : 0");
			else CurPos.setText(Integer.toString(msg.arg1) + " : " + Integer.toString(msg.what - msg.arg2));
		};
	};
	
	/**
	 * The preferences are loaded first because nearly every later step reads Settings.Pref.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Getting preferences
        Settings.Pref = this.getSharedPreferences(Settings.Settings_Name, MODE_PRIVATE);
       
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Text view for displaying of cursor position
         RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); //set lp mean LayoutParams
         // The label sits at the bottom-right corner of ReLLay, over the edit field.
         lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
           lp.addRule(RelativeLayout.ABOVE, RelativeLayout.TRUE);
            
         // textview object for show cursor position
       	 CurPos = new TextView(this);
         CurPos.setTextSize(Settings.Pref.getInt("Text_Size",14));
         CurPos.setFocusable(false);
         CurPos.setClickable(false);
         CurPos.setPadding(10, 10, 10, 10);
        //setContentView from xml file which contain main activity
      
        setContentView(R.layout.main);
      
        MainEdit = (EditText)findViewById(R.id.MainET); // MainEditText - field for editing of the text
        ReLLay = (RelativeLayout)findViewById(R.id.ReLLay); // MainLayout on which the edittext
        // The label is added in code after setContentView, because ReLLay only exists once the
        // layout has been inflated.
        ReLLay.addView(CurPos,lp);
        includeHL= (Settings.Pref.getBoolean("Code_Light", true)); // colors Includes Highlight code we getting from preferences
        // checking external storeg for available
        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED allows reading and writing, and MEDIA_MOUNTED_READ_ONLY allows reading
        // only. Any other state clears both flags, and the open, save, run and FTP paths check
        // these flags before touching files.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            //available and writable
            mExternalStorageWriteable = true;
            mExternalStorageAvailable = true;
            
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // available only for reading
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // unvailable
            mExternalStorageWriteable = false;
            mExternalStorageAvailable =false;
        }
        // Initializing a Vaiables
        SaveFlage = false;	
        this.SearhEditText = (EditText) findViewById(R.id.SearhEditText);
        this.SearchButton = (Button) findViewById(R.id.SearchButton);
        searchFlag = Settings.Pref.getBoolean("Seach_Box", true);
        // The saved Seach_Box choice decides whether the search field and its button take up
        // space; the Search key and the settings screen can change it later.
        if(searchFlag){
        	SearhEditText.setVisibility(View.VISIBLE);
            SearchButton.setVisibility(View.VISIBLE);
        } else {
        	SearhEditText.setVisibility(View.GONE);
        	SearchButton.setVisibility(View.GONE);
        }
        
        // The watcher is attached before the text is cleared. Because the cleared text equals the
        // watcher's empty oldText, this first set does not raise textChanged.
        MainEdit.addTextChangedListener(watcher);
        MainEdit.setText(null);
        // Setting of padding
        Paint PaintText = new Paint();
        PaintText.setTextSize(MainEdit.getTextSize());
        // The left padding leaves room for one digit of line number plus 5 px before any text is
        // drawn.
        MainEdit.setPadding((int)(PaintText.measureText("1") + 5), 3, 3, 3);
        // Getting Display width
        Display display = getWindowManager().getDefaultDisplay(); 
		// A swipe must travel more than three quarters of the screen width to flip a panel; on a
		// 480 px wide display, that is 360 px.
		int width = (int)(display.getWidth()*0.75);
		Log.e(getClass().getName(),"width =" + width);
        // Swipe switches the button panels
		MainEdit.setOnTouchListener(new View.OnTouchListener() {
			
			// A move further left than width shows the next panel, and a move further right shows
			// the previous one. It returns true only when a panel flipped, so ordinary touches
			// still reach the EditText for cursor placement and selection.
			public boolean onTouch(View v, MotionEvent event){
				switch ( event.getAction() ) {
				case MotionEvent.ACTION_DOWN:
					fromPosition = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					float x = event.getX();
					if ( fromPosition - width > x ) {
					
						// A null portrait flipper means the landscape layout is in use, so
						// flipperLand is animated instead. fromPosition is moved to x so the next
						// flip needs another full width of travel.
						if ( flipper == null ) {
							fromPosition = x;
							flipperLand.setInAnimation( AnimationUtils.loadAnimation(Main.this,
									R.anim.go_next_in ) );
                        
							flipperLand.setOutAnimation( AnimationUtils.loadAnimation(Main.this,
									R.anim.go_next_out ) );
                    
							flipperLand.showNext();
							return true;
						}
						if ( flipperLand == null ) {
							fromPosition = x;
							flipper.setInAnimation( AnimationUtils.loadAnimation(Main.this,
									R.anim.go_next_in ) );
                        
							flipper.setOutAnimation( AnimationUtils.loadAnimation(Main.this,
									R.anim.go_next_out ) );
                    
							flipper.showNext();
							return true;
						}
					} else if ( fromPosition + width < x ) {
					
						if ( flipper == null ) {
							fromPosition = x;
							flipperLand.setInAnimation( AnimationUtils.loadAnimation(Main.this,
									R.anim.go_prev_in ) );
                        
							flipperLand.setOutAnimation( AnimationUtils.loadAnimation(Main.this,
									R.anim.go_prev_out ) );
                    
							flipperLand.showPrevious();
							return true;
						}
						
						if ( flipperLand == null ) {
							fromPosition = x;
							flipper.setInAnimation( AnimationUtils.loadAnimation(Main.this,
									R.anim.go_prev_in ) );
                        
							flipper.setOutAnimation( AnimationUtils.loadAnimation(Main.this,
									R.anim.go_prev_out ) );
                    
							flipper.showPrevious();
							return true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
		   // Five panels are added in a fixed order: HTML, PHP, JS, CSS and custom. Swiping walks
		   // through them with showNext and showPrevious.
		   flipper = (ViewFlipper) findViewById( R.id.flipper );
	        if ( flipper != null ) {
	            LayoutInflater inflater = ( LayoutInflater )
	                getSystemService( LAYOUT_INFLATER_SERVICE );
	            int[] layouts = {
	                    R.layout.htmlbuttons,
	                    R.layout.phpbuttons,
	                    R.layout.jsbuttons,
	                    R.layout.cssbuttons,
	                    R.layout.custombuttons
	                };
	            for ( int layout : layouts )
	                flipper.addView( inflater.inflate( layout, null ) );
	        }
	        
	        // Same five panels in landscape form. Only the flipper that exists in the current
	        // layout gets filled.
	        flipperLand = (ViewFlipper) findViewById( R.id.flipperLand );
	        
	       if ( flipperLand != null ) {
	            LayoutInflater inflater = ( LayoutInflater )
	                getSystemService( LAYOUT_INFLATER_SERVICE );
	            int[] layouts = {
	                    R.layout.htmlbuttonsland,
	                    R.layout.phpbuttonsland,
	                    R.layout.jsbuttonsland,
	                    R.layout.cssbuttonsland,
	                    R.layout.custombuttonsland
	                };
	            for ( int layout : layouts )
	                flipperLand.addView( inflater.inflate( layout, null ) );
	        }
	        
	        // Show the new-features dialog until it has been seen once
	        flagNewFeature = Settings.Pref.getBoolean("New_Feature",false);
	        // The feature dialog appears only while New_Feature is unset. The flag is put right
	        // after this and written by the commit further down in onCreate, so it shows on the
	        // first launch only.
	        if(!flagNewFeature){
	        	showDialog(6);
	        }
	        editor = Settings.Pref.edit();
    		editor.putBoolean("New_Feature", true);
    		// custom buttons
	        this.customButton1 = (Button) findViewById(R.id.customButton1);
	        this.customButton2 = (Button)findViewById(R.id.customButton2);
	        this.customButton3 = (Button)findViewById(R.id.customButton3);
	        this.customButton4 = (Button) findViewById(R.id.customButton4);
	        this.customButton5 = (Button) findViewById(R.id.customButton5);
	        this.customButton1Land = (Button) findViewById(R.id.customButton1Land);
	        this.customButton2Land = (Button)findViewById(R.id.customButton2Land);
	        this.customButton3Land = (Button)findViewById(R.id.customButton3Land);
	        this.customButton4Land = (Button) findViewById(R.id.customButton4Land);
	        this.customButton5Land = (Button) findViewById(R.id.customButton5Land);
	        
	        // The orientation is read once here. The custom button click handlers and the assign
	        // dialog use this value to choose between the portrait and landscape button sets.
	        orient = getResources().getConfiguration().orientation;
	        
	        // Only the button set of the current orientation gets its saved label and long-press
	        // handler; the other set's buttons are not configured here.
	        if(orient ==Configuration.ORIENTATION_PORTRAIT)
			{
	        	customButton1.setText(Settings.Pref.getString("Custom_1",""));
	        	// A long press clears the label and then calls the click handler. The handler sees
	        	// an empty label and opens the assign dialog, so a long press re-assigns the
	        	// button.
	        	customButton1.setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View v) {
						customButton1.setText("");
						ClickOncustomButton1(null);
						return false;
					}
	            });
	        	customButton2.setText(Settings.Pref.getString("Custom_2",""));
	        	customButton2.setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View v) {
						customButton2.setText("");
						ClickOncustomButton2(null);
						return false;
					}
	            });
	        	customButton3.setText(Settings.Pref.getString("Custom_3",""));
	        	customButton3.setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View v) {
						customButton3.setText("");
						ClickOncustomButton3(null);
						return false;
					}
	            });
	        	customButton4.setText(Settings.Pref.getString("Custom_4",""));
	        	customButton4.setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View v) {
						customButton4.setText("");
						ClickOncustomButton4(null);
						return false;
					}
	            });
	        	customButton5.setText(Settings.Pref.getString("Custom_5",""));
	        	customButton5.setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View v) {
						customButton5.setText("");
						ClickOncustomButton5(null);
						return false;
					}
	            });
			}
			else
			{
				customButton1Land.setText(Settings.Pref.getString("Custom_1",""));
				customButton1Land.setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View v) {
						customButton1Land.setText("");
						ClickOncustomButton1(null);
						return false;
					}
	            });
				customButton2Land.setText(Settings.Pref.getString("Custom_2",""));
				customButton2Land.setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View v) {
						customButton2Land.setText("");
						ClickOncustomButton2(null);
						return false;
					}
	            });
				customButton3Land.setText(Settings.Pref.getString("Custom_3",""));
				customButton3Land.setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View v) {
						customButton3Land.setText("");
						ClickOncustomButton3(null);
						return false;
					}
	            });
				customButton4Land.setText(Settings.Pref.getString("Custom_4",""));
				customButton4Land.setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View v) {
						customButton4Land.setText("");
						ClickOncustomButton4(null);
						return false;
					}
	            });
				customButton5Land.setText(Settings.Pref.getString("Custom_5",""));
				customButton5Land.setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View v) {
						customButton5Land.setText("");
						ClickOncustomButton5(null);
						return false;
					}
	            });
			}
	        // Highlighting
	        SpanHandler = new hdlr();
	        // A default open or save path is written only when none is stored yet; a stored path
	        // from an earlier session is kept.
	        if(Settings.Pref.getString("Path_Open","").equals("")) editor.putString("Path_Open", PathOpenFile);
			if(Settings.Pref.getString("Path_Save","").equals("")) editor.putString("Path_Save", PathSaveFile);
	        // This single commit writes the New_Feature flag and any default paths queued above.
	        editor.commit();
	        MainEdit.setTextSize(Settings.Pref.getInt("Text_Size",14));
	        //resize of text field (if word wrap not set, text wrap became off)
	        MainEdit.setHorizontallyScrolling(!Settings.Pref.getBoolean("Text_Wrap", false));
	        // Hiding keyboard
	        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        // Starting a syntax highlighter
	        highlighter = new parser();
	        // Started after SpanHandler has been created, since every pass posts to it. It keeps
	        // running until onDestroy interrupts it.
	        highlighter.start();
	        
	        // The order of these labels is the order of the cases in showmenu and in the icon
	        // switch in getView; changing one means changing all three.
	        final String[] items = new String [] {  getString(R.string.NewFile),getString(R.string.OpenButtonName),getString(R.string.SaveButtonName),getString(R.string.RunButtonName),getString(R.string.FastView),getString(R.string.Settings),
	        		getString(R.string.About)};	
	        adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.menulist, items) {
				ViewHolder holder;

				class ViewHolder {
					ImageView icon;
					TextView title;

				}
	
				// A recycled row is reused through the ViewHolder kept in its tag, so findViewById
				// runs only when a row is inflated. The icon is then picked by position.
				public View getView(int position, View convertView, ViewGroup parent) {
					  
					final LayoutInflater inflater = (LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.menulist, null);
	
						holder = new ViewHolder();
						holder.icon = (ImageView) convertView.findViewById(R.id.icon1);
						holder.title = (TextView) convertView.findViewById(R.id.title);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
	
					holder.title.setText(items[position]);
				    
				    
				    switch(position) {
					case 0:
						holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.newfile));
						break;
					case 1:
						holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.openfile));
						break;
					case 2:
						holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.savefile));
						break;
					case 3:
						holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.runplay));
						break;
					case 4:
						holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.fast_view));
						break;
					case 5:
						holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.settings));
						break;
					case 6:
						holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.about));
						break;
		
					}
	
					return convertView;
				}
			};			
	        
	        
    }
	
	/**
	 * Created in onCreate before the parser starts. Messages from the parser thread and from
	 * onActivityResult arrive here on the UI thread.
	 */
	public hdlr SpanHandler;
	private parser highlighter; // syntax highlighter thread, stopped in onDestroy
	
	/**
	 * Applies span changes on the UI thread, because the parser thread must not touch views. 5553
	 * removes tracked spans lying fully inside [arg1, arg2], 5554 adds a color span whose color is
	 * msg.obj, 5555 replaces the text keeping selection state, and 5551 does nothing.
	 */
	public class hdlr extends Handler
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 5551:
				if(msg.obj != null)
				{
				}
				break;
			case 5553:
				if(!SpanList.isEmpty())
				{
					// removing of old colors
					Editable s = MainEdit.getEditableText();
					ArrayList<ForegroundColorSpan> toDel = new ArrayList<ForegroundColorSpan>();
					for(ForegroundColorSpan span : SpanList)
					{
						// Only spans lying wholly inside the range are removed; a span that
						// crosses either edge stays. Removed spans are first collected in toDel
						// and dropped from SpanList after the loop, because removing them inside
						// the for-each would throw ConcurrentModificationException.
						if(s.getSpanStart(span) >= msg.arg1 && s.getSpanEnd(span) <= msg.arg2)
						{
							try
							{
								s.removeSpan(span);
								toDel.add(span);
							}
							catch(Exception e){}
						}
					}
					SpanList.removeAll(toDel);
				}
				break;
			case 5554:
				if(msg.obj != null)
				{
					// adding of new colors
					Editable s = MainEdit.getEditableText();
					// The color arrives as an Integer, boxed from Color.rgb by Message.obtain.
					ForegroundColorSpan span = new ForegroundColorSpan((Integer) msg.obj);
					try
					{
						// With SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge of the span is
						// not colored. If the text got shorter after the parse, setSpan throws for
						// an out-of-range offset; the exception is caught, and that span is
						// neither set nor tracked.
						s.setSpan(span, msg.arg1, msg.arg2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						SpanList.add(span);
					}
					catch(Exception ex){}
				}
				break;
			case 5555:
				Editable s = (Editable) msg.obj;
				if(s != null)
				{
					// setting of same text
					MainEdit.setTextKeepState(s);
				}
				break;
			}
		}
	}
	/**
	 * Running only shows dialog 5.
	 */
	public void ClickOnRunButton(View v) throws IOException {
		this.showDialog(5);
	}
	
	public void ClickOnMainEdit(View v) {

	}
	
	/**
	 * Runs on its own thread. It writes the editor text to a temporary file, connects in passive
	 * mode to a fixed server and logs in, then replaces any file at the random path and uploads
	 * the new one. On success it opens the uploaded page with a VIEW intent. Each outcome reaches
	 * runHandler as message 0, 1 or 2, so the progress dialog is always dismissed.
	 */
	public void run() {
		if(mExternalStorageWriteable){
			    
				FTPClient runFtp = new FTPClient();
				// The name is ten random lowercase letters plus PageType, for example
				// "qwhdkeiruz.htm"; the same name is used for the upload path and for the viewed
				// page.
				String filename = randomname()+PageType;
				String path ="httpdocs/"+ filename;
				
				
               
                // The temporary file has a fixed name in the storage root, so each run overwrites
                // it, and it is deleted at the end.
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" +  "TempDataRun.Html");
                FileWriter fr = null;
                // If the file cannot be created, message 2 dismisses the progress dialog before
                // returning.
                try {
					fr = new FileWriter(file);
				} catch (IOException e1) {
					e1.printStackTrace();
					runHandler.sendEmptyMessage(2);
					return;

				}
                try {
					runFtp.connect(InetAddress.getByName("ftp.webrun.example"));
					 runFtp.enterLocalPassiveMode();
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
                try {
					runFtp.login("FTP_USER", "FTP_PASSWORD");
				} catch (IOException e) {
					e.printStackTrace();
				}

                // This local reply holds the code of the last FTP command, which is login when
                // connect succeeded. It is separate from the field of the same name.
                int reply = runFtp.getReplyCode();

                // A reply outside 2xx leads to a disconnect, so the isConnected test below fails
                // and message 1 is sent.
                if (!FTPReply.isPositiveCompletion(reply)) {
                    try {
						runFtp.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
                }
                if (runFtp.isConnected())
                {
                	InputStream input = null;
                	try {
						fr.append(MainEdit.getText());
						fr.flush();
						 input = new FileInputStream(file);
						 // Any file already at the path is deleted first; if none exists, the call
						 // just returns false.
						 runFtp.deleteFile(path);
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						  if( runFtp.storeFile(path, input))
						    {
							  input.close();
							  runFtp.disconnect();
			                    
			                    // Message 0 only dismisses the progress dialog; the browser intent
			                    // follows right after.
			                    runHandler.sendEmptyMessage(0);
			                    Intent pageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://webrun.example/"+filename));
			                    startActivity(pageIntent);
			                   
			                    fr.close();
						    }
						    else {
						    	input.close();
						    	runHandler.sendEmptyMessage(1);
						    }
					} catch (IOException e) {
						e.printStackTrace();
					}
                  
                }
                else runHandler.sendEmptyMessage(1);
                try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
                // The temporary file is deleted whether or not the upload worked.
                file.delete();
                }
			else
			{
				
				runHandler.sendEmptyMessage(2);
			}
		
	}
	  
	 /**
	  * Activity.showDialog calls this only the first time for each id and reuses the dialog after
	  * that. The ids are: 1 choose open location, 2 choose save location, 3 save before exit, 4
	  * run as PHP or HTML, 5 full-version offer, 6 new-feature notice.
	  */
	 protected Dialog onCreateDialog(int id) {
	       Dialog dialog;
	       AlertDialog.Builder builder;
	       switch(id) {
	       		case 6:
	       			builder = new AlertDialog.Builder(this);
	       			builder.setMessage(R.string.NewFeature)
	       			.setCancelable(false)
	       			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	       				public void onClick(final DialogInterface dialog, final int id) {
	    
	       				}
	       			});
	       			dialog = builder.create();
	       			break;
	       		case 1:
	       			builder = new AlertDialog.Builder(this);
	       			builder.setMessage(R.string.SelectLoc)
	       			.setCancelable(true)
	       			.setPositiveButton(R.string.Phone, new DialogInterface.OnClickListener() {
	       				public void onClick(final DialogInterface dialog, final int id) {
	       					// The picker starts at the stored open folder; the storage root is
	       					// used as the default when none is saved.
	       					if(mExternalStorageAvailable){
	       						PathOpenFile = Environment.getExternalStorageDirectory().getPath();
	       						FileManagerActivity(Settings.Pref.getString("Path_Open", PathOpenFile), REQUEST_LOAD);
	       					} else {
	       						Toast.makeText(Main.this, R.string.CheckSD, Toast.LENGTH_LONG).show();
	       					}
	       				}
	       				})
	       			.setNegativeButton(R.string.Ftp, new DialogInterface.OnClickListener() {
	       				public void onClick(final DialogInterface dialog, final int id) {
	       					if(!Settings.Pref.getString("Ftp_Adress","").equals(""))
	       					{
	       						// Save_Open is set to FTP_REQUEST_LOAD (3) before execute, so a
	       						// successful connect opens the FTP browser for loading.
	       						FtpConnect _FtpConnect = new FtpConnect();
	       						_FtpConnect.Save_Open = 3;
	       						_FtpConnect.execute();

	       					} else Toast.makeText(Main.this, R.string.SetPass, Toast.LENGTH_LONG).show();
	       				}
	       			});
	       
	       			dialog = builder.create();
	               break;
	       
	       		case 2:
	       			
	       			builder = new AlertDialog.Builder(this);
	       			builder.setMessage(R.string.SelectLoc)
	       			.setCancelable(true)
	       			.setPositiveButton(R.string.Phone, new DialogInterface.OnClickListener() {
	       				public void onClick(final DialogInterface dialog, final int id) {
	       					if(mExternalStorageAvailable && mExternalStorageWriteable){
	       						PathSaveFile = Environment.getExternalStorageDirectory().getPath();
		       					// The first save asks for a location through the picker. Later
		       					// saves in the same document write straight to the last saved
		       					// folder and file name.
		       					if(!SaveFlage)
		       					{
		       						FileManagerActivity(Settings.Pref.getString("Path_Save", PathSaveFile), REQUEST_SAVE);
		       					}
		       					else
		       					{
		       						try {
										writeFile(Settings.Pref.getString("Path_Save", PathOpenFile)+"/"+FilePath, true);
									} catch (IOException e) {
										Toast.makeText(Main.this, R.string.OutputError, Toast.LENGTH_SHORT).show();
									}
		       					}
	       					} else {
	       						Toast.makeText(Main.this, R.string.NotWritebleSD, Toast.LENGTH_LONG).show();
	       					}
	       				}
	       			}).setNegativeButton(R.string.Ftp, new DialogInterface.OnClickListener() {
		       				public void onClick(final DialogInterface dialog, final int id) {
		       					// Saving to FTP only shows dialog 5.
		       					showDialog(5);
		       				}
	       			});
	       			dialog = builder.create();
	               break;
	       		case 3:
	       			builder = new AlertDialog.Builder(this);
	       			builder.setMessage(R.string.Save)
	       			.setCancelable(true)
	       			.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
	       				public void onClick(final DialogInterface dialog, final int id) {
	       					showDialog(2);	
	       				}
	       			})
	       			
	       			.setNeutralButton(R.string.No, new DialogInterface.OnClickListener() {
	       				public void onClick(final DialogInterface dialog, final int id) {
	       					// "No" ends the whole process at once, without saving.
	       					System.exit(0);
	       				}
	       			});
	       			dialog = builder.create();
	       		break;
	       		case 4: 
	       			builder = new AlertDialog.Builder(this);
	       			builder.setMessage(R.string.RunAs)
	       			.setCancelable(true)
	       			.setPositiveButton("PHP", new DialogInterface.OnClickListener() {
	       				public void onClick(final DialogInterface dialog, final int id) {
	       					// Each choice sets the page extension, shows a cancelable progress
	       					// dialog and starts run() on a new thread. runHandler later dismisses
	       					// pd.
	       					PageType =".php";
	       					
	       					pd = ProgressDialog.show(Main.this, getString(R.string.Pleasewait), getString(R.string.WaitRun), true, true);
	       					 Thread thread = new Thread(Main.this);
	       					 thread.start();
	       					
	       				}
	       			}).setNeutralButton("HTML", new DialogInterface.OnClickListener() {
	       				public void onClick(final DialogInterface dialog, final int id) {
	       					
	       					PageType =".htm";
	
	       					pd = ProgressDialog.show(Main.this, getString(R.string.Pleasewait), getString(R.string.WaitRun), true, true);
	       					 Thread thread = new Thread(Main.this);
	       					 thread.start();


	       				}
	       			});
	       			dialog = builder.create();
	       		break;
	       		case 5:
	       			
	                    builder = new AlertDialog.Builder(this);
	                    builder.setMessage(R.string.BuyFull)
	                           .setCancelable(true)
	                           .setPositiveButton(R.string.now, new DialogInterface.OnClickListener() {
	                               public void onClick(final DialogInterface dialog, final int id) {

	                                   // The exception is swallowed so that a device with no app
	                                   // able to open the store link just does nothing.
	                                   try {
	                                           Intent getpro = new Intent(Intent.ACTION_VIEW, Uri
	                                       .parse("market://market.android.com/details?id=com.webedit.app"));
	                                           startActivity(getpro);
	                                   } catch(Exception error) {
	                                   }

	                               }
	                           })
	                           .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
	                               public void onClick(final DialogInterface dialog, final int id) {
	                                    
	                               }
	                           });
	                   dialog = builder.create();
	            break;
	       		default:
	       			// Any other id returns null, which Activity.showDialog treats as no dialog.
	       			dialog = null;
	       }
	       return dialog;
	    }
	  
	   @Override
	   public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
	       if (resultCode == Activity.RESULT_OK) {
	           switch (requestCode) {
	               case REQUEST_LOAD :
	                   try {
						readFile(data.getStringExtra("RESULT_PATH"));
					} catch (IOException e) {
					}
	                   break;
	               case REQUEST_SAVE :
	                   try {
						writeFile(data.getStringExtra("RESULT_PATH"), true);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.OutputError, Toast.LENGTH_SHORT).show();
					}
	                   break;
	               case FTP_REQUEST_LOAD :
	                   try {
						readFtpFile(data.getStringExtra("RESULT_PATH"));
					} catch (IOException e) {
						e.printStackTrace();
					}
	                  break;
	               case FTP_REQUEST_SAVE :
	                   try {
						writeFtpFiledata(data.getStringExtra("RESULT_PATH"));
					} catch (IOException e) {
						e.printStackTrace();
					}
	                   break;
	               case SETTINGS_NUM:
	            	   // Settings may have changed, so text size, wrap, label size, highlighting
	            	   // and search box are applied again. The default for Code_Light here is
	            	   // false, while onCreate uses true.
	            	   MainEdit.setTextSize(Settings.Pref.getInt("Text_Size",14));
	            	   MainEdit.setHorizontallyScrolling(!Settings.Pref.getBoolean("Text_Wrap", false));
	            	   CurPos.setTextSize(Settings.Pref.getInt("Text_Size",14));
	            	   includeHL = Settings.Pref.getBoolean("Code_Light", false);
	            	   searchFlag = Settings.Pref.getBoolean("Seach_Box", true);
	            	   if(searchFlag){
	            		   SearhEditText.setVisibility(View.VISIBLE);
	       	        	   SearchButton.setVisibility(View.VISIBLE);
	       	           	} else {
	       	           		SearhEditText.setVisibility(View.GONE);
	       	        	    SearchButton.setVisibility(View.GONE);
	       	        	}
	            	   if(!includeHL)
	            	   {
	            			   // Turning highlighting off posts 5553 over the whole text, which
	            			   // removes every tracked span.
	            			   Message msg = Message.obtain(SpanHandler, 5553, 0, MainEdit.getText().length());
							   msg.sendToTarget();
	            	   }
	            	   else
	            	   {
	            		   // Turning highlighting on marks the whole text as changed, so the
	            		   // parser recolors everything on its next loop.
	            		   changeStart = 0;
	    				   changeFinish = MainEdit.getText().length();
	    				   textChanged = true;
	            	   }
	            	   break;
	           }
	       }else if(resultCode == Activity.RESULT_CANCELED || data.getStringExtra("RESULT_PATH") == ""){
	    	   Toast.makeText(this, R.string.DialogCancelled, Toast.LENGTH_SHORT).show();
	       }
	   }
	 
	   /**
	    * Runs on the UI thread using the client that FtpConn left connected in FtpFileDialog.mFtp.
	    * The text goes through a temporary file and is uploaded in ASCII mode and active mode,
	    * replacing any file at the path. The client is disconnected after a completed upload
	    * attempt, and the temporary file is deleted.
	    */
	   private void writeFtpFiledata(String path) throws IOException {
		   
		   if(mExternalStorageWriteable){
		       File file = new File( Environment.getExternalStorageDirectory().getPath() 
		       		+ "/" +  "TempForFtp.html");
		       FileWriter fr = new FileWriter(file);
		       try {
		           fr.append(MainEdit.getText());
		           fr.flush();
		       } catch (IOException e){
		           Toast.makeText(this, R.string.OutputError, Toast.LENGTH_SHORT).show();
		           return;
		       }
		       
		       if (FtpFileDialog.mFtp.isConnected()){
		           FtpFileDialog.mFtp.setFileType(FTP.ASCII_FILE_TYPE);	 
		           FtpFileDialog.mFtp.enterLocalActiveMode();
		           
		           InputStream input = new FileInputStream(file);
		           FtpFileDialog.mFtp.deleteFile(path);
		           if (FtpFileDialog.mFtp.storeFile(path, input)) {
		                    input.close();
		                    Toast.makeText(this, getString(R.string.FileSaved)+" " + Settings.Pref.getString("Ftp_Adress", "") + "/" + path , Toast.LENGTH_LONG).show();
		                } else {
		                    Toast.makeText(this, R.string.DlError, Toast.LENGTH_LONG).show();
		                }
		           
		           // The writer is closed and the client disconnected only on this connected
		           // branch.
		           fr.close();
		           FtpFileDialog.mFtp.disconnect();
		       } else {
		           Toast.makeText(this, R.string.OurCheckConn, Toast.LENGTH_LONG).show();
		       }
		       file.delete();
		   } else {
		       Toast.makeText(this, R.string.NotWritebleSD, Toast.LENGTH_LONG).show();
		   }
	   }
	 
	   /**
	    * Downloads the remote file in ASCII mode to a temporary file, reads it line by line into
	    * the editor, disconnects and deletes the temporary file. If the download reports failure,
	    * nothing is shown and the client stays connected.
	    */
	   private void readFtpFile(String path) throws IOException {
		   
		   if (mExternalStorageAvailable) {
		       File file = new File(Environment.getExternalStorageDirectory().getPath()
		               + "/" + "NewFromFtp.html");
		       	if (FtpFileDialog.mFtp.isConnected()) {
		           FtpFileDialog.mFtp.setFileType(FTP.ASCII_FILE_TYPE);
		           FtpFileDialog.mFtp.enterLocalActiveMode();
		           OutputStream output = new FileOutputStream(file);
		           if (FtpFileDialog.mFtp.retrieveFile(path, output)) {
		                    output.close();
		                    String line;
		                    StringBuilder text = new StringBuilder();
		                    try {
		                        BufferedReader br = new BufferedReader(new FileReader(file));
		                        // readLine drops each line ending and a "\n" is added back, so
		                        // "\r\n" endings become "\n" and the text always ends with a
		                        // newline; "a\r\nb" is loaded as "a\nb\n".
		                        while ((line = br.readLine()) != null) {
		                            text.append(line + "\n");
		                        }
		                        br.close();
		                        FtpFileDialog.mFtp.disconnect();
		                        file.delete();
		                    } catch (IOException e){
		                        Toast.makeText(this, R.string.CheckSD, Toast.LENGTH_SHORT).show();
		                        return;
		                    }
		                    MainEdit.setText(text);
		
		                    // After a load, the whole text is marked changed so the parser
		                    // highlights all of it.
		                    changeStart = 0;
		                    changeFinish = text.length();
		                    textChanged = true;
		           }
		       }
		   } else {
		    Toast.makeText(this, R.string.NotWritebleSD, Toast.LENGTH_LONG).show();
		   }
	   }
	 
	   /**
	    * Reads the chosen file into the editor, normalising line endings as readFtpFile does. It
	    * marks the whole text for highlighting and remembers the file's folder as Path_Open.
	    * SaveFlage is cleared so the next save asks for a location again. A read failure shows
	    * FileNotFound and leaves the editor unchanged.
	    */
	   private void readFile(String path) throws IOException {
		   
		   File file = new File(path);
		   String line;
		   StringBuilder text = new StringBuilder();
		   try {
		       BufferedReader br = new BufferedReader(new FileReader(file));
		       while ((line = br.readLine()) != null) {
		           text.append(line + "\n");
		       }
		       br.close();
		   } catch (IOException e){
		       Toast.makeText(this, R.string.FileNotFound, Toast.LENGTH_SHORT).show();
		       return;
		   }
		   MainEdit.setText(text);
		   
		   changeStart = 0;
		   changeFinish = text.length();
		   textChanged = true;
		   SaveFlage = false; 			
		   editor.putString("Path_Open", file.getParent());
		   editor.commit();
	   }
	 
	   
	   /**
	    * The finally block closes the writer on both the success and failure paths. When view is
	    * true (each call in this class passes true), it also confirms the save, sets SaveFlage and
	    * stores the folder and file name used by later direct saves.
	    */
	   private void writeFile(String path, boolean view) throws IOException {
		    
		   File file = new File(path);
		   FileWriter fr = new FileWriter(file);
		   try {
		       fr.append(MainEdit.getText());
		       fr.flush();
		   } catch (IOException e){
		       Toast.makeText(this, R.string.OutputError, Toast.LENGTH_SHORT).show();
		       return;
		   } finally {
		       fr.close();
		   }
		   if (view) {
		   Toast.makeText(this, getString(R.string.FileSaved)+" " + path, Toast.LENGTH_SHORT).show();
		   SaveFlage = true;
		   
		   editor.putString("Path_Save", file.getParent());
		   FilePath = file.getName();
		   editor.commit();
		   }
	   }
	   
	   /**
	    * Inserting at the cursor moves the cursor past the inserted text, so stepping back one
	    * puts it between the brackets. With the cursor at 5, "<>" fills 5–6, the cursor lands at 7
	    * and is set to 6.
	    */
	   public void ClickOnOpenTagButton(View v) {
		   
		   MainEdit.getText().insert(MainEdit.getSelectionStart(), "<>");
		   MainEdit.setSelection(MainEdit.getSelectionStart() - 1);
	   }
	 
	   public void ClickOnCloseTagButton(View v) {
		   
		   MainEdit.getText().insert(MainEdit.getSelectionStart(), "</>");
		   // Stepping back one leaves the cursor after "</", ready for the tag name.
		   MainEdit.setSelection(MainEdit.getSelectionStart() - 1);
	   }
	 
	   public void ClickOnQuoteButton(View v) {
		   
		   MainEdit.getText().insert(MainEdit.getSelectionStart(), "\"\"");
		   MainEdit.setSelection(MainEdit.getSelectionStart() - 1);
	   }
	 
	   public void ClickOnWellButton(View v) {
		   
		   MainEdit.getText().insert(MainEdit.getSelectionStart(), "=");
	   }
	 
	   /**
	    * Each entry is inserted at the cursor, which then steps back by the length of its closing
	    * part so it lands inside the pair. "<html></html>" steps back 7, the length of "</html>".
	    * "<!--  -->" steps back 4 and lands between the two spaces. "<img>" stays after the tag,
	    * and "<!DOCTYPE>" steps back 1, to just before '>'.
	    */
	   public void ClickOnMoreButton(View v) {
		   
		   final CharSequence[] items = { "tabulation" , "<!--  -->", "<?php  ?>", "<html></html>",
				   "<body></body>", "<head></head>", "<link></link>", "<meta></meta>", 
				   "<style></style>", "<script></script>", "<div></div>", "<p></p>",
				   "<span></span>", "<table></table>", "<tr></tr>", "<td></td>", 
				   "<a></a>", "<br>", "<img>", "<b></b>", "<u></u>", "<i></i>", "<s></s>", 
				   "<!DOCTYPE>" };
		   
		   ArrayAdapter<CharSequence> itemsAdapter = new ArrayAdapter<CharSequence>(this, R.layout.tags,  items); 
		    
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setTitle(R.string.Tags);
		   
		   builder.setAdapter(itemsAdapter, new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int item) {
		           switch(item){
		           case 0 :
		               // "tabulation" inserts four spaces rather than a tab character.
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),"    ");
		               break;
		           case 1 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 4);
		               break;
		           case 2 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 3);
		               break;
		           case 3 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 7);
		               break;
		           case 4 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 7);
		               break;
		           case 5 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 7);
		               break;
		           case 6 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 7);
		               break;
		           case 7 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 7);
		               break;
		           case 8 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 8);
		               break;
		           case 9 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 9);
		               break;
		           case 10 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 6);
		               break;
		           case 11 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 4);
		               break;
		           case 12 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 7);
		               break;
		           case 13 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 8);
		               break;
		           case 14 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 5);
		               break;
		           case 15 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 5);
		               break;
		           case 16 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 5);
		               break;
		           case 17 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 4);
		               break;
		           case 18 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               break;
		           case 19 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 4);
		               break;
		           case 20 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 4);
		               break;
		           case 21 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 4);
		               break;
		           case 22 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 4);
		               break;
		           case 23 :
		               MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
		               MainEdit.setSelection(MainEdit.getSelectionStart() - 1);
		               break;
		           } 
		       }
		   });
		   
		   AlertDialog alert = builder.create();
		   alert.show();
	   }
	 
	   /**
	    * Opens the picker at path. Its answer comes back to onActivityResult under the request
	    * code attr.
	    */
	   private void FileManagerActivity(String path, int attr) {
		   
		   Intent intent = new Intent(this, FileDialog.class);

           intent.putExtra("START_PATH", path);

           startActivityForResult(intent, attr);
	   }
	   
	   /**
	    * Back with text in the editor asks about saving (dialog 3), and Back with an empty editor
	    * exits at once. Menu opens the custom menu. Search toggles the search box and saves the
	    * choice; other keys go to the default handling.
	    */
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
		   if ((keyCode == KeyEvent.KEYCODE_BACK) && (!MainEdit.getText().toString().equals(""))) {
			 this.showDialog(3); 
			 return true;
		   } else if(keyCode == KeyEvent.KEYCODE_MENU) {
				this.showmenu();
				return true;
		   } else if ((keyCode == KeyEvent.KEYCODE_BACK) && (MainEdit.getText().toString().equals(""))) {
			   System.exit(0);
		       return true;
		   } else if(keyCode == KeyEvent.KEYCODE_SEARCH){
			   	  searchFlag = !searchFlag;
				  if(searchFlag){
					  SearhEditText.setVisibility(View.VISIBLE);
		        	  SearchButton.setVisibility(View.VISIBLE);
		          	} else {
		          		SearhEditText.setVisibility(View.GONE);
		          		SearchButton.setVisibility(View.GONE);
		          	}
		          	SharedPreferences.Editor editor = Settings.Pref.edit();
		          	editor.putBoolean("Seach_Box", searchFlag);
		          	editor.commit();
				  return true;
			   
		       } else {
		           return super.onKeyDown(keyCode, event);
		   }
	   }
	 
	   /**
	    * The item indices match the order of the items array built in onCreate: new, open, save,
	    * run, fast view, settings, about.
	    */
	   private void showmenu() {
		   
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setTitle(R.string.MenuTitle);
		   builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

		       public void onClick(DialogInterface dialog, int item) {
		           switch(item) {

		           case 0:
		        		{
		        			// A template replaces the whole text; "Empty" and any other index
		        			// clear it.
		        			CharSequence[] items = {
		        					 "Empty", "HTML" , "PHP" , "CSS"};
		        			AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
		        			   builder.setTitle(R.string.Template);
		        			   builder.setItems(items, new DialogInterface.OnClickListener() {
		        			    public void onClick(DialogInterface dialog, int item) {
		        			    	switch(item) {
		        			    		case 0:
		        			    			{
		        			    				MainEdit.setText("");
		        			    			}
		        			    			break;	
		        			    		case 1:
		        			    			{
		        			    				MainEdit.setText("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
		        			    								 "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
		        			    								 "<head>\n" +
		        			    								 "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n"+
		        			    								 "<title>Untitled Document</title>\n" +
		        			    								 "</head>\n\n<body>\n</body>\n"+
		        			    								 "</html>");
		        			    			}
		        			    			break;
		        			    			case 2:
		        			    			{
		        			    				MainEdit.setText("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
		        			    								 "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
		        			    								 "<head>\n" +
		        			    								 "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n"+
		        			    								 "<title>Untitled Document</title>\n" +
		        			    								 "</head>\n\n<body>\n\n<?php  ?>\n\n</body>\n"+
		        			    								 "</html>");
		        			    			}
		        			    			break;
		        			    			
		        			    			case 3:
		        			    			{
		        			    				MainEdit.setText("@charset \"utf-8\";");
		        			    			}
		        			    			break;
		        			    		default: 
		        			    			MainEdit.setText("");
		        			    	}
		        			        // Whichever template was chosen, the full new text is marked
		        			        // for highlighting.
		        			        changeStart = 0;
		        		    	    changeFinish = MainEdit.getText().length();
		        		    	    textChanged = true;
		        			    }
		        			   });

		        			   AlertDialog alert = builder.create();
		        			   alert.show();
		        		}
		           	break;

		           case 1:
			           	showDialog(1);
			        	break;
			        	
			       case 2:
		             showDialog(2);
		             break;
		           case 3:
		             try {
					ClickOnRunButton(null);
				} catch (IOException e) {
					e.printStackTrace();
				}
		             break;
		           case 4:
	             		
	             		Intent intent = new Intent(Main.this, fastview.class);
	             		// The whole editor text is passed under the "URL" extra.
	             		intent.putExtra("URL", MainEdit.getText().toString());
	             		startActivity(intent);
		         		break;
		           case 5:
		           		{
		           			Intent intent1 = new Intent(Main.this, Settings.class);
							// Started for a result so that onActivityResult can apply the new
							// settings under SETTINGS_NUM.
							Main.this.startActivityForResult(intent1 , SETTINGS_NUM);
		           		}
			        	break;
		           case 6:
		           {
		           		Context mContext = Main.this;
                        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
                        // The about layout is inflated with layout_root looked up in this
                        // activity's current view tree as its parent.
                        View layout = inflater.inflate(R.layout.about,
                                (ViewGroup) findViewById(R.id.layout_root));
                        TextView text = (TextView) layout.findViewById(R.id.abouttextview);
                        text.setText(R.string.AboutText);
                        ImageView image = (ImageView) layout.findViewById(R.id.abouticon1);
                        image.setImageResource(R.drawable.icon);
                        Button Rate = (Button)layout.findViewById(R.id.RateButton);
	                                Rate.setOnClickListener(new View.OnClickListener() {
	                                public void onClick(View v) {
	                                 try {
	                                         Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri
	                                     .parse("market://market.android.com/details?id=com.quaroren.app"));
	                                         startActivity(rateIntent);
	                                     } catch(Exception error) {
	                                    }
	                                  }
	                                 });
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setView(layout);

                        AlertDialog alert = builder.create();
                        alert.show();
		            break;
		           }
		       }
		       // The menu closes after any choice; the chosen action has already shown its own
		       // dialog or activity.
		       dialog.dismiss();
		   }

		});

		AlertDialog alert = builder.create();
		alert.show();
	   }
	
	   /**
	    * Ten letters drawn from 'a' plus 0–25 give 26^10 possible names, which makes a collision
	    * between uploads unlikely.
	    */
	   private String randomname()
	   {
			SecureRandom random = new SecureRandom();
			String str = "";
			for (int i = 0; i < 10; i++) 
				{
				str += (char) (random.nextInt(26) + 'a');
				}
		 return str;
		}
	   
	   /**
	    * Runs inside FtpConnect's background task. A new client is stored in the static
	    * FtpFileDialog.mFtp, so that FtpFileDialog, readFtpFile and writeFtpFiledata all work on
	    * this one connection. It returns "UnknownHost" when the host cannot be resolved, "bad" on
	    * other connect or listing failures, and "good" once the listing is stored.
	    */
	   public String FtpConn() throws IOException
	   {
		   FtpFileDialog.mFtp = new FTPClient();
		   try {
		       FtpFileDialog.mFtp.connect(InetAddress.getByName(Settings.Pref.getString("Ftp_Adress","")));
		   } catch (SocketException e){
		       return "bad";
		   } catch (UnknownHostException e) {
			   return "UnknownHost";
		} catch (IOException e) {
			return "bad";
		}
		   FtpFileDialog.mFtp.enterLocalPassiveMode();
		   FTPListParseEngine engine ;
		   try {
			   // A rejected login does not throw; the reply code is kept in the field and checked
			   // later by FtpDialogStart.
			   FtpFileDialog.mFtp.login(Settings.Pref.getString("Ftp_Login",""), Settings.Pref.getString("Ftp_Pass",""));
			   reply = FtpFileDialog.mFtp.getReplyCode();
			   // The listing of FtpFileDialog.root is parsed with the Unix list parser, and every
			   // entry is stored in FtpFileDialog.firstFL.
			   engine = FtpFileDialog.mFtp.initiateListParsing("UnixFTPEntryParser", FtpFileDialog.root);
			   if (engine == null) return "bad";
		   } catch (IOException e) {
			   return "bad";
		}
		   FtpFileDialog.firstFL = engine.getFiles();
		   return "good";
	   }
	   
	   public void FtpDialogStart(int requestCode)
	   {
		   // A non-2xx reply disconnects and explains the failure: 0 means no reply was received,
		   // and 530 is the standard FTP "not logged in" reply. Any other code is shown as a
		   // number. On success the FTP browser opens, and its answer comes back to
		   // onActivityResult under requestCode.
		   if (!FTPReply.isPositiveCompletion(reply)) {
	            try {
	        	FtpFileDialog.mFtp.disconnect();
	        	} catch (IOException e) {
					e.printStackTrace();
				}
	            switch(reply){
	        		case 0:
	        			Toast.makeText(this, R.string.CheckConn, Toast.LENGTH_LONG).show();
	        			break;
	        		case 530:
	        			Toast.makeText(this, R.string.LoginError, Toast.LENGTH_LONG).show();
	        			break;
	        		default:
	        			Toast.makeText(this, getString(R.string.FtpConnError) + " " + reply, Toast.LENGTH_LONG).show();
	        			break;
		        }
		    } else {		
		        Intent intent = new Intent(Main.this, FtpFileDialog.class);
		        Main.this.startActivityForResult(intent , requestCode);
		    }
	   }
	   
	   /**
	    * Save_Open must be set to FTP_REQUEST_LOAD or FTP_REQUEST_SAVE before execute, because
	    * onPostExecute hands it to FtpDialogStart. The progress dialog cannot be cancelled while
	    * the connection is attempted.
	    */
	   public class FtpConnect extends AsyncTask<Void,Void,String>
	   {
		   public ProgressDialog dialog;
		    public int Save_Open;
		    protected void onPreExecute(){
		       dialog = ProgressDialog.show(Main.this, getString(R.string.Pleasewait), getString(R.string.WaitRun), true, false);
		    }
		    protected String doInBackground(Void... voids) {
		    	String res = "bad";
		        try {
		        res = FtpConn(); 
				} catch (IOException e) {}
		        return res;
		    }
		    protected void onPostExecute(String result){
		       super.onPostExecute(result);
		       dialog.dismiss();
		       // "good" moves on to the FTP browser. "UnknownHost" is shown with the login error
		       // text, and any other result with the file-list error.
		       if (result!= null) {
		    	   if(result.equals("good")) {
		    		   FtpDialogStart(Save_Open);
		    	   }else
		    		if(result.equals("UnknownHost")) Toast.makeText(Main.this, R.string.LoginError, Toast.LENGTH_LONG).show();
		    		else Toast.makeText(Main.this, R.string.FileListError, Toast.LENGTH_LONG).show();
		       } else
		        Toast.makeText(Main.this, R.string.LoginError, Toast.LENGTH_LONG).show();
		    }
	   }
	   
	   /**
	    * Each selection change starts a new thread that works on a String copy of the text taken
	    * on the UI thread.
	    */
	   public void CursorPositionStarter(int position, String text)
	   {
		   Runnable r = new CursorPosition(position, text);
	       (new Thread(r)).start();
	   }
	   
	   public class CursorPosition implements Runnable{

	        int position;
	        String text;

	        public CursorPosition(int position, String text){

	            this.position = position;
	            this.text = text;
	        }
	       public void run() {
	            int num_str=0;
	            int start_str=-1;
	            for (int k=0; k<position;k++){
	                if((text.charAt(k)=='\n') || (text.charAt(k)=='\r')){
	                    num_str++;
	                    start_str=k;
	                }
	            }
	            
	            num_str ++;
	            start_str ++;

	            // The result is posted to cursorHandler because only the UI thread may set the
	            // label.
	            Message msg = Message.obtain(cursorHandler, position, num_str, start_str);
	            msg.sendToTarget();
	        }

	    }
	   
	   /**
	    * Interrupting ends the parser loop, either at its isInterrupted check or through
	    * InterruptedException in its one-second sleep.
	    */
	   @Override
		protected void onDestroy() { 
	        highlighter.interrupt();
	        super.onDestroy();
		}
	  
		// building text view with line indicator
		  
		public static class LinedEditText extends EditText {
		  
		    /**
		     * mrRect is set to the highlighted line's bounds on each draw.
		     */
		    private Rect mrRect = new Rect();

		    private Paint mPaint = new Paint();
		    private Paint RectPaint = new Paint();
		    private Paint mTextPaint;
		    
		    private int oldCount = 0;
		    /**
		     * Static, so the value is shared by all instances of this view; onDraw sets cursor to
		     * the line of offset.
		     */
		    private static int cursor = 0;
		    private static int oldCursor = 0;
		    
		    /**
		     * Character offset whose line onDraw highlights; onSelectionChanged and the
		     * Backspace/Enter key handler set it.
		     */
		    int offset = 0;
		    	  
		    public LinedEditText(Context context, AttributeSet attrs) {
		        super(context, attrs);
		      
		        mPaint.setStyle(Paint.Style.STROKE);
		        mPaint.setColor(Color.rgb(215, 215, 215));
		        RectPaint.setColor(Color.rgb(254, 230, 189));
		        RectPaint.setStyle(Paint.Style.FILL);
		       
		        mTextPaint = new Paint();
		        mTextPaint.setStyle(Paint.Style.STROKE);
		        mTextPaint.setAntiAlias(true);
		        mTextPaint.setColor(Color.rgb(234, 188, 96));
		    }
		  
		    /**
		     * Backspace and Enter move offset one step back or forward before super applies the
		     * key, so the highlight can follow the line the cursor is moving to.
		     */
		    @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) {
		    	if(event.getAction() == KeyEvent.ACTION_DOWN){
		    		// handler buttons
		             switch ( keyCode ){
		             // BACKSPACE
		            case KeyEvent.KEYCODE_DEL:
		                 offset = getSelectionStart() - 1;
		                 break;
		            // ENTER
		            case KeyEvent.KEYCODE_ENTER:
		                 offset = getSelectionStart() + 1;
		                 break;
		             }
		    	}
		    	return super.onKeyDown(keyCode, event);
		    }
		    
		    public static void setCursor(int k) {
		    	cursor = k;
		    }
		    
		    /**
		     * Numbers each layout line, so a wrapped line gets a number for each visual row, and
		     * draws a separator 3 px under each baseline. The current line's band is filled before
		     * super.onDraw, so the text is painted on top of it.
		     */
		    @Override
		    protected void onDraw(Canvas canvas) {
		    	// Intitialize count, bounds
		        int count = getLineCount();
		        Rect r = new Rect();
		        Rect r1 = new Rect();
		        Paint paint = mPaint;
		        mTextPaint.setTextSize(this.getTextSize());
		        Paint PaintText = mTextPaint;
		        // Draw line numbers and separators
		        for (int i = 0; i < count; i++) {
		            int baseline = getLineBounds(i, r);
		            
		            canvas.drawText(Integer.toString(i + 1), 2, baseline + 1, PaintText);
		            
		            canvas.drawLine(2, baseline + 3, r.right, baseline + 3, paint);
		        }
		        
		        // Highlight the current line
		        cursor = getLayout().getLineForOffset(offset);
		        this.getLineBounds(cursor, r1);
		        // The band is shrunk one pixel at the top and two at the bottom so it stays off
		        // the separator lines.
		        r1.top--;
		        r1.bottom -= 2;
		        canvas.drawRect(r1, RectPaint);
		        
		        mrRect = r1;
		        
		        // The padding changes only when the line count gains or loses a digit, for example
		        // going from 9 to 10 lines. It is set to the width of the count string plus 5 px.
		        if(Integer.toString(count).length() != Integer.toString(oldCount).length()) {
		        	setPadding((int)(PaintText.measureText(Integer.toString(count)) + 5), 3, 3, 3);
		        	oldCount = count;
		        }
		        super.onDraw(canvas);
		    }
		    
		    /**
		     * getContext must be a Main for the cast to work; the cursor label is updated and
		     * offset moves to the new selection start.
		     */
		    @Override
		    protected void onSelectionChanged(int selStart, int selEnd) {

		        ((Main) getContext()).CursorPositionStarter(selStart, getText().toString());
		        offset = selStart;
		        super.onSelectionChanged(selStart, selEnd);
		        }
		}

		/**
		 * Background highlighter. Each pass takes the change range, widens it to whole tags,
		 * removes the old spans in that region and walks it with a small state machine for HTML
		 * tags, quoted values, comments, PHP blocks and script content, posting a 5554 color
		 * message for each match.
		 */
		public class parser extends Thread{
			private int length; // length of all text
			private int startParse = 0; // where parsing started
			private int finishParse = 0; // where parsing finished
			private TagList list = new TagList(); // tag list
			private String text; // text for work (may not all)
			
			// Auxiliary methods
			private synchronized String getText()
			{
				return MainEdit.getText().toString();
			}
			private synchronized boolean getTextChanged()
			{
				return textChanged;
			}
			private synchronized void setTextChanged(boolean mode)
			{
				textChanged = mode;
			}
			private synchronized int getChangeStart()
			{
				return changeStart;
			}
			private synchronized int getChangeFinish()
			{
				return changeFinish;
			}
			private synchronized boolean getHL()
			{
				return includeHL;
			}
			
			/**
			 * Each pass clears textChanged before reading the text, so an edit made during the
			 * pass sets the flag again and causes one more pass.
			 */
			public void run()
			{
				// Cycle until the activity is destroyed
				while(!isInterrupted())
				{
					// Text was manually changed
					if(this.getTextChanged() && this.getHL())
					{
						// Region taken; an edit made while parsing sets the flag again
						this.setTextChanged(false);
						int i = 0; // iterator by symbols
						char c; // selected symbol
						int st = i; // start of the current word or comment
						String s; // word for operation (tag, attribute, value)
						
						// Conditions
						boolean bracketOpened = false; // tag <.*> opened
						boolean quotesOpened = false; // attribute value "" opened
						boolean tagDetected = false; // tag detected for highlight
						boolean htmlcomment = false; //html comment
						boolean php = false; // php code detected
						boolean JS = false; // JS code detected
						boolean JSbracketOpened = false; // JS tag opened
						boolean JSready = false; // ready to JS
						boolean phpvar = false; // php var detected
						
						// Getting text
						try
						{
							text = this.getText();
						}
						catch(Exception ex)
						{
							text = "";
						}
						length = text.length();
						// Getting start paring position (from change start position to last '<' before)
						i = this.getChangeStart();
						// The start index is clamped to the last character. For empty text both
						// bounds become -1, nothing is removed and the parse loop does not run.
						if(i >= length) i = length-1;
						// Walks back to the nearest '<' at or before the change start, stopping at
						// 0. In "<p>hi</p>", a change at 5 starts parsing at 5, because charAt(5)
						// is '<'.
						for(; i > 0; --i)
						{
							try{c = text.charAt(i);}
							catch(Exception ex){c='<';}
							if(c == '<') break;
						}
						startParse = i;
						// Setting of finish parse position (from changed finish to first '>' after)
						i = this.getChangeFinish();
						if(i >= length) i = length-1;
						// Walks forward to the first '>' at or after the change end, or to length
						// when none follows.
						for(; i < length; ++i)
						{
							try{c = text.charAt(i);}
							catch(Exception ex){c='>';}
							if(c == '>') break;
						}
						finishParse = i;
						// removing old spans in parsing region in UI thread
						Message msg = Message.obtain(SpanHandler, 5553, startParse, finishParse);
						msg.sendToTarget();
						// parsing; each branch advances i itself
						for(i=startParse;i<finishParse;)
						{
							try{c = text.charAt(i);}
							catch(Exception ex){i=finishParse;continue;}
							
							// php
							if(php && !JS){
								st = i;
								s = "";
								while(i<length){
									try{c = text.charAt(i);}
									catch(Exception ex){i = finishParse;continue;}
									if(c == '>' && i>0 && text.charAt(i-1) == '?') php = false;
									if(c == '$'){
										phpvar = true;
										st = i;
										i++;
										continue;
									}
									if(!Character.isLetterOrDigit(c) && c != '_') break;
									s += c;
									i++;
								}
								if(list.containsPhp(s) && !phpvar){
									Message msg1 = Message.obtain(SpanHandler, 5554, st, i, Color.rgb(170, 0, 0));
					                msg1.sendToTarget();
								}
								if(phpvar){
									Message msg1 = Message.obtain(SpanHandler, 5554, st, i, Color.rgb(150, 0, 204));
					                msg1.sendToTarget();
					                phpvar = false;
								}
								
								if(php) {
									i++;
								}
							}
							// JS
							if(JS && !php)
							{
								if(c == '<') JSbracketOpened = true;
								if(Character.isLetter(c)){
									st=i;
									s = "";
									while (i<length)
									{
										try{c = text.charAt(i);}
										catch (Exception ex){i=finishParse;continue;}
										if(!Character.isLetter(c)) break;
										s += c;
										i++;
										if(s.compareToIgnoreCase("script") == 0 && JSbracketOpened) {
											 JS = false;
											 bracketOpened = true;
											 JSbracketOpened = false;
											 JSready = false;
											 Message msg1 = Message.obtain(SpanHandler, 5554, st, i, Color.rgb(0, 100, 210));
											 msg1.sendToTarget();
										}
									}
									
									if(list.containsJS(s) && JS){
										Message msg1 = Message.obtain(SpanHandler, 5554, st, i, Color.rgb(170, 0, 0));
										msg1.sendToTarget();
									}
								} 
								if(JS)
								{
									i++;
								}
							}
							// HTML
							if(!php && !JS){
								if(c == '?' && !htmlcomment) {
									if(i>0 && text.charAt(i-1) == '<') {
										php = true;
									}
									if((i+1)<length && text.charAt(i+1) == '>')
									{
										php = false;
										i++;
									}
								}
								if(c == '<')
								{
									if((i+3)<length && text.charAt(i+1) =='!' && text.charAt(i+2) == '-' && text.charAt(i+3) == '-') {
										htmlcomment = true;
										st=i;
										i+=3;
									}
									if(!htmlcomment) {
										bracketOpened = true;
										if((i+1)<length && text.charAt(i+1) =='!') bracketOpened = false;
									}
								}
								if(c == '>' && !php)
								{
									if(htmlcomment && i>1 && text.charAt(i-1)=='-' && text.charAt(i-2)=='-')
									{
										htmlcomment = false;
										Message msg1 = Message.obtain(SpanHandler, 5554, st, i+1, Color.rgb(78, 138, 96));
									    msg1.sendToTarget();
									}
									if(!htmlcomment) {
										bracketOpened = false;
										tagDetected = false;
									}
									if(JSready){
										JS = true;
									}
								}
								
								// Each '"' outside a comment toggles quotesOpened; this decides
								// how the letters that follow inside a tag are treated.
								if(c == '"' && !htmlcomment)
								{
									if(quotesOpened)
									{
										quotesOpened = false;
									}
									else
									{
										quotesOpened = true;
									}
								}
								
								// Inside a tag, an unquoted word that the tag list knows is
								// colored blue, but only the first such word in the tag, because
								// tagDetected stays set until '>'. A quoted value is colored green
								// from its first letter or digit up to, but not including, the
								// closing quote.
								if(Character.isLetterOrDigit(c) && bracketOpened && !htmlcomment)
								{
									st = i;
									s = "";
									if(!quotesOpened)
									{
										while(i<length)
										{
											try{c = text.charAt(i);}
											catch(Exception ex){i = finishParse;continue;}
											if(!Character.isLetterOrDigit(c)) break;
											s += c;
											i++;
										}
										if(!tagDetected && list.containsHtml(s))
										{
											Message msg1 = Message.obtain(SpanHandler, 5554, st, i, Color.rgb(0, 100, 210));
											msg1.sendToTarget();
											tagDetected = true;
											if(s.toLowerCase().compareTo("script") == 0)
											{
												JSready = true;
											}
										}
									}
									else
									{
										while(i<length)
										{
											try{c = text.charAt(i);}
											catch (Exception ex){i=finishParse;continue;}
											if(c=='"') break;
											i++;
										}
										Message msg1 = Message.obtain(SpanHandler, 5554, st, i, Color.rgb(65, 153, 0));
										msg1.sendToTarget();
									}
								}
								else
								{
									// Characters that start no word still advance i by one.
									i++;
								}
								// Spaces are skipped here so the next loop turn starts on a
								// character that matters.
								while(i<length)
								{
									try{c = text.charAt(i);}catch(Exception ex){i=finishParse;continue;}
									if(c != ' ') break;
									i++;
								}
							}
						}
					}
					else
					{
						// Pause 
						try {Thread.sleep(1000);} catch (InterruptedException e) {
							return; // interrupted by onDestroy
						}
					}
				}
			}

		}
		  
		/**
		 * The search ignores case and starts one character after the selection start, wrapping to
		 * the beginning when nothing is found further on. In "abcabc" with the cursor at 0, "abc"
		 * selects 3–6. The next press starts at 4, finds nothing and wraps to 0.
		 */
		public void ClickOnSearchButton(View v) {
			   String SearchString = SearhEditText.getText().toString().toLowerCase();
			   String StringForSearch = MainEdit.getText().toString().toLowerCase();
			    
			   int i = MainEdit.getSelectionStart();
			   
			   if (!SearchString.equals("")) {
			       i = StringForSearch.indexOf(SearchString, i + 1);
			       if (i == -1) {
			           i = StringForSearch.indexOf(SearchString);
			       }
			       if (i != -1) {
			           MainEdit.setSelection(i, SearchString.length() + i);
			           MainEdit.requestFocus();
			       } else Toast.makeText(this, R.string.NoMatches, Toast.LENGTH_SHORT).show();	
			   }
		}
		public void ClickOnDollarPhpButton(View v) {
			MainEdit.getText().insert(MainEdit.getSelectionStart(), "$");
			// setSelection with the current start leaves the cursor right after the inserted
			// character.
			MainEdit.setSelection(MainEdit.getSelectionStart());
		}
		public void ClickOnBracesPhpButton(View v) {
			MainEdit.getText().insert(MainEdit.getSelectionStart(), "{}");
			MainEdit.setSelection(MainEdit.getSelectionStart() - 1);
		}
		public void ClickOnParenthesesPhpButton(View v) {
			MainEdit.getText().insert(MainEdit.getSelectionStart(), "()");
			MainEdit.setSelection(MainEdit.getSelectionStart() - 1);
		}
		public void ClickOnsemicolonPhpButton(View v) {
			MainEdit.getText().insert(MainEdit.getSelectionStart(), ";");
			MainEdit.setSelection(MainEdit.getSelectionStart());
		}
		
		/**
		 * Each word is inserted at the cursor, and the cursor stays after it.
		 */
		public void ClickOnMorePhpButton(View v) {
			
			final CharSequence[] items = { "array", "echo" , "isset" , "define", "function",
					"return","do","while","if","else","switch","case", "break" };
			
			ArrayAdapter<CharSequence> itemsAdapter = new ArrayAdapter<CharSequence>(this,
					R.layout.tags,  items); 
			    
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.Tags);
			
			builder.setAdapter(itemsAdapter, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
			        MainEdit.setSelection(MainEdit.getSelectionStart());
			    }
			});
			    
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		public void ClickOnSquareJsButton(View v) {
			MainEdit.getText().insert(MainEdit.getSelectionStart(), "[]");
			MainEdit.setSelection(MainEdit.getSelectionStart() - 1);
		}
		
		public void ClickOnMoreJsButton(View v) {
			final CharSequence[] items = { "function", "var", "return", "<SCRIPT language=\"JavaScript\">", "</SCRIPT>",
					      "Event","onMouseover","onMouseout","onclick","alert","if","else" };
					    
			ArrayAdapter<CharSequence> itemsAdapter = new ArrayAdapter<CharSequence>(this, R.layout.tags,  items); 
			    
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.Tags);
			    
			builder.setAdapter(itemsAdapter, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			        MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
			        MainEdit.setSelection(MainEdit.getSelectionStart());
			    }
			});
			    
			AlertDialog dialog = builder.create();
			dialog.show();
			
		}

		public void ClickOnLatticeCssButton(View v) {
			MainEdit.getText().insert(MainEdit.getSelectionStart(), "#");
			MainEdit.setSelection(MainEdit.getSelectionStart());
			}
  
		public void ClickOnColonCssButton(View v) {
			MainEdit.getText().insert(MainEdit.getSelectionStart(), ":");
			MainEdit.setSelection(MainEdit.getSelectionStart());
		}
		
		public void ClickOnMoreCssButton(View v) {
			  
			final CharSequence[] items = { "font", "color", "background-color", "padding",
					      "border-style","outline","margin","width","height","position",
					      "list-style","cursor" };
		  
			ArrayAdapter<CharSequence> itemsAdapter = new ArrayAdapter<CharSequence>(this, R.layout.tags,  items); 
		  
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.Tags);
		  
			builder.setAdapter(itemsAdapter, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			        MainEdit.getText().insert(MainEdit.getSelectionStart(),items[item]);
			        MainEdit.setSelection(MainEdit.getSelectionStart());
			    }
			});
		  
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		
		/**
		 * An empty label means the button has not been assigned yet, so the assign dialog opens;
		 * otherwise the label text is inserted at the cursor. Only the button set of the
		 * orientation read at onCreate is consulted.
		 */
		public void ClickOncustomButton1(View v) {
			if(orient==Configuration.ORIENTATION_PORTRAIT)
			{
				if(customButton1.getText().equals("")){showCustomButtonsDialog(1);}
				else{MainEdit.getText().insert(MainEdit.getSelectionStart(), customButton1.getText());
	   		   		MainEdit.setSelection(MainEdit.getSelectionStart());}
			}
			else
			{
				if(customButton1Land.getText().equals("")){showCustomButtonsDialog(1);}
				else{MainEdit.getText().insert(MainEdit.getSelectionStart(), customButton1Land.getText());
	   		   		MainEdit.setSelection(MainEdit.getSelectionStart());}
			}
		}
		
		public void ClickOncustomButton2(View v) {
			if(orient==Configuration.ORIENTATION_PORTRAIT)
			{
				if(customButton2.getText().equals("")){showCustomButtonsDialog(2);}
				else{MainEdit.getText().insert(MainEdit.getSelectionStart(), customButton2.getText());
	   		   		MainEdit.setSelection(MainEdit.getSelectionStart());}
			}
			else
			{
				if(customButton2Land.getText().equals("")){showCustomButtonsDialog(2);}
				else{MainEdit.getText().insert(MainEdit.getSelectionStart(), customButton2Land.getText());
	   		   		MainEdit.setSelection(MainEdit.getSelectionStart());}
			}
		}
		public void ClickOncustomButton3(View v) {
			if(orient==Configuration.ORIENTATION_PORTRAIT)
			{
				if(customButton3.getText().equals("")){showCustomButtonsDialog(3);}
				else{MainEdit.getText().insert(MainEdit.getSelectionStart(), customButton3.getText());
	   		   		MainEdit.setSelection(MainEdit.getSelectionStart());}
			}
			else
			{
				if(customButton3Land.getText().equals("")){showCustomButtonsDialog(3);}
				else{MainEdit.getText().insert(MainEdit.getSelectionStart(), customButton3Land.getText());
	   		   		MainEdit.setSelection(MainEdit.getSelectionStart());}
			}
		}
		public void ClickOncustomButton4(View v) {
			if(orient==Configuration.ORIENTATION_PORTRAIT)
			{
				if(customButton4.getText().equals("")){showCustomButtonsDialog(4);}
				else{MainEdit.getText().insert(MainEdit.getSelectionStart(), customButton4.getText());
	   		   		MainEdit.setSelection(MainEdit.getSelectionStart());}
			}
			else
			{
				if(customButton4Land.getText().equals("")){showCustomButtonsDialog(4);}
				else{MainEdit.getText().insert(MainEdit.getSelectionStart(), customButton4Land.getText());
	   		   		MainEdit.setSelection(MainEdit.getSelectionStart());}
			}
		}
		public void ClickOncustomButton5(View v) {
			if(orient==Configuration.ORIENTATION_PORTRAIT)
			{
				if(customButton5.getText().equals("")){showCustomButtonsDialog(5);}
				else{MainEdit.getText().insert(MainEdit.getSelectionStart(), customButton5.getText());
	   		   		MainEdit.setSelection(MainEdit.getSelectionStart());}
			}
			else
			{
				if(customButton5Land.getText().equals("")){showCustomButtonsDialog(5);}
				else{MainEdit.getText().insert(MainEdit.getSelectionStart(), customButton5Land.getText());
	   		   		MainEdit.setSelection(MainEdit.getSelectionStart());}
			}
		}
		
		/**
		 * OK stores the typed text as both the label and the preference Custom_N. An empty value
		 * is stored as well, which puts the button back into assign mode. Cancel restores the
		 * label from the preferences, undoing the clearing done by a long press.
		 */
		public void showCustomButtonsDialog(final int number) {
			// A fresh editor is taken for this dialog's writes, replacing the one kept since
			// onCreate.
			editor = Settings.Pref.edit();
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			final EditText input = new EditText(this);
			alert.setView(input);
			alert.setMessage(R.string.SetCustomButton);
	      
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String value = input.getText().toString();
					switch(number){
						case 1:
							if(orient==Configuration.ORIENTATION_PORTRAIT)
							{
								customButton1.setText(value);
							}
							else
							{
								customButton1Land.setText(value);
							}
							editor.putString("Custom_1",value);
							break;
						case 2:
							if(orient==Configuration.ORIENTATION_PORTRAIT)
							{
								customButton2.setText(value);
							}
							else
							{
								customButton2Land.setText(value);
							}
							editor.putString("Custom_2",value);
							break;
						case 3:
							if(orient==Configuration.ORIENTATION_PORTRAIT)
							{
								customButton3.setText(value);
							}
							else
							{
								customButton3Land.setText(value);
							}
							editor.putString("Custom_3",value);
							break;
						case 4:
							if(orient==Configuration.ORIENTATION_PORTRAIT)
							{
								customButton4.setText(value);
							}
							else
							{
								customButton4Land.setText(value);
							}
							editor.putString("Custom_4",value);
							break;
						case 5:
							if(orient==Configuration.ORIENTATION_PORTRAIT)
							{
								customButton5.setText(value);
							}
							else
							{
								customButton5Land.setText(value);
							}
							editor.putString("Custom_5",value);
							break;
					}
					// The confirmation toast appears only for a non-empty label, but the commit
					// below runs in either case.
					if(!value.equals("")){
						Toast.makeText(Main.this.getApplicationContext(), R.string.CustomButtonSetted, Toast.LENGTH_SHORT).show();
					}
	      		editor.commit();
				}
			});
     
			alert.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					switch(number){
						case 1:
							if(orient==Configuration.ORIENTATION_PORTRAIT)
							{
								customButton1.setText(Settings.Pref.getString("Custom_1",""));
							}
							else
							{
								customButton1Land.setText(Settings.Pref.getString("Custom_1",""));
							}
							
							break;
						case 2:
							if(orient==Configuration.ORIENTATION_PORTRAIT)
							{
							customButton2.setText(Settings.Pref.getString("Custom_2",""));
							}
							else
							{
								customButton2Land.setText(Settings.Pref.getString("Custom_2",""));
							}
							break;
						case 3:
							if(orient==Configuration.ORIENTATION_PORTRAIT)
							{
							customButton3.setText(Settings.Pref.getString("Custom_3",""));
							}
							else
							{
								customButton3Land.setText(Settings.Pref.getString("Custom_3",""));
							}
							
							break;
						case 4:
							if(orient==Configuration.ORIENTATION_PORTRAIT)
							{
								customButton4.setText(Settings.Pref.getString("Custom_4",""));
							}
							else
							{
								customButton4Land.setText(Settings.Pref.getString("Custom_4",""));
							}
							break;
						case 5:
							if(orient==Configuration.ORIENTATION_PORTRAIT)
							{
								customButton5.setText(Settings.Pref.getString("Custom_5",""));
							}
							else
							{
								customButton5Land.setText(Settings.Pref.getString("Custom_5",""));
							}
							break;
            			}
						// cancel closes the dialog after the label has been restored.
						dialog.cancel();
					}
        
			});
			alert.show();
		}
}
