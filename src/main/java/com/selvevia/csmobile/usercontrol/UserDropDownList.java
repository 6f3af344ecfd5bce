/*
 * Compound control with a label, an edit text and a button, inflated from user_dropdown_list into
 * this layout. The caller must call SetActivity before the button is tapped, because the click
 * handler uses that activity both to start another screen for a result and to show a toast. If
 * SetDropdownList has given a list, the tap starts the activity with the current request code;
 * otherwise it shows a toast saying there is no data. The other setters change the label, the edit
 * text's content, width and editability, or stored options.
 */
package com.selvevia.csmobile.usercontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevia.csmobilermcheck.R;

import java.util.ArrayList;

public class UserDropDownList extends LinearLayout  {
	
	//自定义的dropdownlist
	private ArrayList<DDListInfo> _dropdownList;
	
	/**
	 * Null until SetActivity; a button tap before that call has no activity to use.
	 */
	private Activity _activity = null;
	
	//适配器
	private DropDownListAdapter dadapter;
	private Context userContext;
	
	LayoutInflater inflater = null;
	
    private EditText _dropdown_edittext;
    
    private ImageButton _userdropdownbt;
    
    private GridView _udd_gridview;
    
    private TextView _dropdown_textview;
    
    private int _num = 2;
    
    private boolean _auto = true;
    
    /**
     * Defaults to 1; the started screen's result reaches _activity's onActivityResult with this
     * code.
     */
    private int _requestCode = 1;
    
    /**
     * Delegates with null attributes, so the control can be built from code as well as from XML.
     */
    public UserDropDownList(Context context) {
        this(context, null);
    }  
  
    /**
     * Inflates the control's text view, edit text and button, and sets the button listener.
     */
    public UserDropDownList(final Context context, AttributeSet attrs) {  
        super(context, attrs);
        
        inflater = (LayoutInflater) context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views here, which lets findViewById
        // below resolve them.
        inflater.inflate(R.layout.user_dropdown_list, this);
        _dropdown_textview = (TextView) findViewById(R.id.dropdown_textview);
        _dropdown_edittext = (EditText) findViewById(R.id.dropdown_edittext);
        _userdropdownbt = (ImageButton) findViewById(R.id.userdropdownbt);
        
        _userdropdownbt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Only a null list falls through to the toast; an empty list that is not null
				// still starts the activity.
				if (_dropdownList != null)
				{
					Intent PDialog = new Intent();
					_activity.startActivityForResult(PDialog, _requestCode);
				}
				else
				{
					Toast.makeText(_activity, "本次查询没有数据，请联系管理员进行系统配置",Toast.LENGTH_SHORT).show();;
				}
			}
        	
        });
    }
    
   public void SetDropdownList(ArrayList<DDListInfo> list)
   {
	   _dropdownList = list;
   }
   
   public void SetDropDownEditText(String text)
   {
	   _dropdown_edittext.setText(text);
   }
   
   public String GetDropDownEditText()
   {
	   // Returns the text with leading and trailing whitespace removed, so "  12 " reads back as
	   // "12".
	   return _dropdown_edittext.getText().toString().trim();
   }
   
   public void SetActivity(Activity activity)
   {
	   _activity = activity;
	   
   }
   
   public void SetDropDownTextView(String text)
   {
	   _dropdown_textview.setText(text);
   }
   
   public void SetNumColumns(int num)
   {
	   _num = num;
   }
   
   public void SetautoColumns(boolean auto)
   {
	   _auto = auto;
   }
   
   public void SetRequestCode(int requestcode)
   {
	   _requestCode = requestcode;
   }
   
   public void SetWidth(int width)
   {
	   // The cast needs the edit text's parent to be a LinearLayout; any other parent type throws
	   // ClassCastException.
	   LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) _dropdown_edittext.getLayoutParams();
	   p.width = width;
	   _dropdown_edittext.setLayoutParams(p);
   }
   
   public void SetReadOnly()
   {
	   // A null key listener stops typing, but SetDropDownEditText can still change the text.
	   _dropdown_edittext.setKeyListener(null);
   }
    
}
